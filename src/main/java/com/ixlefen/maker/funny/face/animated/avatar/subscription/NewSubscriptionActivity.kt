/*
 * Shows a paywall for a weekly or a yearly subscription. onCreate sets up billing on the shared
 * InAppPurchaseHelper with this activity as listener, binds the views, fills the price texts,
 * wires the clicks, and reveals the cancel icon after three seconds. The selectedPlan field is the
 * shared state: taps on a plan set it and redraw through updatePlanSelection, and the subscribe
 * button reads it to choose the product id. A completed purchase saves an ads-removed flag and
 * opens HomeActivity in a fresh task. Back handling sends the user home when this screen is alone
 * in its task, instead of leaving the app.
 */
package com.ixlefen.maker.funny.face.animated.avatar.subscription

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity
import com.ixlefen.maker.funny.face.animated.avatar.R
import com.ixlefen.maker.funny.face.animated.avatar.activity.PrivacyPolicyActivity
import com.ixlefen.maker.funny.face.animated.avatar.ads.inapp.InAppPurchaseHelper
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils
import com.syvitix.ads.admob.utils.AdsPrefs

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import premium.ProUpgradeHelper

/**
 * Passed as the listener to initBillingClient, so billing callbacks arrive here; only onPurchase
 * acts, and the other callbacks do nothing.
 */
class NewSubscriptionActivity : Activity(), InAppPurchaseHelper.PurchaseListener {

    /**
     * The view fields stay null until initViews runs and are later read with !!, so touching them
     * earlier throws a NullPointerException.
     */
    var cancelIcon: ImageView? = null
    var titleText: TextView? = null
    var weeklyPlanLayout: ConstraintLayout? = null
    var weekDescText: TextView? = null
    var weekPriceText: TextView? = null
    var weekRadio: ImageView? = null
    var yearlyPlanLayout: ConstraintLayout? = null
    var yearDescText: TextView? = null
    var yearPriceText: TextView? = null
    var lifetimeLayout: ConstraintLayout? = null
    var lifetimeText: TextView? = null
    var bottomLayout: LinearLayout? = null
    var privacyText: TextView? = null
    var yearRadio: ImageView? = null

    var yearPerText: TextView? = null

    var yearSelectIcon: ImageView? = null
    var weekSelectIcon: ImageView? = null

    /**
     * Starts at 1, so the yearly plan is highlighted on the first draw; code compares it only with
     * weeklyPlan, so any other value counts as yearly.
     */
    private var selectedPlan = 1 // 0 for weekly, 1 for yearly
    var weeklyPlan = 0
    private val yearlyPlan = 1
    var activity: Activity? = null
    var handler: Handler? = null
    private val logTag: String = NewSubscriptionActivity::class.java.simpleName
    /**
     * Kept as a field so the runnable posted in onCreate is a single known instance.
     */
    private val showCancelTask = Runnable { showCancelIcon() }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_subscription)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        activity = this

        Log.i("Event_Log", logTag)
        FirebaseEventUtils.AddEvent(activity, logTag)

        // Billing is initialised before setPriceTexts, which reads prices from the same helper
        // instance.
        val instant = InAppPurchaseHelper.obtain()
        instant!!.initBillingClient(this, this)

        // initViews must come first, because setPriceTexts and initActions both dereference the
        // view fields with !!.
        initViews()
        setPriceTexts()
        initActions()

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the icon change runs on the UI thread after 3000 ms.
        handler = Handler()
        handler!!.postDelayed(showCancelTask, 3000) // 3-second delay
    }

    private fun initViews() {
        val sliderView = findViewById<LinearLayout>(R.id.sliderView)
        cancelIcon = findViewById(R.id.iv_cancel)
        titleText = findViewById(R.id.tv_title)
        weeklyPlanLayout = findViewById(R.id.cl_weekly_plan)
        weekDescText = findViewById(R.id.tv_week_desc)
        weekPriceText = findViewById(R.id.tv_week_price)
        weekRadio = findViewById(R.id.iv_week_radio)
        yearlyPlanLayout = findViewById(R.id.cl_yearly_plan)
        yearDescText = findViewById(R.id.tv_year_desc)
        val yearCrown = findViewById<ImageView>(R.id.iv_year_crown)
        yearPriceText = findViewById(R.id.tv_year_price)
        yearPerText = findViewById(R.id.tv_year_per)
        val yearHint = findViewById<TextView>(R.id.tv_hint)
        lifetimeLayout = findViewById(R.id.cl_lifetime)
        lifetimeText = findViewById(R.id.iv_lifetime)
        bottomLayout = findViewById(R.id.linear_bottom)
        privacyText = findViewById(R.id.tv_privacy)
        yearRadio = findViewById(R.id.iv_year_radio)
        yearSelectIcon = findViewById(R.id.iv_year_select)
        weekSelectIcon = findViewById(R.id.iv_week_select)

        // OR-ing the flag in adds underlining while keeping the paint flags already set.
        privacyText!!.paintFlags = privacyText!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        val typefaceBold = Typeface.createFromAsset(assets, "app_fonts/BauhausStd-bold.otf")
        val typefaceMedium = Typeface.createFromAsset(assets, "app_fonts/BauhausStd-Medium.otf")

        weekDescText!!.typeface = typefaceBold
        yearDescText!!.typeface = typefaceMedium
        privacyText!!.typeface = typefaceBold
        titleText!!.typeface = typefaceBold
        weekPriceText!!.typeface = typefaceMedium
        yearDescText!!.typeface = typefaceMedium
        yearPerText!!.typeface = typefaceMedium

        // Set initial states
        weekDescText!!.isSelected = true
        bottomLayout!!.isSelected = true

        // Draws the starting highlight from selectedPlan, which is yearly by default.
        updatePlanSelection()
    }

    private fun initActions() {
        privacyText!!.setOnClickListener { onPrivacyClick(it) }
        cancelIcon!!.setOnClickListener { onCancelClick(it) }
        lifetimeLayout!!.setOnClickListener { onLifetimeClick(it) }
        weeklyPlanLayout!!.setOnClickListener { onWeeklyClick(it) }
        yearlyPlanLayout!!.setOnClickListener { onYearlyClick(it) }
    }

    override fun onItemAlreadyOwned() {
    }

    private fun setPriceTexts() {
        // Prices are looked up by product id; a null price would be formatted by %s as the literal
        // text "null".
        val yearPrice = InAppPurchaseHelper.obtain()!!.getPrice("com.emojimaker.purchase.yearly")
        val weekPrice = InAppPurchaseHelper.obtain()!!.getPrice("com.emojimaker.purchase.weekly")

        // Each block has its own try, so a failure in the weekly texts still lets the yearly texts
        // run. The inner catches with return fire only if Log.e itself throws, and that return
        // skips the later blocks.
        try {
            weekDescText!!.text = "1 Week"
            // With a price of "$2.99", txt becomes "<b>$2.99/week,</b> auto-renewable", and
            // Html.fromHtml turns the first part bold.
            val txt = String.format("<b>%s/week,</b> auto-renewable", weekPrice)
            weekPriceText!!.text = Html.fromHtml(txt)
        } catch (e: Exception) {
            try {
                Log.e(logTag, e.toString())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        try {
            yearDescText!!.text = "1 Year"
            val txt = String.format("<b>%s/year,</b> auto-renewable", yearPrice)
            yearPriceText!!.text = Html.fromHtml(txt)
        } catch (e: Exception) {
            try {
                Log.e(logTag, e.toString())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        try {
            val savePercent = ProUpgradeHelper.getSavePercent(activity)
            // trimIndent drops the shared indent and the blank first and last lines, so a
            // savePercent of 40 yields "Save" and "40%" on two lines.
            val saveText = """
            Save
            $savePercent%
            """.trimIndent()
            yearPerText!!.text = saveText
        } catch (e: Exception) {
            try {
                // Falls back to a bare "Save" when the percentage can't be computed.
                yearPerText!!.text = "Save"
                Log.e(logTag, e.toString())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clearing both plans before applying one keeps exactly one plan marked as selected. Both
     * branches set the same button text.
     */
    private fun updatePlanSelection() {
        // Reset all selections
        weeklyPlanLayout!!.isSelected = false
        yearlyPlanLayout!!.isSelected = false
        weekRadio!!.isSelected = false
        yearRadio!!.isSelected = false
        weekDescText!!.setTextColor(Color.WHITE)
        weekPriceText!!.setTextColor(Color.WHITE)
        yearDescText!!.setTextColor(Color.WHITE)
        yearPriceText!!.setTextColor(Color.WHITE)
        weekSelectIcon!!.visibility = View.GONE
        yearSelectIcon!!.visibility = View.GONE

        // Apply selection
        if (selectedPlan == weeklyPlan) {
            weeklyPlanLayout!!.isSelected = true
            weekRadio!!.isSelected = true
            weekDescText!!.setTextColor(Color.BLACK)
            weekPriceText!!.setTextColor(Color.BLACK)
            weekSelectIcon!!.visibility = View.VISIBLE
            lifetimeText!!.setText(R.string.subscribe_now)
        } else {
            yearlyPlanLayout!!.isSelected = true
            yearRadio!!.isSelected = true
            yearDescText!!.setTextColor(Color.BLACK)
            yearPriceText!!.setTextColor(Color.BLACK)
            yearSelectIcon!!.visibility = View.VISIBLE
            lifetimeText!!.setText(R.string.subscribe_now)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
    }

    override fun onPurchase(purchase: Purchase) {
        try {
            Log.e(logTag, "onProductPurchased:  developerPayload :: -> " + purchase.developerPayload)
            Log.e(logTag, "onProductPurchased:  orderId :: -> " + purchase.orderId)
            Log.e(logTag, "onProductPurchased:  packageName :: -> " + purchase.packageName)
            Log.e(logTag, "onProductPurchased:  purchaseToken :: -> <redacted>")
            Log.e(logTag, "onProductPurchased:  autoRenewing :: -> " + purchase.isAutoRenewing)
            Log.e(logTag, "onProductPurchased:  purchaseTime :: -> " + purchase.purchaseTime)
            Log.e(logTag, "onProductPurchased:  purchaseState :: -> " + purchase.purchaseState)

            // Pending or other non-purchased states return early, so only a completed purchase
            // unlocks anything.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                return
            }

            // Stores the ads-removed flag through AdsPrefs under the key is_ads_removed before
            // leaving the screen.
            AdsPrefs.save(activity, "is_ads_removed", true)
            val intent = Intent(activity, HomeActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears the current task, so pressing back from
            // home cannot return to this paywall.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            activity!!.finish()
        } catch (e: Exception) {
            Log.e(logTag, e.toString())
        }
    }

    override fun onSkuDetailNotFound(productId: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun onPrivacyClick(view: View) {
        startActivity(PrivacyPolicyActivity.companion.newIntent(activity!!))
    }

    /**
     * Goes through onBackPressed, so the cancel icon follows the same rule for sending the user
     * home.
     */
    private fun onCancelClick(view: View) {
        // Handle cancel action
        onBackPressed()
    }

    /**
     * GlobalScope.launch with no dispatcher runs on Dispatchers.Default. It reads selectedPlan
     * when the coroutine runs, not when the click happens.
     */
    private fun onLifetimeClick(view: View) {
        // Handle subscribe button click
        GlobalScope.launch {
            if (selectedPlan == weeklyPlan) {
                InAppPurchaseHelper.obtain()!!.subscribeProduct("com.emojimaker.purchase.weekly", false)
            } else {
                InAppPurchaseHelper.obtain()!!.subscribeProduct("com.emojimaker.purchase.yearly", false)
            }
        }
    }

    private fun onWeeklyClick(view: View) {
        // Handle weekly plan selection
        selectedPlan = weeklyPlan
        updatePlanSelection()
    }

    private fun onYearlyClick(view: View) {
        // Handle yearly plan selection
        selectedPlan = yearlyPlan
        updatePlanSelection()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs from showCancelTask three seconds after onCreate.
     */
    private fun showCancelIcon() {
        cancelIcon!!.visibility = View.VISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // getRunningTasks returns at most 10 tasks, with the current one first. If that task holds
        // only this activity, back opens HomeActivity in a fresh task instead of closing the app;
        // otherwise normal back handling applies.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val taskList = manager.getRunningTasks(10)
        if (taskList[0].numActivities == 1) {
            if (taskList[0].topActivity!!.className == NewSubscriptionActivity::class.java.name) {
                Log.i(logTag, "This is last activity in the stack")
                val intent = Intent(activity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
