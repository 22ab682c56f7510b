/*
 * Shows a "more apps" screen whose content comes from a network fetch, with an offline fallback to
 * a model cached by an earlier successful fetch. Intent extras configure the screen: the package
 * name, the share and back icons, the theme and text colors, and the share message. initView and
 * initWindow use them to tint the header, tabs, progress bar and retry buttons. initViewAction
 * shows the progress panel, checks connectivity, and then either enqueues the API call or reads
 * the cache. Each outcome goes to one of successOnFetchData, errorOnFetchData or errorNoInternet,
 * which switch the progress, no-internet and went-wrong panels, and a successful result also
 * builds the view pager. The retry buttons run initViewAction again only when the device reports a
 * usable network.
 */
package com.example.app.appcenter

import adapter.AppPagerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import callback.FetchCallback
import com.example.app.appcenter.model.MoreAppMainModel
import com.example.app.appcenter.newAPI.APICallEnqueue
import com.example.app.base.helper.BaseBindingActivity
import com.google.android.material.tabs.TabLayout
import databinding.ActivityMoreAppsBinding
import fragment.CategoryFragment
import fragment.HomeFragment
import helper.ResUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pager.MoreAppsPagerAdapter
import com.ixlefen.maker.funny.face.animated.avatar.R
import resources.ThemeColors
import utils.ModelCache
import utils.ShareHelper
import utils.Toaster

class MoreAppsActivity: BaseBindingActivity<ActivityMoreAppsBinding>() {

    /**
     * Replaced with a new AppPagerAdapter on every successful load; its two callbacks share the
     * intent's message and finish this activity.
     */
    var pagerAdapter: AppPagerAdapter? = null

    override fun initClickListeners() {
        super.initClickListeners()
        // Each of these views gets the activity as its click listener, so their clicks arrive in
        // onClick below.
        val views = arrayOf(
            mBinding.maIvBack,
            mBinding.maIvShare,
            mBinding.layoutNoInternet.tvNoInternetRetry,
            mBinding.layoutWentWrong.tvWentWrongRetry,
        )
        setOnClickListeners(views)
    }

    override fun initWindow() {
        super.initWindow()
        changeStatusBarColor()
    }

    fun changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, and the color only shows once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A missing or malformed "theme_color" extra makes parseColor throw, and the catch
            // falls back to R.color.colorPrimary.
            val color = try {
                Color.parseColor(intent.getStringExtra("theme_color"))
            } catch (ex: Exception) {
                Log.e(
                    logTag,
                    "changeStatusBarColor: ThemeColor: $ex"
                )
                ContextCompat.getColor(fragmentActivity, R.color.colorPrimary)
            }
            val window = window
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.setStatusBarColor(color)
        }
    }

    override fun getAppCompatActivity() : AppCompatActivity {
        return this
    }

    override fun inflateBinding(): ActivityMoreAppsBinding {
        return ActivityMoreAppsBinding.inflate(layoutInflater)
    }

    /**
     * Pages go in a fixed order: HOME first, when enabled, then one CategoryFragment per appCenter
     * entry, titled with the entry's name.
     */
    fun setupViewPager(model: MoreAppMainModel) {
        val adapter = MoreAppsPagerAdapter(supportFragmentManager)

        Log.i(logTag, "setupViewPager: isHomeEnable::${model.isHomeEnable}")

        @Suppress("KotlinConstantConditions")
        if (model.isHomeEnable) {
            val homeFragment = HomeFragment.newInstance(model.home)
            adapter.addFragment(homeFragment, "HOME")
        }

        if (model.appCenter.isNotEmpty()) {
            for (item in model.appCenter) {
                adapter.addFragment(CategoryFragment.newInstance(item.subCategory), item.name)
            }
        }

        mBinding.maViewPager.adapter = adapter
        // Keeps every page alive off screen; with HOME and 3 categories there are 4 pages and the
        // limit is 3 + 1 = 4.
        mBinding.maViewPager.offscreenPageLimit = model.appCenter.size + 1

        // Tabs start hidden and show only when there is more than one page, so a single page has
        // no tab bar.
        mBinding.maTabs.apply { if (visibility != View.GONE) visibility = View.GONE }
        if (adapter.count > 1) {
            mBinding.maTabs.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
        }

        // With 3 or more pages the tabs scroll; with 1 or 2 they share the width in fixed mode.
        mBinding.maTabs.setTabMode(if (adapter.count > 2) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED)
    }

    fun shareFromIntent() {
        // Does nothing without a "share_msg" extra; otherwise the share button is disabled until
        // onResume enables it again, which blocks repeated taps while the share sheet is open.
        intent.getStringExtra("share_msg")?.let {
            mBinding.maIvShare.isEnabled = false
            ShareHelper.share(this, it)
        }
    }

    /**
     * Caches the model before touching the UI, so a later offline start in initViewAction can show
     * this same data.
     */
    fun successOnFetchData(fResponse: MoreAppMainModel) {
        ModelCache.put(this, fResponse)
        MainScope().launch(coroutineContext) {
            Log.e(logTag, ResUtils.getString(this@MoreAppsActivity,R.string.mah_label_success))
            mBinding.layoutNoInternet.layoutClNoInternet.apply { if (visibility != View.GONE) visibility = View.GONE }
            mBinding.layoutWentWrong.layoutWentWrong.apply { if (visibility != View.GONE) visibility = View.GONE }
            mBinding.layoutProgress.layoutProgressbar.apply { if (visibility != View.GONE) visibility = View.GONE }
            mBinding.tvNoPackage.apply { if (visibility != View.GONE) visibility = View.GONE }
            // The server reports an unknown package through a message equal to the
            // mah_pkg_not_exist string; in that case only tvNoPackage is shown and no pager is
            // built.
            if (fResponse.message == ResUtils.getString(this@MoreAppsActivity,R.string.mah_pkg_not_exist)) {
                mBinding.tvNoPackage.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            } else {
                pagerAdapter = AppPagerAdapter(fragmentActivity, fResponse.data, {
                    shareFromIntent()
                }, {
                    finish()
                })
                setupViewPager(fResponse)
                // Must come after setupViewPager, because the tab titles come from the adapter
                // that setupViewPager installs.
                mBinding.maTabs.setupWithViewPager(mBinding.maViewPager)
            }
        }
    }

    /**
     * Shows the no-internet panel with its retry button; tvNoPackage and the pager are left as
     * they were.
     */
    fun errorNoInternet() {
        Log.i(logTag, ResUtils.getString(this,R.string.mah_label_offline))
        MainScope().launch(coroutineContext) {
            mBinding.layoutNoInternet.layoutClNoInternet.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            mBinding.layoutWentWrong.layoutWentWrong.apply { if (visibility != View.GONE) visibility = View.GONE }
            mBinding.layoutProgress.layoutProgressbar.apply { if (visibility != View.GONE) visibility = View.GONE }
        }
    }

    /**
     * Shows the went-wrong panel; the no-internet and progress panels are hidden, so only one
     * state panel is visible.
     */
    fun errorOnFetchData() {
        MainScope().launch(coroutineContext) {
            mBinding.layoutNoInternet.layoutClNoInternet.apply { if (visibility != View.GONE) visibility = View.GONE }
            mBinding.layoutWentWrong.layoutWentWrong.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
            mBinding.layoutProgress.layoutProgressbar.apply { if (visibility != View.GONE) visibility = View.GONE }
        }
    }

    /**
     * Finishes directly, without running the superclass back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        // The back icon skips the base handler and only finishes; every other registered view goes
        // to the base first and then to the cases below.
        if (v != mBinding.maIvBack) {
            super.onClick(v)
        }
        when(v) {
            mBinding.maIvBack -> {
                finish()
            }

            mBinding.maIvShare -> {
                shareFromIntent()
            }

            mBinding.layoutNoInternet.tvNoInternetRetry, mBinding.layoutWentWrong.tvWentWrongRetry -> {
                val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // From API 23 the network counts as online only when validated, and a null active
                // network gives null capabilities, which counts as offline. Older devices use
                // NetworkInfo, and any exception there also counts as offline.
                val isOnline = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
                } else {
                    try {
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo
                        activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.isAvailable
                    } catch (ex: Exception) {
                        false
                    }
                }
                // When offline, retry only shows a toast and the visible panel stays unchanged.
                if (isOnline) initViewAction()
                else Toaster.show(fragmentActivity, ResUtils.getString(this,R.string.mah_label_check_internet))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels apiCallJob, the job handed to APICallEnqueue.enqueue, when the activity is
        // destroyed.
        apiCallJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Enables the share button again after shareFromIntent disabled it, for example on return
        // from the share sheet.
        mBinding.maIvShare.isEnabled = true
    }

    override fun initView() {
        super.initView()

        // Without the extra, the current ShareHelper package name is stored back unchanged.
        val appPackageName = intent.getStringExtra("app_package_name") ?: ShareHelper.getPackageName()
        ShareHelper.setPackageName(appPackageName)

        Log.e(logTag, "initView: PKG_NAME::${ShareHelper.getPackageName()}")

        // Set icon
        val shareIcon = intent.getIntExtra("share_icon", 0)
        // getIntExtra returns 0 when the extra is absent, and 0 keeps the layout's own icon;
        // backIcon below follows the same rule.
        if (shareIcon != 0) {
            mBinding.maIvShare.setImageDrawable(ResUtils.getDrawable(fragmentActivity, shareIcon))
        }

        val backIcon = intent.getIntExtra("back_icon", 0)
        if (backIcon != 0) {
            mBinding.maIvBack.setImageDrawable(ResUtils.getDrawable(fragmentActivity, backIcon))
        }

        // Set Theme colors ( primary and text)
        val primaryColor = try {
            Color.parseColor(intent.getStringExtra("theme_color"))
        } catch (ex: Exception) {
            Log.e(logTag, "initView: ThemeColor: $ex")
            ContextCompat.getColor(fragmentActivity, R.color.colorPrimary)
        }
        // Stored in ThemeColors for other code to read; a bad extra gives colorPrimary here, and a
        // bad text color gives white.
        ThemeColors.setPrimaryColor(primaryColor)

        val textColor = try {
            Color.parseColor(intent.getStringExtra("text_color"))
        } catch (ex: Exception) {
            Log.e(logTag, "initView: TextColor: $ex")
            ContextCompat.getColor(fragmentActivity, android.R.color.white)
        }
        ThemeColors.setTextColor(textColor)

        // The header, tabs, progress spinner and both retry buttons are tinted only when
        // ThemeColors returns a non-null primary color.
        ThemeColors.getPrimaryColor()?.let { mainColor ->
            mBinding.maHeader.setBackgroundColor(mainColor)
            mBinding.maTabs.setBackgroundColor(mainColor)
            mBinding.layoutProgress.layoutProgressbar.indeterminateDrawable.setColorFilter(
                PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_IN)
            ) // Change progressbar tint

            // The shape drawable is wrapped before tinting so that DrawableCompat can apply the
            // tint on every API level; if it cannot be loaded, the button's background becomes
            // null.
            val noInternetRetryBackground = ResUtils.getDrawable(fragmentActivity, R.drawable.shape_category_selected)?.let { shape ->
                val wrappedDrawable = DrawableCompat.wrap(shape)
                DrawableCompat.setTint(wrappedDrawable, mainColor)
                wrappedDrawable
            }
            mBinding.layoutNoInternet.tvNoInternetRetry.background = noInternetRetryBackground

            val wentWrongRetryBackground = ResUtils.getDrawable(fragmentActivity, R.drawable.shape_category_selected)?.let { shape ->
                val wrappedDrawable = DrawableCompat.wrap(shape)
                DrawableCompat.setTint(wrappedDrawable, mainColor)
                wrappedDrawable
            }
            mBinding.layoutWentWrong.tvWentWrongRetry.background = wentWrongRetryBackground
        }
    }

    /**
     * Resets the screen to the progress state first, so a retry from either error panel starts
     * from the same layout.
     */
    override fun initViewAction() {
        super.initViewAction()

        mBinding.layoutNoInternet.layoutClNoInternet.apply { if (visibility != View.GONE) visibility = View.GONE }
        mBinding.layoutWentWrong.layoutWentWrong.apply { if (visibility != View.GONE) visibility = View.GONE }
        mBinding.layoutProgress.layoutProgressbar.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isOnline = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        } else {
            try {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.isAvailable
            } catch (ex: Exception) {
                false
            }
        }

        if (isOnline) {
            // The callbacks lead to successOnFetchData or errorOnFetchData, and each of these
            // switches the panels itself.
            MainScope().launch(coroutineContext) {
                APICallEnqueue.enqueue(fragmentActivity, apiCallJob, object : FetchCallback<MoreAppMainModel> {
                    override fun onError(error: String?) {
                        Log.e(logTag, "onError: ${error!!}")
                        errorOnFetchData()
                    }

                    override fun onSuccess(fResponse: MoreAppMainModel) {
                        Log.e(logTag, "onSuccess: response::$fResponse")
                        successOnFetchData(fResponse)
                    }
                })
            }
        } else {
            // When offline, a cached model is shown as if it had just been fetched, so it is
            // cached again and rebuilds the pager; only an empty cache shows the no-internet
            // panel.
            if (ModelCache.get(this) != null) {
                successOnFetchData(ModelCache.get(this)!!)
            } else
                errorNoInternet()
        }
    }

}
