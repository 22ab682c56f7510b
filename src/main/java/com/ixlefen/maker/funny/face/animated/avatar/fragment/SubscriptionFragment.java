/*
 * Shows the subscription offer: an auto-scrolling image slider, monthly and yearly plan tiles
 * priced from values saved in AdsPrefs, and purchases handled through an anjlab BillingProcessor
 * with this fragment as its callback handler. onViewCreated sets things up in a fixed order:
 * views, then the processor and product keys, then prices, then click listeners, because the
 * listeners use both the processor and the keys. A completed purchase of a known product marks ads
 * as removed and sends an analytics event. It then restarts HomeActivity as a fresh task and
 * finishes the host activity. The slider timer started with the views is cancelled in
 * onDestroyView.
 */
package com.ixlefen.maker.funny.face.animated.avatar.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.sliderviewlibrary.SliderView;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.syvitix.ads.admob.utils.AdsPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionFragment extends Fragment implements BillingProcessor.IBillingHandler{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log entries from this fragment appear under the NewSubscriptionActivity class name.
     */
    private final String TAG = NewSubscriptionActivity.class.getSimpleName();
    private String mParam1;
    private String mParam2;

    private Activity mContext;
    private ImageView ivCancel;
    private TextView tvChoose;
    private TextView tvYour;
    private TextView tvPlan;
    private TextView tvStandard;
    private ConstraintLayout constraintLayout;
    private ConstraintLayout clMonthlyPlan;
    private ConstraintLayout clYearlyPlan;
    private TextView tvMonth;
    private ImageView ivMonth;
    private TextView tvMonthPrice;
    private TextView tvMonthDisc;
    private TextView tvYear;
    private ImageView ivYearCrown;
    private TextView tvYearPrice;
    private TextView tvYearDesc;
    private TextView ivValuePlan;
    private TextView tvSevendayFreeTrial;
    private TextView tvWeeklyDesc;
    private TextView tvRenewHint;
    private SliderView sliderView;
    /**
     * Timer whose background thread runs the slider's scroll task; it keeps running until
     * onDestroyView cancels it.
     */
    private Timer scrSliderViewTimer;

    private TextView tv_hint;
    private BillingProcessor billingProcessor;
    private ProgressDialog upgradeDialog;
    /**
     * Product ids and the license key start empty and are filled from string resources in
     * initBillingProcessor; the click listeners read them, so that call must come before
     * initActions.
     */
    private String productKeyMonth = "";
    private String productKeyMonthDiscount = "";
    private String productKeyYear = "";
    private String licenseKey = "";


    public SubscriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, from which onCreate reads them back.
     */
    public static SubscriptionFragment newInstance(String param1, String param2) {
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the activity for asset fonts and the billing processor needs it as
        // context, so it is stored before either runs.
        mContext = getActivity();
        initView(view);
        initBillingProcessor();
        setPlanPrice();
        initActions();
    }

    private void initView(View view) {
        sliderView = view.findViewById(R.id.sliderView);
        ivCancel = view.findViewById(R.id.iv_cancel);
        constraintLayout = view.findViewById(R.id.constraintLayout);
        tvChoose = view.findViewById(R.id.tv_choose);
        tvYour = view.findViewById(R.id.tv_your);
        tvPlan = view.findViewById(R.id.tv_plan);
        clMonthlyPlan = view.findViewById(R.id.cl_monthly_plan);
        tvStandard = view.findViewById(R.id.tv_standard);
        tvMonth = view.findViewById(R.id.tv_month);
        ivMonth = view.findViewById(R.id.iv_month);
        tvMonthPrice = view.findViewById(R.id.tv_month_price);
        tvMonthDisc = view.findViewById(R.id.tv_month_disc);

        clYearlyPlan = view.findViewById(R.id.cl_yearly_plan);
        ivValuePlan = view.findViewById(R.id.iv_value_plan);
        tvYear = view.findViewById(R.id.tv_year);
        ivYearCrown = view.findViewById(R.id.iv_year_crown);
        tvYearPrice = view.findViewById(R.id.tv_year_price);
        tvYearDesc = view.findViewById(R.id.tv_year_desc);
        tvSevendayFreeTrial = view.findViewById(R.id.tv_sevenday_free_trial);
        tvWeeklyDesc = view.findViewById(R.id.tv_weekly_desc);
        tvRenewHint = view.findViewById(R.id.tv_renew_hint);
        tv_hint = view.findViewById(R.id.tv_hint);

        // Each typeface is loaded once and shared by all the labels below.
        Typeface tfBold = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-bold.otf");
        Typeface tfMedium = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf");

        tvChoose.setTypeface(tfBold);
        tvYour.setTypeface(tfBold);
        tvPlan.setTypeface(tfBold);
        tvStandard.setTypeface(tfBold);
        tvMonthPrice.setTypeface(tfBold);
        tvYearPrice.setTypeface(tfBold);
        ivValuePlan.setTypeface(tfBold);
        tvSevendayFreeTrial.setTypeface(tfBold);

        tvMonth.setTypeface(tfMedium);
        tvYear.setTypeface(tfMedium);
        tvMonthDisc.setTypeface(tfMedium);
        tvYearDesc.setTypeface(tfMedium);
        tvWeeklyDesc.setTypeface(tfBold);
        tvRenewHint.setTypeface(tfMedium);
        tvWeeklyDesc.setSelected(true);
        tvRenewHint.setSelected(true);

        // Three drawable ids, in the order the slider receives them.
        ArrayList<Integer> slideImages = new ArrayList<>();
        slideImages.add(R.drawable.ic_sub_1);
        slideImages.add(R.drawable.ic_sub_2);
        slideImages.add(R.drawable.ic_sub_3);

        sliderView.setImages(slideImages);

        // The first slide change comes after 2000 ms, then every 2000 ms, on the Timer's own
        // background thread, until the view is destroyed.
        TimerTask timerTask = sliderView.getTimerTask();
        scrSliderViewTimer = new Timer();
        //scheduling timer to automatically scroll
        scrSliderViewTimer.schedule(timerTask, 2000,
                2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer thread so the slider task no longer runs once the views are gone; if the
        // view is recreated, initView makes a new Timer.
        scrSliderViewTimer.cancel();
    }

    /**
     * The monthly tile and the free-trial label both launch the monthly product, and only the
     * yearly tile uses productKeyYear. Each click first asks the processor to consume any purchase
     * under that product id, then starts the subscription flow with an empty developer payload.
     */
    private void initActions() {
        clMonthlyPlan.setOnClickListener(view -> {
            billingProcessor.consumePurchase(productKeyMonth);
            billingProcessor.subscribe(mContext, productKeyMonth, "");
        });
        tvSevendayFreeTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingProcessor.consumePurchase(productKeyMonth);
                billingProcessor.subscribe(mContext, productKeyMonth, "");
            }
        });
        clYearlyPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingProcessor.consumePurchase(productKeyYear);
                billingProcessor.subscribe(mContext, productKeyYear, "");
            }
        });
    }

    /**
     * Fills the price labels from prefs. The yearly tile shows the yearly price divided by 12. For
     * "₹2100.00", the first character "₹" is kept as the symbol, commas are removed, and "2100.00"
     * parses to 2100.0; 2100.0 / 12 = 175.0, which formats as "₹175". The raw yearly price is set
     * first, so if parsing fails the tile keeps it and tv_hint is hidden.
     */
    private void setPlanPrice() {
        String priceYear = AdsPrefs.getString(mContext, "price_year", "₹2100.00");
        String priceMonth = AdsPrefs.getString(mContext, "price_month", "₹233.35");
        AdsPrefs.getString(mContext, "price_week", "₹99.00");

        tvYearPrice.setText(priceYear);

        try {
            // Takes exactly one character as the symbol; a price such as "US$25.00" leaves
            // "S$25.00" to parse, which throws NumberFormatException and goes to the first catch.
            String symbol = priceYear.substring(0, 1);

            float value = Float.parseFloat(priceYear.replace(",", "").substring(1));

            // The default locale pattern keeps digit grouping and rounds to two decimals, so 20000
            // / 12 = 1666.666… shows as 1,666.67 in an English locale.
            DecimalFormat f = new DecimalFormat();
            f.setMaximumFractionDigits(2);

            String formatedString = symbol + f.format(value / 12);

            tvYearPrice.setText(formatedString);

            // This line uses the unmodified yearly price, read from prefs again, not the per-month
            // figure shown on the tile.
            String billyearlytext = "Bill Yearly Total " + AdsPrefs.getString(mContext, "price_year", "₹2100.00") + " Save 50%";
            tvYear.setText(billyearlytext);
        } catch (NumberFormatException nu) {
            tv_hint.setVisibility(View.GONE);
            nu.printStackTrace();
        } catch (Exception e) {
            tv_hint.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The monthly labels sit outside the try, so they are set even when the yearly parse
        // fails.
        tvMonthPrice.setText(priceMonth);
        tvWeeklyDesc.setText("Monthly cost of plan is " + priceMonth);
    }

    /**
     * Only request code 32459 is handed to the billing processor, and only when the processor
     * exists; results under any other code go only to the superclass call above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32459) {
            if (billingProcessor != null) {
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Reads the three product ids and the license key from string resources, then creates and
     * initialises the processor with this fragment as its handler, which is how
     * onBillingInitialized, onProductPurchased and onBillingError are reached.
     */
    private void initBillingProcessor() {
        productKeyMonthDiscount = getString(R.string.ads_product_key_monthlydiscount);
        productKeyMonth = getString(R.string.ads_product_key_month);
        productKeyYear = getString(R.string.ads_product_key_year);
        licenseKey = getString(R.string.licenseKey);

        billingProcessor = new BillingProcessor(mContext, licenseKey, this);
        billingProcessor.initialize();
    }

    /**
     * Handles a completed purchase. Each of the three known product ids saves is_ads_removed as
     * true and picks its own event; an id matching none keeps the monthly event and saves nothing.
     * The event is logged and sent through FirebaseEventUtils. HomeActivity then starts with
     * NEW_TASK and CLEAR_TASK, so it becomes the only activity in a new task, and the host
     * activity is finished.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        // Each log line dereferences details and its purchase data, so both must be non-null when
        // this callback arrives.
        Log.e(TAG, "onProductPurchased:  developerPayload :: -> " + details.purchaseInfo.purchaseData.developerPayload);
        Log.e(TAG, "onProductPurchased:  orderId :: -> " + details.purchaseInfo.purchaseData.orderId);
        Log.e(TAG, "onProductPurchased:  packageName :: -> " + details.purchaseInfo.purchaseData.packageName);
        Log.e(TAG, "onProductPurchased:  autoRenewing :: -> " + details.purchaseInfo.purchaseData.autoRenewing);
        Log.e(TAG, "onProductPurchased:  purchaseTime :: -> " + details.purchaseInfo.purchaseData.purchaseTime);
        Log.e(TAG, "onProductPurchased:  purchaseState :: -> " + details.purchaseInfo.purchaseData.purchaseState);

        String purchaseEvent = FirebaseEventUtils.subMonthlyDone;
        if (productId.equals(productKeyMonthDiscount)) {
            AdsPrefs.save(mContext, "is_ads_removed", true);
            purchaseEvent = FirebaseEventUtils.subMonthlyDiscountDone;
        } else if (productId.equals(productKeyMonth)) {
            AdsPrefs.save(mContext, "is_ads_removed", true);
            purchaseEvent = FirebaseEventUtils.subMonthlyDone;
        } else if (productId.equals(productKeyYear)) {
            AdsPrefs.save(mContext, "is_ads_removed", true);
            purchaseEvent = FirebaseEventUtils.subYearlyDone;
        }
        Log.i("Event_Click", purchaseEvent);
        FirebaseEventUtils.AddEvent(mContext, purchaseEvent);

        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        mContext.finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e(TAG, "onPurchaseHistoryRestored: :: ");
    }


    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // The try keeps logging from crashing: error is nullable and its cause may be null, so a
        // failed dereference falls through to the single generic log line, after the errorCode
        // line has already printed.
        try {
            Log.e(TAG, "onBillingError: errorCode : " + errorCode);
            Log.e(TAG, "onBillingError: getCause : " + error.getCause().getMessage());
            Log.e(TAG, "onBillingError: getMessage : " + error.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "onBillingError: Exception Cause");
        }
    }

    @Override
    public void onBillingInitialized() {
        // Only logs; the price labels keep the values read from AdsPrefs.
        Log.e(TAG, "onBillingInitialized: :::::");
    }


}
