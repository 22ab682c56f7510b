/*
 * A ConstraintLayout that loads a list of other apps and shows it in a grid, switching between
 * progress, no-internet, went-wrong and no-package layouts. Every constructor runs
 * applyAttributes, which reads the XML attributes into PackageSettings and ThemeColor, styles the
 * title and retry buttons, and then calls initViewAction. initViewAction checks connectivity.
 * Online, it enqueues the API call and sends the result to successOnFetchData, errorNoPackage or
 * errorOnFetchData; offline, it shows the ModelCache copy or calls errorNoInternet. UI changes run
 * in coroutines on the main dispatcher as children of `job`, which are cancelled on detach, and
 * the retry buttons re-run initViewAction.
 */
package com.example.app.appcenter.widgets

import adapter.MoreAppsAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import callback.ApiCallback
import com.example.app.appcenter.model.MoreAppMainModel
import com.example.app.appcenter.newAPI.APICallEnqueue
import databinding.TopsMoreAppsBinding
import extensions.getDimen
import extensions.getDrawableRes
import extensions.getStringRes
import extensions.resolveColor
import extensions.toPixels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import moreapps.R
import moreapps.ThemeColor
import utils.GridSpacingItemDecoration
import utils.ModelCache
import utils.PackageSettings
import utils.Toaster
import kotlin.coroutines.CoroutineContext

/*
 * Custom view class- Other apps
 * */
class TopsMoreAppsView : ConstraintLayout, CoroutineScope, View.OnClickListener {
    /**
     * Log tag shared by the success, error and offline messages below.
     */
    private val tag: String = TopsMoreAppsView::class.java.simpleName
    /**
     * A property initializer, so it runs before any constructor body; the binding therefore exists
     * when applyAttributes uses it. The layout is attached to this view.
     */
    private var mBinding: TopsMoreAppsBinding =
            TopsMoreAppsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Default title alignment, replaced in applyAttributes by the text_gravity attribute index.
     */
    private var gravity: TextGravity = TextGravity.CENTER
    /**
     * Default title, kept when the title_text attribute is absent.
     */
    private var title: String = context.getStringRes(R.string.mah_label_more_apps)
    /**
     * A SupervisorJob, so one failing child coroutine does not cancel its siblings or the job
     * itself; onDetachedFromWindow cancels only its children.
     */
    private var job = SupervisorJob()

    /**
     * Every launch in this class passes this context, so its coroutines run on the main thread and
     * are children of `job`.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * All three constructors end in applyAttributes, so building the view in code or from XML
     * always starts a load; a null AttributeSet gives the attribute defaults.
     */
    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    /**
     * Makes this view the listener for each given view; onClick then tells them apart by identity.
     */
    private fun setClickListener(vararg views: View) {
        views.forEach {
            it.setOnClickListener(this)
        }
    }

    /**
     * Resets the view to its loading state (only the progress bar visible), then fetches or falls
     * back to the cache. It runs at construction and again on retry.
     */
    fun initViewAction() {
        if (mBinding.layoutNoInternet.layoutClNoInternet.visibility != View.GONE) {
            mBinding.layoutNoInternet.layoutClNoInternet.visibility = View.GONE
        }
        if (mBinding.layoutWentWrong.layoutWentWrong.visibility != View.GONE) {
            mBinding.layoutWentWrong.layoutWentWrong.visibility = View.GONE
        }
        if (mBinding.maRvMoreApps.visibility != View.GONE) {
            mBinding.maRvMoreApps.visibility = View.GONE
        }

        if (mBinding.layoutProgress.layoutProgressbar.visibility != View.VISIBLE)
            mBinding.layoutProgress.layoutProgressbar.visibility = View.VISIBLE

        // Validated network on M and above, connected and available active network below
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, getNetworkCapabilities yields null and the elvis makes the
        // result false.
        val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        } else {
            // Any exception from the legacy network query counts as offline.
            try {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.isAvailable
            } catch (e: Exception) {
                false
            }
        }

        if (isConnected) {
            // Passing coroutineContext overrides MainScope's own Job, so this coroutine is a child
            // of `job` and is cancelled on detach.
            MainScope().launch(coroutineContext) {
                APICallEnqueue.enqueue(context, job, object : ApiCallback<MoreAppMainModel> {
                    override fun onSuccess(fResponse: MoreAppMainModel) {
                        Log.e(
                                tag,
                                "onSuccess: response::$fResponse"
                        )
                        Log.e(
                                tag,
                                "onSuccess: response.status::${fResponse.isSuccess}"
                        )
                        // A response with isSuccess false is split by its message. An exact match
                        // with the mah_pkg_not_exist string shows the no-package text; any other
                        // message shows the went-wrong layout.
                        if (fResponse.isSuccess) {
                            successOnFetchData(fResponse)
                        } else {
                            if (fResponse.message == context.getStringRes(R.string.mah_pkg_not_exist)) {
                                errorNoPackage()
                            } else {
                                errorOnFetchData()
                            }
                        }
                    }

                    // Every transport error ends in the went-wrong layout with its retry button.
                    override fun onError(error: String?) {
                        Log.e(
                                tag,
                                "onError: ${error!!}"
                        )
                        errorOnFetchData()
                    }
                })
            }
        } else {
            // Offline with a model saved by an earlier success, that model is shown instead of an
            // error. With no saved model, the no-internet layout appears.
            if (ModelCache.load(context) != null) {
                successOnFetchData(ModelCache.load(context)!!)
            } else {
                errorNoInternet()
            }
        }
    }

    /**
     * Wires both retry buttons to onClick; it is called once, from applyAttributes.
     */
    private fun setRetryListeners() {
        setClickListener(
                mBinding.layoutNoInternet.tvNoInternetRetry,
                mBinding.layoutWentWrong.tvWentWrongRetry
        )
    }

    /**
     * Saves the model first, so a later offline initViewAction can show it, then swaps the UI on
     * the main thread. All state layouts are hidden and the container and list are shown.
     */
    fun successOnFetchData(fResponse: MoreAppMainModel) {
        ModelCache.save(context, fResponse)
        MainScope().launch(coroutineContext) {
            Log.e(
                    tag,
                    context.getStringRes(R.string.mah_label_success)
            )
            if (mBinding.layoutNoInternet.layoutClNoInternet.visibility != View.GONE) {
                mBinding.layoutNoInternet.layoutClNoInternet.visibility = View.GONE
            }
            if (mBinding.layoutWentWrong.layoutWentWrong.visibility != View.GONE) {
                mBinding.layoutWentWrong.layoutWentWrong.visibility = View.GONE
            }
            if (mBinding.layoutProgress.layoutProgressbar.visibility != View.GONE) {
                mBinding.layoutProgress.layoutProgressbar.visibility = View.GONE
            }
            if (mBinding.tvNoPackage.visibility != View.GONE) {
                mBinding.tvNoPackage.visibility = View.GONE
            }
            if (mBinding.clContainer.visibility != View.VISIBLE) {
                mBinding.clContainer.visibility = View.VISIBLE
            }

            if (mBinding.maRvMoreApps.visibility != View.VISIBLE) {
                mBinding.maRvMoreApps.visibility = View.VISIBLE
            }
            // Each call builds a new adapter from fResponse.data and replaces the previous one.
            val adapter = MoreAppsAdapter(context, fResponse.data)
            mBinding.maRvMoreApps.adapter = adapter

        }
    }

    /**
     * Besides requests, this also drops any pending visibility updates launched by the success and
     * error handlers.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Requests still running are cancelled; `job` stays active for a later initViewAction.
        job.cancelChildren()
    }

    /**
     * Only the two retry buttons act. Offline, a toast appears and the current error layout stays
     * as it is; online, the whole load runs again through initViewAction.
     */
    override fun onClick(v: View) {
        if (v == mBinding.layoutNoInternet.tvNoInternetRetry || v == mBinding.layoutWentWrong.tvWentWrongRetry) {
            // Validated network on M and above, connected and available active network below
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val isConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
            } else {
                try {
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    activeNetworkInfo != null && activeNetworkInfo.isConnected && activeNetworkInfo.isAvailable
                } catch (e: Exception) {
                    false
                }
            }
            if (isConnected) {
                initViewAction()
            } else {
                Toaster.show(
                        context,
                        context.getStringRes(R.string.mah_label_check_internet)
                )
            }
        }
    }

    /**
     * Shows the no-internet layout with its retry button. The list stays hidden because
     * initViewAction already hid it.
     */
    fun errorNoInternet() {
        Log.i(
                this@TopsMoreAppsView.tag,
                context.getStringRes(R.string.mah_label_offline)
        )
        MainScope().launch(coroutineContext) {
            if (mBinding.layoutNoInternet.layoutClNoInternet.visibility != View.VISIBLE) {
                mBinding.layoutNoInternet.layoutClNoInternet.visibility = View.VISIBLE
            }
            if (mBinding.layoutWentWrong.layoutWentWrong.visibility != View.GONE) {
                mBinding.layoutWentWrong.layoutWentWrong.visibility = View.GONE
            }
            if (mBinding.layoutProgress.layoutProgressbar.visibility != View.GONE) {
                mBinding.layoutProgress.layoutProgressbar.visibility = View.GONE
            }
        }
    }

    /**
     * Shows only the no-package text. The container and list keep the visibility initViewAction
     * left them in.
     */
    fun errorNoPackage() {
        MainScope().launch(coroutineContext) {
            if (mBinding.layoutNoInternet.layoutClNoInternet.visibility != View.GONE) {
                mBinding.layoutNoInternet.layoutClNoInternet.visibility = View.GONE
            }
            if (mBinding.layoutWentWrong.layoutWentWrong.visibility != View.GONE) {
                mBinding.layoutWentWrong.layoutWentWrong.visibility = View.GONE
            }
            if (mBinding.layoutProgress.layoutProgressbar.visibility != View.GONE) {
                mBinding.layoutProgress.layoutProgressbar.visibility = View.GONE
            }
            if (mBinding.tvNoPackage.visibility != View.VISIBLE)
                mBinding.tvNoPackage.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the went-wrong layout, whose retry button leads back through onClick.
     */
    fun errorOnFetchData() {
        MainScope().launch(coroutineContext) {
            if (mBinding.layoutNoInternet.layoutClNoInternet.visibility != View.GONE) {
                mBinding.layoutNoInternet.layoutClNoInternet.visibility = View.GONE
            }
            if (mBinding.layoutWentWrong.layoutWentWrong.visibility != View.VISIBLE) {
                mBinding.layoutWentWrong.layoutWentWrong.visibility = View.VISIBLE
            }
            if (mBinding.layoutProgress.layoutProgressbar.visibility != View.GONE) {
                mBinding.layoutProgress.layoutProgressbar.visibility = View.GONE
            }
        }
    }


    /**
     * RtlHardcoded is suppressed because the title gravity uses LEFT and RIGHT rather than START
     * and END.
     */
    @SuppressLint("RtlHardcoded")
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val attrArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.TopsMoreAppsView, 0, 0)

        // The finally block recycles the TypedArray even when a read throws.
        try {
            // The package name comes from the attribute or PackageSettings.defaultPackage(). It is
            // set before initViewAction runs at the end of this method.
            val packageName =
                    attrArray.getString(R.styleable.TopsMoreAppsView_app_package_name)
                            ?: PackageSettings.defaultPackage()
            PackageSettings.setPackageName(packageName)
            title = attrArray.getString(R.styleable.TopsMoreAppsView_title_text)
                    ?: title

            // Without a theme_color attribute, the theme's colorPrimary is used and stored in
            // ThemeColor.
            val color = attrArray.getColor(
                    R.styleable.TopsMoreAppsView_theme_color,
                    context.resolveColor(R.attr.colorPrimary)
            )
            ThemeColor.set(color)
            // The stored int indexes TextGravity by declaration order: 0 gives CENTER (also the
            // default), 1 LEFT, 2 RIGHT. Other values are outside the array.
            val gravityIndex =
                    attrArray.getInt(R.styleable.TopsMoreAppsView_text_gravity, 0)

            gravity = TextGravity.values()[gravityIndex]

        } finally {
            attrArray.recycle()
        }

        // Requests a redraw after the attribute-driven fields change.
        invalidate()

        with(mBinding) {
            tvTitle.text = title
            // Adds the grid spacing decoration once per construction, with spacing from the _3sdp
            // dimension converted through toPixels.
            maRvMoreApps.addItemDecoration(
                    GridSpacingItemDecoration(
                            4,
                            context.toPixels(context.getDimen(R.dimen._3sdp)),
                            true
                    )
            )

            // Styling happens only when ThemeColor holds a color. The progress bar is tinted with
            // SRC_IN, so the spinner keeps its shape and takes the theme color.
            ThemeColor.get()?.let {
                layoutProgress.layoutProgressbar.indeterminateDrawable.setColorFilter(
                        PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN)
                )

                // Tint only when a theme color is set, otherwise keep the plain drawable
                layoutNoInternet.tvNoInternetRetry.background =
                        context.getDrawableRes(R.drawable.shape_category_selected)?.let { unwrappedDrawable ->
                            ThemeColor.get()?.let { tint ->
                                DrawableCompat.wrap(unwrappedDrawable).also { d -> DrawableCompat.setTint(d, tint) }
                            } ?: unwrappedDrawable
                        }

                // Each button loads its own copy of the drawable, so the two backgrounds are
                // tinted separately.
                layoutWentWrong.tvWentWrongRetry.background =
                        context.getDrawableRes(R.drawable.shape_category_selected)?.let { unwrappedDrawable ->
                            ThemeColor.get()?.let { tint ->
                                DrawableCompat.wrap(unwrappedDrawable).also { d -> DrawableCompat.setTint(d, tint) }
                            } ?: unwrappedDrawable
                        }
            }

            // LEFT and RIGHT are combined with CENTER_VERTICAL, so the title stays vertically
            // centred; CENTER already covers both axes.
            tvTitle.gravity = when (gravity) {
                TextGravity.CENTER -> Gravity.CENTER
                TextGravity.LEFT -> Gravity.LEFT or Gravity.CENTER_VERTICAL
                TextGravity.RIGHT -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }

        // Listeners are attached before the first load, so retry works as soon as an error layout
        // appears.
        setRetryListeners()
        initViewAction()
    }

    /**
     * Declaration order must match the integer values of the text_gravity attribute, since
     * applyAttributes indexes values() with them.
     */
    private enum class TextGravity {
        CENTER, LEFT, RIGHT
    }


}
