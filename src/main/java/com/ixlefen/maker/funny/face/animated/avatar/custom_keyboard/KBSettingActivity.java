/*
 * Keyboard settings screen that ties five switches to string preferences and offers an in-app
 * purchase that hides the ad views. onCreate sets the activity field before initView, because
 * initView builds the BillingProcessor from that field; initViewListner then needs the switches
 * that initView found. AdsUtil.isNeedToAdShow decides which of the share row and the gift row is
 * shown and whether the remove-ads row and the banner container stay visible. A finished purchase
 * comes back through onActivityResult into the billing library, then onProductPurchased, which
 * stores an ads-removed flag and hides the same views. onResume loads a native banner into
 * fl_banner each time the screen returns while ads should show.
 */
package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.syvitix.ads.admob.NativeAdvanceHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

public class KBSettingActivity extends Activity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Created and initialized in initView; purchaseItem only offers the purchase while this is
     * non-null.
     */
    BillingProcessor billingProcessor;
    private ImageView iv_back_settings;
    private ImageView iv_share_settings;
    ImageView iv_blast;
    ImageView iv_more_app;
    LinearLayout ll_share;
    LinearLayout ll_gift;
    LinearLayout ln_removeads;
    private SwitchCompat sw_long_press_symbol;
    private SwitchCompat sw_popup_keyboard;
    private SwitchCompat sw_sound_key;
    private SwitchCompat sw_suggestion_key;
    private SwitchCompat sw_vibrate_key;
    Activity activity;


    /**
     * Declared with a default value; no method in this class reads or changes it.
     */
    Boolean is_closed = true;
    AdView adView;
    /**
     * Empty until initView reads it from a string resource; it is the product id passed to
     * purchase().
     */
    String ProductKey = "";
    /**
     * Non-null only after the Yes button of the purchase dialog has been pressed, so every use
     * first checks for null and isShowing().
     */
    ProgressDialog upgradeDialog;
    String LicenseKey = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kb_settings);
        // Must run before initView, which passes this field to the BillingProcessor constructor;
        // otherwise the constructor would get null.
        activity = this;
        initView();
        initViewListner();
        initViewAction();

        ln_removeads = findViewById(R.id.ln_removeads);

        ln_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseItem();
            }
        });


        iv_more_app = findViewById(R.id.iv_more_app);
        iv_blast = findViewById(R.id.iv_blast);

        ll_share = findViewById(R.id.ll_share);
        ll_gift = findViewById(R.id.ll_gift);


        Log.e("TAG", "onCreate: isneedto show "+AdsUtil.isNeedToAdShow(getApplicationContext()) );

        // Exactly one of the gift and share rows is visible: gift while ads should show, share
        // otherwise.
        if (AdsUtil.isNeedToAdShow(getApplicationContext())) {
            ll_gift.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
        } else {
            ll_share.setVisibility(View.VISIBLE);
            ll_gift.setVisibility(View.GONE);
        }

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "My Photo Keyboard");
                // The store link is built from getPackageName(), so it points at whatever package
                // this build has.
                share.putExtra(Intent.EXTRA_TEXT,
                        "My Photo Keyboard is best application to typing in languages. \n\n Its Free. Download and enjoy it.\n https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share Apps"));
            }
        });

        // Besides the share and gift rows, this also hides the remove-ads row and the banner
        // container, leaving the same state that removeAds() produces after a purchase.
        if (!AdsUtil.isNeedToAdShow(getApplicationContext())){
            ll_share.setVisibility(View.VISIBLE);
            ll_gift.setVisibility(View.GONE);
            ln_removeads.setVisibility(View.GONE);
            findViewById(R.id.fl_banner).setVisibility(View.GONE);
        }

    }

    /**
     * With a billing processor, shows a non-cancelable Yes/No dialog; without one, it logs and
     * closes any progress dialog that is still open.
     */
    private void purchaseItem() {

        if (billingProcessor != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.app_name).setMessage(getString(R.string.remove_ad_msg)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    KBSettingActivity kBSettingActivity = KBSettingActivity.this;
                    // The progress dialog is open only while purchase() runs, since it is
                    // dismissed as soon as that call returns.
                    kBSettingActivity.upgradeDialog = ProgressDialog.show(kBSettingActivity.activity, "Please wait", "", true);
                    // The empty string is passed as the developer payload.
                    KBSettingActivity.this.billingProcessor.purchase(KBSettingActivity.this.activity, KBSettingActivity.this.ProductKey, "");
                    KBSettingActivity.this.upgradeDialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    // The check avoids dismissing a progress dialog that was never created or is
                    // already closed.
                    if (KBSettingActivity.this.upgradeDialog != null && KBSettingActivity.this.upgradeDialog.isShowing()) {
                        KBSettingActivity.this.upgradeDialog.dismiss();
                    }
                }
            }).setCancelable(false);
            builder.create().show();
            return;
        }
        Log.e("TAG", "onClick: billPr == null");
        ProgressDialog progressDialog = this.upgradeDialog;
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        this.upgradeDialog.dismiss();
    }


    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        BillingProcessor billingProcessor2 = this.billingProcessor;
        // The billing library gets the result first so it can finish a purchase flow it started;
        // its return value tells whether it handled the result.
        if (billingProcessor2 != null && !billingProcessor2.handleActivityResult(i, i2, intent)) {
            super.onActivityResult(i, i2, intent);
        }
    }

    /**
     * Called by the billing library after a successful purchase, whatever the product id in str.
     */
    public void onProductPurchased(String str, TransactionDetails transactionDetails) {
        ProgressDialog progressDialog = this.upgradeDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.upgradeDialog.dismiss();
        }
        Log.e("onProductPurchased", "Purchased");
        // Stores the purchase as a boolean preference before the views change.
        SharedPrefs.savePref(this, "is_ads_removed", true);
        removeAds();

    }

    /**
     * Gives the same visible state as the no-ads branch in onCreate.
     */
    private void removeAds() {
        ll_share.setVisibility(View.VISIBLE);
        ll_gift.setVisibility(View.GONE);
        ln_removeads.setVisibility(View.GONE);
        findViewById(R.id.fl_banner).setVisibility(View.GONE);
    }

    /**
     * Left empty; the billing handler interface requires these three callbacks.
     */
    public void onPurchaseHistoryRestored() {
    }

    public void onBillingError(int i, Throwable th) {
    }

    public void onBillingInitialized() {
    }

    private void initView() {
        this.sw_popup_keyboard = findViewById(R.id.sw_popup_keyboard);
        this.sw_vibrate_key = findViewById(R.id.sw_vibrate_key);
        this.sw_suggestion_key = findViewById(R.id.sw_suggestion_key);
        this.sw_sound_key = findViewById(R.id.sw_sound_key);
        this.sw_long_press_symbol = findViewById(R.id.sw_long_press_symbol);
        this.iv_back_settings = findViewById(R.id.iv_back_settings);
        // Both keys come from string resources, so changing them needs no code change.
        LicenseKey = getString(R.string.licenseKey);
        billingProcessor = new BillingProcessor(activity, LicenseKey, this);
        // ProductKey is read after initialization but before any click can reach purchaseItem.
        billingProcessor.initialize();
        ProductKey = getString(R.string.ads_product_key_in_app);



    }

    /**
     * Each switch follows one pattern. An empty stored string is treated as first run: "true" is
     * saved and the switch is checked. A stored "true" checks the switch. Any other value, such as
     * "false", leaves it unchecked. setChecked runs before the listener is attached, so restoring
     * the state never triggers a save.
     */
    private void initViewListner() {
        this.iv_back_settings.setOnClickListener(this);

        // Example: a stored "false" fails both equals tests and falls through to
        // setChecked(false).
        if (SharedPrefs.getString(this, "popup_key").equals("")) {
            SharedPrefs.save(this, "popup_key", "true");
            this.sw_popup_keyboard.setChecked(true);
        } else if (SharedPrefs.getString(this, "popup_key").equals("true")) {
            this.sw_popup_keyboard.setChecked(true);
        } else {
            this.sw_popup_keyboard.setChecked(false);
        }
        this.sw_popup_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    SharedPrefs.save(KBSettingActivity.this, "popup_key", "true");
                } else {
                    SharedPrefs.save(KBSettingActivity.this, "popup_key", "false");
                }
            }
        });
        if (SharedPrefs.getString(this, "vibrate_key").equals("")) {
            SharedPrefs.save(this, "vibrate_key", "true");
            this.sw_vibrate_key.setChecked(true);
        } else if (SharedPrefs.getString(this, "vibrate_key").equals("true")) {
            this.sw_vibrate_key.setChecked(true);
        } else {
            this.sw_vibrate_key.setChecked(false);
        }
        this.sw_vibrate_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    SharedPrefs.save(KBSettingActivity.this, "vibrate_key", "true");
                } else {
                    SharedPrefs.save(KBSettingActivity.this, "vibrate_key", "false");
                }
            }
        });
        if (SharedPrefs.getString(this, "sound_key").equals("")) {
            SharedPrefs.save(this, "sound_key", "true");
            this.sw_sound_key.setChecked(true);
        } else if (SharedPrefs.getString(this, "sound_key").equals("true")) {
            this.sw_sound_key.setChecked(true);
        } else {
            this.sw_sound_key.setChecked(false);
        }
        this.sw_sound_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    SharedPrefs.save(KBSettingActivity.this, "sound_key", "true");
                } else {
                    SharedPrefs.save(KBSettingActivity.this, "sound_key", "false");
                }
            }
        });
        if (SharedPrefs.getString(this, "suggestion_key").equals("")) {
            SharedPrefs.save(this, "suggestion_key", "true");
            this.sw_suggestion_key.setChecked(true);
        } else if (SharedPrefs.getString(this, "suggestion_key").equals("true")) {
            this.sw_suggestion_key.setChecked(true);
        } else {
            this.sw_suggestion_key.setChecked(false);
        }
        this.sw_suggestion_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    SharedPrefs.save(KBSettingActivity.this, "suggestion_key", "true");
                } else {
                    SharedPrefs.save(KBSettingActivity.this, "suggestion_key", "false");
                }
            }
        });
        // The long-press symbol switch uses the preference key kv_language1.
        if (SharedPrefs.getString(this, "kv_language1").equals("")) {
            SharedPrefs.save(this, "kv_language1", "true");
            this.sw_long_press_symbol.setChecked(true);
        } else if (SharedPrefs.getString(this, "kv_language1").equals("true")) {
            this.sw_long_press_symbol.setChecked(true);
        } else {
            this.sw_long_press_symbol.setChecked(false);
        }
        // Only the checked state is used. The isChecked argument is ignored.
        this.sw_long_press_symbol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isChecked()) {
                    SharedPrefs.save(KBSettingActivity.this, "kv_language1", "true");
                } else {
                    SharedPrefs.save(KBSettingActivity.this, "kv_language1", "false");
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared foreground flag each time the screen resumes.
        Utils.isInForeGround = true;

        // The banner is requested again on every resume while ads should show; otherwise its
        // container is hidden.
        if (AdsUtil.isNeedToAdShow(getApplicationContext())) {
            NativeAdvanceHelper.loadAd(this, R.id.fl_banner, NativeAdvanceHelper.BANNER);
        } else {
            findViewById(R.id.fl_banner).setVisibility(View.GONE);
        }
    }


    /**
     * Only the back button uses this activity as its click listener; the other rows have their own
     * listeners, so any other view is ignored here.
     */
    public void onClick(View view) {
        if (view == this.iv_back_settings) {
            finish();
        }
    }

    private void initViewAction() {

    }
}
