/*
 * Fills a grid of keyboard themes. While ads are shown and spanning is enabled, the grid also
 * holds a subscription banner at position 2 and native ad rows at positions chosen by AdsUtil.
 * Content rows show the theme thumbnail, a premium badge, and a check mark on the theme saved in
 * SPHelper. Tapping a theme logs a click event and calls the RVClickListener; offline themes are
 * first saved as the active theme with a position-based font colour, and every row is rebound. Ad
 * rows load a native ad through loadNative, which fills the row's frame via
 * populateUnifiedNativeAdView and shows it once the ad arrives.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.AssetsHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.FirebaseEventUtils;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syvitix.ads.admob.AdsHelper;
import com.syvitix.ads.admob.utils.AdsUtil;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KBThemesAdapter extends RecyclerView.Adapter<KBThemesAdapter.MyViewHolder> {


    private final String TAG = KBThemesAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<KeyboardTheme.Themes> themes = new ArrayList<>();
    private RVClickListener clickListener;
    private DBAdsHelper dbAdsHelper;
    /**
     * isNeedToSpan enables the banner and ad rows in getItemViewType. isInApp, when false, makes
     * theme names use the saved theme's font colour.
     */
    private boolean isNeedToSpan, isInApp;
    private SPHelper sp;
    /**
     * Positions whose ad slot has already started a load. Entries are never removed; a later bind
     * of such a position loads again only into a holder that has no ad.
     */
    private HashMap<Integer, Boolean> operations = new HashMap<>();

    /**
     * View types returned by getItemViewType. onCreateViewHolder inflates rv_gif_category, rv_ads
     * or rv_banner for them.
     */
    private final static int CONTENT = 0;
    private static final int AD = 1;
    private static final int BANNER = 2;

    /**
     * Keeps the caller's list reference, so later changes to that list appear once the adapter is
     * notified. SPHelper and DBAdsHelper are built here from the same context.
     */
    public KBThemesAdapter(Context mContext, boolean isNeedToSpan, boolean isInApp, ArrayList<KeyboardTheme.Themes> themes, RVClickListener clickListener) {
        this.mContext = mContext;
        this.themes = themes;
        this.isNeedToSpan = isNeedToSpan;
        this.isInApp = isInApp;
        sp = new SPHelper(mContext);
        this.clickListener = clickListener;
        dbAdsHelper = new DBAdsHelper(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == AD) {
            itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.rv_ads, parent, false);
        } else if (viewType == BANNER) {
            itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.rv_banner, parent, false);
        } else {
            itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.rv_gif_category, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Content rows index themes by adapter position. getItemCount uses the same list, so theme
        // entries at positions typed as banner or ad are not displayed.
        if (getItemViewType(position) == CONTENT) {

            KeyboardTheme.Themes theme = themes.get(position);

            String kb_thumb = theme.getKb_thumb();
            int id = theme.getId();

            // Offline themes store an asset name, which is turned into a loadable asset path.
            // Online thumbnails are loaded from the string as is.
            if (!theme.isIs_online()) {
                kb_thumb = AssetsHelper.getFilePath(kb_thumb);
            }

            // A theme counts as purchased when its id, as a string, exists in the ads database.
            // The badge shows only when three things hold: the theme is flagged 1, ads are
            // currently shown, and it is not purchased. A flagged theme therefore loses its badge
            // after purchase or while ads are off.
            holder.isPurchased = dbAdsHelper.isKBExists("" + theme.getId());
            holder.isPremium = (theme.getIs_premium() == 1 && AdsUtil.isNeedToAdShow(mContext) && !holder.isPurchased);

            if (holder.isPremium) {
                holder.ivPremium.setVisibility(View.VISIBLE);
            } else {
                holder.ivPremium.setVisibility(View.GONE);
            }


            // The check mark follows the theme saved in SPHelper, matched by id. Only rows whose
            // id equals the saved one show it.
            KeyboardTheme.Themes kbTheme = sp.getKBTheme();
            if (kbTheme.getId() == id) {
                Log.i(TAG, "onBindViewHolder: " + kbTheme.getId() + "==" + id);
                holder.ivChecked.setVisibility(View.VISIBLE);
            } else {
                Log.i(TAG, "onBindViewHolder: " + kbTheme.getId() + "!=" + id);
                holder.ivChecked.setVisibility(View.GONE);
            }

            // The listener only returns false, so Glide applies both results and failures to the
            // image view itself.
            Glide.with(mContext).load(kb_thumb)
                    .placeholder(R.drawable.keyboard_thumb)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.ivCategory);

            // The colour comes from the saved theme, not this row's theme, so every name uses the
            // active theme's colour. Color.parseColor throws if that string is not a valid colour.
            String fontColor = kbTheme.getFont_color();
            if (!isInApp) {
                holder.tvName.setTextColor(Color.parseColor(fontColor));
            }
            holder.tvName.setText(theme.getTheme_name());
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf");
            holder.tvName.setTypeface(typeface);

            holder.itemView.setOnClickListener(view -> {
                // font_position is reset to -1 for both online and offline themes before anything
                // else runs.
                SharedPrefs.save(mContext, "font_position", -1);

                // Online themes are only logged and handed to the listener; nothing is saved here
                // for them.
                if (theme.isIs_online()) {
                    String eventName = FirebaseEventUtils.clickKbThemeOnline + theme.getId() + "/" + theme.getTheme_name();
                    Log.i("Event_Click", eventName);
                    FirebaseEventUtils.AddEvent(mContext, eventName);

                    clickListener.onItemClick(theme, holder);
                } else {
                    // The offline event name is the prefix plus the position, with spaces removed
                    // and each '/' and '.' replaced by '_'.
                    String eventName = (FirebaseEventUtils.clickKbThemeOffline + position).replace(" ", "");
                    eventName = eventName.replace("/", "_");
                    eventName = eventName.replace(".", "_");
                    Log.i("Event_Click", eventName);
                    FirebaseEventUtils.AddEvent(mContext, eventName);

                    SharedPrefs.save(mContext, "selected_theme_pos", position);
                    // The saved font colour depends on list position: 3 gives #DBAE49, 0 gives
                    // black, and any other position gives white.
                    if (position == 3) {
                        SharedPrefs.save(mContext, "font_color1", Color.parseColor("#DBAE49"));
                    } else if (position == 0) {
                        SharedPrefs.save(mContext, "font_color1", Color.parseColor("#000000"));
                    } else {
                        SharedPrefs.save(mContext, "font_color1", Color.parseColor("#ffffff"));
                    }

                    // The theme is saved before notifyDataSetChanged, so the rebind moves the
                    // check mark to this row. The listener is called last.
                    sp.saveKBTheme(theme);
                    notifyDataSetChanged();

                    clickListener.onItemClick(theme, holder);
                }
            });

        } else if (getItemViewType(position) == BANNER) {
            Log.i("TAG", "onBindViewHolder: BANNER");
            // Banner rows start a shimmer and open the subscription screen when tapped.
            holder.shimmer_text.setVisibility(View.VISIBLE);
            holder.shimmer_text.startShimmerAnimation();
            holder.iv_premium_banner.setImageResource(R.drawable.ic_banner_keyboard);
            holder.linear_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                }
            });
        } else {
            // Ad rows request an ad on their first bind, and again when bound to a holder without
            // an ad. The context must be an Activity because of the cast.
            if (!operations.containsKey(position) || holder.frameAd.getChildCount() == 0) {
                loadNative((Activity) mContext, holder.frameAd, holder.clAds);
                operations.put(position, true);
            }
        }


    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Banner and ad rows exist only while ads are shown and spanning is enabled; otherwise
        // every position is CONTENT. In that mode, position 2 is always the banner, and
        // AdsUtil.isFromSeries decides which other positions are ads.
        if (AdsUtil.isNeedToAdShow(mContext) && isNeedToSpan) {
            if (position == 2) {
                return BANNER;
            } else {
                // p feeds only the log line. For position 5 it is (4 * 7) + 9 = 37.
                int p = ((position - 1) * 7) + 9;
                if (AdsUtil.isFromSeries(position)) {
                    Log.i("ADS_COUNT", "show ads: " + p);
                    return AD;
                }
            }
        }
        Log.i("ADS_COUNT", "show content: " + position);
        return CONTENT;
    }

    /**
     * The frame stays hidden until an ad arrives. A failed load leaves it hidden; the row's next
     * bind loads again.
     */
    public static void loadNative(Activity mActivity, FrameLayout frameLayout, View container) {
        // The ad unit id comes from the native_ad_id string resource, and each call builds a new
        // loader.
        AdLoader.Builder builder = new AdLoader.Builder(mActivity, mActivity.getString(R.string.native_ad_id));
        frameLayout.setVisibility(View.GONE);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad layout is inflated without a parent. It replaces the frame's children, so
                // a reused frame holds a single ad view.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) mActivity.getLayoutInflater().inflate(R.layout.layout_nativead_adapter_2, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads_Helper", "on Native AdFailedToLoad:   errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Ads_Helper", "on Native AdLoaded: ");
                // Both the frame and its surrounding container are made visible only here.
                frameLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        };
        builder.withAdListener(adListener).build().loadAd(AdsHelper.getRequestId());

    }

    /**
     * Registers the layout's asset views with the ad view and fills them. The casts require the
     * headline, body, call-to-action and icon ids in layout_nativead_adapter_2 to be a TextView,
     * TextView, Button and ImageView.
     */
    private static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so hide its view in that case.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Video ads use the media view and hide the still image. Otherwise the image view is
        // registered, the media view is hidden, and the first image, if there is one, is shown.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() != 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // setNativeAd runs after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Passes the holder along with the theme, so the caller can read isPremium and isPurchased or
     * use its progress bar.
     */
    public interface RVClickListener {
        void onItemClick(KeyboardTheme.Themes theme, MyViewHolder holder);
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids absent from the
     * inflated layout, so each bind branch touches only the fields of its own row type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Recomputed on every content bind from the database and ad state.
         */
        public boolean isPremium, isPurchased;
        public ImageView ivPremium;
        public ImageView ivChecked;
        public ProgressBar progressBar;
        private RoundedImageView ivCategory;
        private TextView tvName;
        private FrameLayout frameAd;
        private ConstraintLayout clAds;
        public LinearLayout linear_banner;
        public ShimmerLayout shimmer_text;
        public ImageView iv_premium_banner;

        public MyViewHolder(View view) {
            super(view);

            ivCategory = view.findViewById(R.id.iv_thumb);
            ivPremium = view.findViewById(R.id.iv_premium);
            ivChecked = view.findViewById(R.id.iv_checked);
            tvName = view.findViewById(R.id.et_name);
            progressBar = view.findViewById(R.id.progressBar);
            frameAd = itemView.findViewById(R.id.fl_banner);
            clAds = itemView.findViewById(R.id.cl_ads);
            shimmer_text = itemView.findViewById(R.id.shimmer_text);
            iv_premium_banner = itemView.findViewById(R.id.iv_premium_banner);
            linear_banner = itemView.findViewById(R.id.linear_banner);


        }
    }
}
