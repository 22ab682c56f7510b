/*
 * Settings screen with rows for removing ads, more apps, sharing and rating the app, plus a
 * premium icon, all handled by one onClick that switches on the view id. Removing ads runs an
 * in-app purchase through BillingProcessor, with the product and license keys read from string
 * resources. A finished purchase saves the "is_ads_removed" flag, hides the ad-related rows and
 * shows a confirmation. onResume reads that same flag to show or hide the premium icon. Results
 * from activities are passed to the billing processor first.
 */
package com.ixlefen.maker.funny.face.animated.avatar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appcenter.BaseActivity;
import com.appcenter.utils.AppHelper;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.syvitix.ads.admob.InAppPurchaseHelper;
import com.syvitix.ads.admob.NativeAdvanceHelper;
import com.syvitix.ads.admob.utils.AdsPrefs;
import com.syvitix.ads.admob.utils.AdsUtil;

public class SettingsActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    private RelativeLayout relativeToolbar;
    private ImageView ivBack;
    private RelativeLayout relativeRemoveAds;
    private ImageView ivRemoveAds;
    private TextView tvRemoveAds;
    private RelativeLayout relativeMoreApps;
    private ImageView ivMoreApps;
    private TextView tvMoreApps;
    private RelativeLayout relativeShareApp;
    private ImageView ivShareApp;
    private TextView tvShareApp;
    private RelativeLayout relativeRateApp;
    private ImageView ivRateApp;
    private TextView tvRateApp;
    private ImageView ivPremium;

    private String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Empty until initData reads the product and license keys from resources. purchaseItem relies
     * on ProductKey being set by then.
     */
    private String ProductKey = "";
    private String LicenseKey = "";
    private BillingProcessor billingProcessor;
    /**
     * Progress dialog tied to the purchase flow. It is dismissed by the purchase callbacks and the
     * dialog buttons when still showing.
     */
    private android.app.ProgressDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
        // A large native ad goes into the ad_view frame only when ads should be shown.
        if (AdsUtil.isNeedToAdShow(mContext)) {
            NativeAdvanceHelper.loadAdLarge(mContext, (FrameLayout) findViewById(R.id.ad_view), false);
        }
    }

    @Override
    protected Activity getContext() {
        return this;
    }

    @Override
    public void initViews() {
        relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.iv_back);
        relativeRemoveAds = findViewById(R.id.relative_remove_ads);
        ivRemoveAds = findViewById(R.id.iv_remove_ads);
        tvRemoveAds = findViewById(R.id.tv_remove_ads);
        relativeMoreApps = findViewById(R.id.relative_more_apps);
        ivMoreApps = findViewById(R.id.iv_more_apps);
        tvMoreApps = findViewById(R.id.tv_more_apps);
        relativeShareApp = findViewById(R.id.relative_share_app);
        ivShareApp = findViewById(R.id.iv_share_app);
        tvShareApp = findViewById(R.id.tv_share_app);
        relativeRateApp = findViewById(R.id.relative_rate_app);
        ivRateApp = findViewById(R.id.iv_rate_app);
        tvRateApp = findViewById(R.id.tv_rate_app);
        ivPremium = findViewById(R.id.iv_premium);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on every resume, so returning from another screen after a purchase
        // hides the premium icon.
        boolean isRemoved = AdsPrefs.getBoolean(mContext, "is_ads_removed");
        if (isRemoved) {
            ivPremium.setVisibility(View.GONE);
        } else {
            ivPremium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initUI() {
        // One font is loaded from assets and applied to all four row labels. The text views must
        // already have been found by initViews.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "app_fonts/BauhausStd-Medium.otf");
        tvRemoveAds.setTypeface(typeface);
        tvMoreApps.setTypeface(typeface);
        tvShareApp.setTypeface(typeface);
        tvRateApp.setTypeface(typeface);
    }

    @Override
    public void initData() {
        Log.i("Event_Log", TAG);
        FirebaseEventUtils.AddEvent(mContext, TAG);
        ProductKey = getString(R.string.ads_product_key_in_app);
        LicenseKey = getString(R.string.licenseKey);
        // This activity is passed as the billing handler, so purchase and error callbacks arrive
        // in the methods below.
        billingProcessor = new BillingProcessor(mContext, LicenseKey, this);
        billingProcessor.initialize();

        // When ads should not be shown, the remove-ads and more-apps rows are hidden from the
        // start.
        if (!AdsUtil.isNeedToAdShow(mContext)) {
            removeAds();
        }
    }

    @Override
    public void initActions() {
        // Every clickable view routes to this activity's onClick, which tells them apart by id.
        ivBack.setOnClickListener(this);
        relativeRemoveAds.setOnClickListener(this);
        relativeMoreApps.setOnClickListener(this);
        relativeShareApp.setOnClickListener(this);
        relativeRateApp.setOnClickListener(this);
        ivPremium.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.relative_remove_ads:
                purchaseItem();
                break;

            case R.id.relative_more_apps:
                // Any exception from opening more apps is logged and swallowed, so the tap cannot
                // crash the screen.
                try {
                    AppHelper.moreApp(mContext, AdsUtil.isNeedToAdShow(mContext));
                } catch (Exception e) {
                    Log.e(TAG, "MoreApp: " + e.toString());
                    e.printStackTrace();
                }
                break;

            case R.id.relative_share_app:
                AppHelper.shareApp(mContext);
                break;

            case R.id.relative_rate_app:
                AppHelper.rateApp(mContext);
                break;

            case R.id.iv_premium:
                startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                break;

        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    private void purchaseItem() {

        if (billingProcessor != null) {

            // The purchase starts only after the user confirms. The negative choice just closes
            // any progress dialog that is still showing.
            InAppPurchaseHelper.ConfirmationInAppDialog(mContext, getString(R.string.app_name), new InAppPurchaseHelper.onClick() {
                @Override
                public void onPositive() {
                    upgradeDialog = ProgressDialog.show(mContext, "Please wait", "", true);
                    billingProcessor.purchase(mContext, ProductKey, "");
                    upgradeDialog.dismiss();
                }

                @Override
                public void onNegative() {
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                }
            });

        } else {
            // Without a billing processor no purchase can start, so any open progress dialog is
            // closed and an error alert is shown instead.
            Log.e("Ads_Ads", "onClick: billPr == null");
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            InAppPurchaseHelper.showAlert(mContext, getString(R.string.app_name), getString(R.string.something_wrong));
        }
    }

    private void removeAds() {
        // Both rows are hidden, so the more-apps entry goes away along with remove ads.
        relativeRemoveAds.setVisibility(View.GONE);
        relativeMoreApps.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        Log.e("onProductPurchased", "Purchased");
        // Persists the flag that onResume reads, so the premium icon stays hidden on later visits.
        AdsPrefs.savePref(this, "is_ads_removed", true);
        removeAds();
        InAppPurchaseHelper.showAlert(mContext, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: ");
        // The billing processor gets the result first, and only results it does not handle reach
        // the default handling.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

}
