/*
 * Runs the app's splash screen: it sets up the splash views and launch preferences, then checks
 * online whether the app must be updated before it sets up billing. Online, the check goes through
 * either an AsyncTask or a coroutine Retrofit call, and both paths end in processForceUpdateModel
 * or the billing fallback. Offline, billing is set up at once. When billing setup finishes,
 * redirectToNextActivity either starts the AdsCountDownTimer, which may show an interstitial, or
 * calls startMain directly. The countDownTimer and canRedirectOnResume fields are shared with the
 * lifecycle callbacks, so that pausing and resuming restart the countdown or jump straight to the
 * next screen.
 */
package com.ixlefen.maker.funny.face.animated.avatar.appstart

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.ixlefen.maker.funny.face.animated.avatar.BaseActivity
import com.ixlefen.maker.funny.face.animated.avatar.EmojiMakerActivity
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity
import com.ixlefen.maker.funny.face.animated.avatar.R
import com.ixlefen.maker.funny.face.animated.avatar.ads.inapp.InAppPurchaseHelper
import com.ixlefen.maker.funny.face.animated.avatar.ads.retrofit.model.ForceUpdateModel
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme
import com.ixlefen.maker.funny.face.animated.avatar.utils.DialogHelper
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs
import com.appcenter.utils.AppHelper
import com.example.app.ads.helper.InterstitialAdHelper
import common.DialogCallback
import common.DialogUtils
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.AdsConfig
import utils.ImageLayoutHelper
import utils.VersionHelper
import premium.ProUpgradeHelper
import adconfig.AdsSettings
import callbacks.ForceUpdateCallback
import session.AppSession
import api.ForceUpdateApi
import forceupdate.ForceUpdateStorage
import forceupdate.ForceUpdateTask
import kotlin.system.exitProcess

class SplashOneActivity : BaseActivity(), InAppPurchaseHelper.PurchaseListener {
    private val TAG = SplashOneActivity::class.java.simpleName
    /**
     * Stays null until startSplashDelay creates it, so the cancel and start calls in the lifecycle
     * methods do nothing before billing setup has finished.
     */
    private var countDownTimer: AdsCountDownTimer? = null
    /**
     * While true, onResume only restarts the countdown. Once startMain or the timer's onFinish
     * sets it to false, any later resume goes straight to the next screen.
     */
    private var canRedirectOnResume = true
    private lateinit var logoImage: ImageView
    private lateinit var appIconImage: ImageView
    private lateinit var loaderImage: ImageView
    private lateinit var prefs: SPHelper

    private fun initBillingClient(activity: SplashOneActivity) {
        try {
            // The !! sits inside the try, so if obtain() returns null the resulting exception is
            // caught and logged here and billing is not set up.
            val billingHelper = InAppPurchaseHelper.obtain()!!
            billingHelper.initBillingClient(activity, activity)
        } catch (e: Exception) {
            Log.e(TAG, "initBillingClient: ${e.message}")
        }
    }
    private fun startCountDownTimer(activity: SplashOneActivity) {
        if (AdsConfig.isInterstitialEnabled(mContext)) {
            // With interstitials enabled the splash waits 5000 ms with 1000 ms ticks; otherwise it
            // waits only 1000 ms before onFinish runs.
            countDownTimer = AdsCountDownTimer(5000, 1000).apply {
                start()
            }
        } else {
            countDownTimer = AdsCountDownTimer(1000, 1000).apply {
                start()
            }
        }
    }

    private suspend fun checkForceUpdateStatusFor(activity: SplashOneActivity) {
        activity.checkForceUpdateStatus()
    }

    override fun onItemAlreadyOwned() {
        Log.e(TAG, "onProductAlreadyOwn: ")
    }

    /**
     * Hands this activity to the purchase helper as the host for its billing work.
     */
    override fun getHostActivity(): FragmentActivity {
        return this@SplashOneActivity
    }

    /**
     * Wraps the base context so ViewPump's interceptors apply to every view this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The redirect happens whatever response code billingResult carries, after products and
        // subscriptions are set up on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val billingHelper = InAppPurchaseHelper.obtain()!!
            billingHelper.initProducts()
            InAppPurchaseHelper.obtain()!!.initSubscription()
            Log.e(
                TAG,
                "IN_APP_BILLING | " + "Done"
            )
            redirectWithReason(this@SplashOneActivity, "setUpFinish")
        }
    }

    override fun onSkuDetailNotFound(productId: String?) {
        Log.e(TAG, "onBillingKeyNotFound: ")
    }



    override fun onPurchase(purchase: Purchase) {
        Log.e(TAG, "onPurchasedSuccess: ")
    }

    override fun setupBackButton() {

    }

    override fun initData() {
        // Clears the session's first-launch flag, so it reads true only on the very first launch.
        if (AppSession(mContext).isFirstLaunch()) {
            AppSession(mContext).setFirstLaunch(false)
        }
        if (AppHelper.isOnline(mContext)) {
            when {
                VersionHelper.isUpdateCheckEnabled() -> {
                    // The status endpoint is the configured API base URL with "ApkVersion"
                    // appended.
                    val versionUrl = VersionHelper.getApiBaseUrl(this) + "ApkVersion"
                    // "3.0" parses to 3.0, and versionName.toString() turns it back into "3.0" for
                    // the task parameters.
                    val versionName = "3.0".toDouble()
                    val callback = object : ForceUpdateCallback {
                        override fun onFailure(message: String) {
                            Log.e(TAG, "onFailure$message")
                            // A failed version check does not block the app; it falls back to
                            // setting up billing.
                            initBillingFallback(this@SplashOneActivity)
                        }

                        override fun onSuccess(response: String) {
                            Log.e(
                                TAG,
                                "response $response"
                            )
                            // The raw response is saved first and then read back as a
                            // ForceUpdateModel, which decides between the update dialog and
                            // billing setup.
                            ForceUpdateStorage.saveResponse(this@SplashOneActivity, response)
                            val model = ForceUpdateStorage.loadModel(this@SplashOneActivity)!!
                            showForceUpdate(this@SplashOneActivity, model)
                        }
                    }
                    // Running on the thread-pool executor lets this task run alongside other
                    // AsyncTasks; it gets the URL, the package name and the version string, in
                    // that order.
                    ForceUpdateTask(callback).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        versionUrl,
                        packageName,
                        versionName.toString()
                    )
                }
                else -> {
                    // GlobalScope is not tied to this activity's lifecycle, so the request keeps
                    // running if the activity is destroyed. checkForceUpdateStatus moves the work
                    // to Dispatchers.IO itself.
                    GlobalScope.launch {
                        checkForceUpdateStatusFor(this@SplashOneActivity)
                    }
                }
            }
        } else {
            Log.i(TAG, "offline")
            initBillingClientOnUiThread()
        }
    }

    override fun initActions() {
    }

    override fun initViews() {
    }

    @SuppressLint("NewApi")
    override fun onBackPressed() {
        super.onBackPressed()
        exitProcess(0)
        finishAffinity()
    }

    override fun onClick(view: View) {
    }

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        setupSplashViews()


    }

    @SuppressLint("LongLogTag")
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // This keeps onFinish from firing while the activity is not in front. onResume starts the
        // countdown again from the beginning.
        countDownTimer?.cancel()
    }

    @SuppressLint("LongLogTag")
    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume  $canRedirectOnResume")
        if (!canRedirectOnResume) {
            // Same destination choice as startMain: when the shared "IS_FIRST_TIME" flag is true,
            // HomeActivity is opened; otherwise EmojiMakerActivity is.
            if (SharedPrefs.getBoolean(
                    mContext,
                    "IS_FIRST_TIME"
                )
            ) {
                openActivity2(HomeActivity::class.java)
            } else {
                // The splash is finished so that Back from the next screen does not return to it.
                startActivity(EmojiMakerActivity.getIntent(mContext, false))
                finish()
            }
        } else {
            countDownTimer?.start()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onStart() {
        super.onStart()
        Log.e("SplashActivity", "onStart")

    }

    private fun redirectWithReason(activity: SplashOneActivity, reason: String) {
        activity.redirectToNextActivity(reason)
    }

    @SuppressLint("LongLogTag")
    fun redirectToNextActivity(reason: String) {
        Log.e(TAG, "redirectToNextActivity: $reason")
        // Cancels any running countdown so that its onFinish cannot start a second redirect.
        countDownTimer?.cancel()
        // Stores the ads decision globally before choosing the path, so later screens can read it
        // through AdsSettings.
        AdsSettings.setShowAds(ProUpgradeHelper.shouldShowAds(mContext))
        Log.e(
            TAG,
            "redirectToNextActivity: isNeedToShowAds ---> " + AdsSettings.isNeedToShowAds
        )
        // Users who should see ads go through the countdown, which may show an interstitial; all
        // others go straight to startMain.
        if (ProUpgradeHelper.shouldShowAds(mContext)) startSplashDelay() else startMain("redirect else")
    }

    @SuppressLint("ImageViewSetImageResource")
    private fun setupSplashViews() {
        // Resets the shared HomeActivity.counter each time the splash views are set up.
        HomeActivity.counter = 0
        prefs = SPHelper(mContext)
        val density = resources.displayMetrics.density
        // Saves the screen density so it can be read later through SPHelper.
        prefs.save(prefs.density, density)
        Log.e(TAG, "DENSITY: $density")
        Log.e("SplashActivity", "onCreate")
        FirebaseEventUtils.AddEvent(mContext!!, TAG)
        logoImage = this.findViewById(R.id.iv_logo)
        appIconImage = this.findViewById(R.id.iv_app_icon)
        loaderImage = this.findViewById(R.id.iv_loader)
        Glide.with(mContext!!).load(R.drawable.loading).into(loaderImage)
        ImageLayoutHelper.setSize(mContext, logoImage, 898, 509)
        ImageLayoutHelper.setRadius(mContext, logoImage, 90)
        ImageLayoutHelper.setSize(mContext, appIconImage, 612, 683)
        ImageLayoutHelper.setSize(mContext, loaderImage, 600, 400)

        // Stores the built-in "Classic" keyboard theme as the default
        if (prefs.get(prefs.isFirstTime, true)) {
            prefs.save(prefs.isFirstTime, false)
            val keyboardTheme = KeyboardTheme.Themes()
            keyboardTheme.id = 1000
            keyboardTheme.theme_name = "Classic"
            keyboardTheme.kb_thumb = "theme_thumb/theme_01_thumb.png"
            keyboardTheme.background = "theme1/theme_01.jpg"
            keyboardTheme.key_9_patch = "key_01"
            keyboardTheme.font_thumb_image = "ic_font_1"
            keyboardTheme.theme_thumb_image = "ic_theme_1"
            keyboardTheme.back_icon = "btn_back10"
            keyboardTheme.emoj_icon = "ic_emoji"
            keyboardTheme.enter_icon = "kb_key_enter"
            keyboardTheme.caps_icon = "btn_shift_on10"
            keyboardTheme.font = "font_style/00.ttf"
            keyboardTheme.font_color = "#ffffff"
            keyboardTheme.is_premium = 0
            keyboardTheme.isIs_online = false
            keyboardTheme.zip = ""
            prefs.save(prefs.isFirstTime, true)
            // Persists the theme built above through SPHelper.
            prefs.saveKBTheme(keyboardTheme)
        }
        Log.e(TAG, "onCreate App_count: " + prefs.getInt(prefs.appLaunchCount))
        // The launch count stops increasing once it passes 3
        if (prefs.getInt(prefs.appLaunchCount) <= 3) {
            // Example: a stored count of 3 becomes 4; on the next launch 4 fails the <= 3 check,
            // so the count stays at 4.
            val newCount = prefs.getInt(prefs.appLaunchCount) + 1
            prefs.save(prefs.appLaunchCount, newCount)
        }
    }


    @SuppressLint("LongLogTag")
    fun openActivity2(c: Class<*>) {
        val intent = Intent(mContext, c)
        // Tells the opened screen it was started with the "main" origin.
        intent.putExtra("isFrom", "main")
        startActivity(intent)
        finish()
    }


    @SuppressLint("LongLogTag")
    fun startMain(isfrom: String) {
        Log.e(TAG, "startMain: $isfrom")
        // Cleared before the next screen starts, so a later onResume redirects directly instead of
        // restarting the countdown.
        canRedirectOnResume = false
        countDownTimer?.cancel()
        if (SharedPrefs.getBoolean(
                mContext,
                "IS_FIRST_TIME"
            )
        ) {
            openActivity2(HomeActivity::class.java)
        } else {
            startActivity(EmojiMakerActivity.getIntent(mContext, false))
            finish()
        }
    }

    /**
     * Called by the inner timer's onFinish before it shows an interstitial.
     */
    fun setCanRedirectOnResume(canRedirectOnResume: Boolean) {
        this.canRedirectOnResume = canRedirectOnResume
    }

    @SuppressLint("LongLogTag")
    fun startSplashDelay() {
        try {
            // The countdown is created on the UI thread because CountDownTimer delivers its
            // callbacks through a Handler on the thread that created it.
            runOnUiThread { startCountDownTimer(this@SplashOneActivity) }
        } catch (e: Exception) {
            Log.e(TAG, "catch startSplashDelay: " + e.message)
            // This branch runs only if posting to the UI thread throws. It blocks the current
            // thread for 3 seconds and then shows a preloaded interstitial or opens the next
            // screen.
            Thread.sleep(3000L)
            if (ProUpgradeHelper.shouldShowAds(mContext) && AdsConfig.isInterstitialEnabled(
                    mContext
                )
            ) {
                Log.e(
                    TAG,
                    "startSplashDelay:isShowInterstitialAd "
                )
                InterstitialAdHelper.showPreloaded(
                    this@SplashOneActivity,
                    false
                ) {
                    Log.e(
                        TAG,
                        "startSplashDelay:startHome "
                    )
                    startMain("if")
                }
            } else {
                Log.e(TAG, "startSplashDelay:isShowInterstitialAd else")
                startMain("else")
            }
            // Preloads an interstitial for later use whenever ads apply, whichever branch ran
            // above.
            if (ProUpgradeHelper.shouldShowAds(this@SplashOneActivity)) {
                Log.e(TAG, "startSplashDelay: Ads load")
                InterstitialAdHelper.preload(
                    this@SplashOneActivity,
                    false
                )
            }
        }
        Log.e("SplashActivity", "Loading...")
    }

    /**
     * An inner class, so its callbacks can call setCanRedirectOnResume and startMain on the
     * enclosing activity.
     */
    inner class AdsCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            Log.e("SplashActivity", "countDownTimer: onFinish")
            // Set before the ad is shown, so that if the ad covers this activity and it later
            // resumes, onResume moves to the next screen instead of restarting the countdown.
            setCanRedirectOnResume(false)
            if (ProUpgradeHelper.shouldShowAds(mContext) && AdsConfig.isInterstitialEnabled(
                    mContext
                )
            ) {
                // The next screen opens from the ad helper's callback, after the ad step is done.
                InterstitialAdHelper.loadAndShow(
                    this@SplashOneActivity,
                    false
                ) { startMain("on finish if") }
            } else {
                startMain("on finish else")
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Seconds elapsed, counted against a 5 second splash
            val elapsedSeconds = (5000 - millisUntilFinished) / 1000 + 1
            Log.e(TAG, "onTick: $elapsedSeconds")

        }
    }

    private fun initBillingFallback(activity: SplashOneActivity) {
        // Used when the update check fails or returns no usable body, so that startup still
        // reaches billing setup and the redirect.
        activity.initBillingClientOnUiThread()
    }

    private fun showForceUpdate(activity: SplashOneActivity, model: ForceUpdateModel) {
        activity.processForceUpdateModel(model)
    }
    private suspend fun checkForceUpdateStatus() {
        // The whole request, including await(), runs on the IO dispatcher. The calls it makes
        // afterwards reach the UI only through runOnUiThread.
        withContext(Dispatchers.IO) {
            val apiService = ForceUpdateApi().getApiService(mContext)
            try {
                val versionName = "3.0".toDouble()
                val response = apiService.getUpdateStatus(packageName, versionName).await()
                // Only a successful response with a non-null body is treated as a status; every
                // other result, including a thrown exception, falls back to billing setup.
                if (response.isSuccessful && response.body() != null) {
                    val forceUpdateModel = response.body()!!
                    showForceUpdate(this@SplashOneActivity, forceUpdateModel)
                } else {
                    Log.e(TAG, "isSuccessful: false")
                    initBillingFallback(this@SplashOneActivity)
                }
            } catch (e: Exception) {
                Log.e(TAG, " exception $e")
                initBillingFallback(this@SplashOneActivity)
            }
        }
    }
    /**
     * Safe to call from a background thread, because both of its outcomes post their work to the
     * UI thread. If an update is required, billing is never set up, so no redirect follows.
     */
    fun processForceUpdateModel(model: ForceUpdateModel) {
        Log.e(TAG, "message: " + model.message)
        if (model.is_need_to_update) {
            Log.i(TAG, "is_need_to_update: true")
            runOnUiThread { showUpdateRequiredDialog(this@SplashOneActivity) }
        } else {
            Log.e(TAG, "is_need_to_update: false")
            initBillingClientOnUiThread()
        }
    }
    private fun showUpdateRequiredDialog(activity: SplashOneActivity) {
        DialogUtils.showDialog(activity,
            activity.getString(R.string.update_required),
            activity.getString(R.string.update_message),
            activity.getString(R.string.update_positive),
            activity.getString(R.string.update_negative),
            "app_fonts/BauhausStd-Medium.otf",
            object : DialogCallback {
                override fun onPositive() {
                    super.onPositive()
                    // Accepting closes every activity in this task and ends the flow.
                    activity.finishAffinity()
                }

                override fun onNegative() {
                    // Declining shows the exit dialog and then finishes this activity.
                    DialogHelper.exitDialog(activity)
                    activity.finish()
                }
            })
    }
    /**
     * Billing setup is posted to the UI thread because the callers, the AsyncTask callback and the
     * IO coroutine, may be on background threads.
     */
    fun initBillingClientOnUiThread() {
        runOnUiThread { initBillingClient(this@SplashOneActivity) }
    }

    companion object {
        init {
            // Loads the native library "native-lib" when the class is first initialized; if the
            // library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError.
            System.loadLibrary("native-lib")
        }
    }

}
