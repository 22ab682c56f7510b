/*
 * Fills a category list in which each position is a content cell, a subscription banner or a
 * native ad cell, as getItemViewType decides. Content cells show the category name in a font from
 * assets and a thumbnail loaded by Glide. Positions 0 and 1 use bundled drawables; other positions
 * load from the URL while online, saving a copy to category storage, or from that copy when
 * offline. Banner and ad cells are set up once per holder, tracked in the operations map. The
 * listener's isLoaded is called when the last position binds; loadNative and
 * populateUnifiedNativeAdView build the AdMob native ad view placed in an ad cell.
 */
package com.ixlefen.maker.funny.face.animated.avatar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.appcenter.utils.AppHelper;
import com.appcenter.utils.DownloadFileFromURL;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.RVClickListener;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syvitix.ads.admob.AdsHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GifCategoryAdapter extends RecyclerView.Adapter<GifCategoryAdapter.MyViewHolder> {
    private static final int CONTENT = 0;
    private static final int AD = 1;
    private static final int BANNER = 2;
    private Context mContext;
    private List<ModelAllGifs.Data> categories;
    private RVClickListener clickListener;
    /**
     * Banner and ad holders already set up; later binds of these holders do nothing.
     */
    private HashMap<MyViewHolder, Boolean> operations = new HashMap<>();
    /**
     * When false, or when ads are not needed, every position is a content cell.
     */
    private Boolean isNeedToSpan = false;

    public GifCategoryAdapter(Context context, boolean isNeedToSpan, List<ModelAllGifs.Data> categories,
                              RVClickListener clickListener) {
        this.mContext = context;
        this.isNeedToSpan = isNeedToSpan;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Banner and ad rows take their positions from the same list, so the category entry at
        // such a position is never shown. Position 2 is always the banner. Other positions become
        // ads when AdsUtil.isFromSeries accepts them.
        if (AdsUtil.isNeedToAdShow(mContext) && isNeedToSpan) {
            if (position == 2) {
                return BANNER;
            } else {
                // Used only in the log; for position 3 it is (3-1)*7+9 = 23.
                int sectionPosition = (position - 1) * 7 + 9;

                if (AdsUtil.isFromSeries(position)) {
                    Log.i("ADS_COUNT", "show ads: " + sectionPosition);
                    return AD;
                }
            }
        }
        Log.i("ADS_COUNT", "show content: " + position);
        return CONTENT;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Picks the layout by view type: ads, banner, or the category cell for content and any
        // other type.
        if (viewType == AD) {
            layout = R.layout.rv_ads;
        } else if (viewType == BANNER) {
            layout = R.layout.rv_banner;
        } else {
            layout = R.layout.rv_gif_category;
        }
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (getItemViewType(position) == CONTENT) {
            ModelAllGifs.Data data = categories.get(position);
            String imagePath = data.getImage();
            // When online, each bind of a position other than 0 or 1 starts a new download of the
            // thumbnail into category storage, with an empty callback. Glide meanwhile loads the
            // same URL for display.
            if (position != 0 && position != 1 && AppHelper.isOnline(mContext)) {
                String fileName = StorageHelper.getCategoryStorage(mContext) + File.separator + new File(data.getImage()).getName();
                new DownloadFileFromURL(mContext, false, success -> {

                }).execute(data.getImage(), fileName);
            } else if (position != 0 && position != 1 && !AppHelper.isOnline(mContext)) {
                //Get Offline Image
                imagePath = StorageHelper.getCategoryStorage(mContext) + File.separator + new File(data.getImage()).getName();
                // If no saved copy exists, the code falls back to the URL, and Glide's failure
                // listener below then applies.
                if (!new File(imagePath).exists()) {
                    imagePath = data.getImage();
                }

            }

            if (imagePath != null) {
                Log.i("categryImg", "onBindViewHolder: " + imagePath);
            }

            holder.tvName.setText(data.getName());

            // The font is read from assets again on every bind of a content cell.
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "app_fonts/BauhausStd-Medium.otf");
            holder.tvName.setTypeface(myTypeface);

            boolean isLocal = false;
            if (position == 0) {
                isLocal = true;
            } else if (position == 1) {
                isLocal = true;
            }
            // Position 0 loads create_emoji, position 1 loads thumb_category, and any other
            // position loads imagePath.
            Glide
                    .with(mContext)
                    .load(isLocal ? position == 0 ? R.drawable.create_emoji : R.drawable.thumb_category : imagePath)
                    .placeholder(R.drawable.thumb_gif)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Sets the launcher icon on failure. Returning true keeps Glide from
                            // putting its placeholder over it.
                            holder.ivCategory.setImageResource(R.mipmap.ic_launcher);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded image into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.ivCategory);
            holder.ivCategory.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The lambda captures the position from this bind, and that value is what the
                // listener receives.
                clickListener.onItemClick(position);
            });
        } else if (getItemViewType(position) == BANNER) {
            Log.i("TAG", "onBindViewHolder: BANNER");
            // Keyed by holder, so a recycled banner holder keeps its shimmer and click handler
            // from its first bind and is not set up twice.
            if (!operations.containsKey(holder)) {
                holder.shimmer_text.setVisibility(View.VISIBLE);
                holder.shimmer_text.startShimmerAnimation();
                holder.linear_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, NewSubscriptionActivity.class));
                    }
                });
                operations.put(holder, true);
            }
        } else {
            if (!operations.containsKey(holder)) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity whenever ad rows can appear.
                loadNative((Activity) mContext, holder.frameAd, holder.clAds);
                operations.put(holder, true);
            }
        }

        // Fires every time the last position binds, which includes rebinding it after scrolling.
        if (position == getItemCount() - 1) {
            clickListener.isLoaded();
        }


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * findViewById returns null for an id the inflated layout lacks. Each branch of
     * onBindViewHolder uses only the views of its own row type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCategory;
        private TextView tvName;
        private FrameLayout frameAd;
        private ConstraintLayout clAds;
        public ShimmerLayout shimmer_text;
        public LinearLayout linear_banner;

        public MyViewHolder(View view) {
            super(view);
            ivCategory = view.findViewById(R.id.iv_thumb);
            tvName = view.findViewById(R.id.et_name);
            frameAd = view.findViewById(R.id.fl_banner);
            clAds = view.findViewById(R.id.cl_ads);
            shimmer_text = view.findViewById(R.id.shimmer_text);
            linear_banner = view.findViewById(R.id.linear_banner);
        }

    }


    /**
     * The frame stays hidden until an ad loads. A failed load leaves it hidden.
     */
    public static void loadNative(final Activity activity, final FrameLayout frameLayout, final View container) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_id));
        // Hidden before the request, so the frame keeps whatever state it had (hidden) if the load
        // fails.
        frameLayout.setVisibility(View.GONE);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The view is inflated with no parent and then replaces anything the frame already
                // held.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.layout_nativead_adapter_2, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads_Helper", "on Native AdFailedToLoad:   errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Ads_Helper", "on Native AdLoaded: ");
                // Both the frame and the outer container are shown only here. This method never
                // hides the container.
                frameLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(AdsHelper.getRequestId());

    }

    /**
     * Fills the headline, body, call-to-action and icon, then puts either the video or the first
     * image into the media area. It finally binds the ad to the view.
     */
    private static void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Locate the view that will hold the media.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // Locate the view that will hold the main image when the ad has no video.
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // The icon isn't guaranteed to be in every UnifiedNativeAd, so check before displaying it.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getVideoController();

        // Pass callbacks to the VideoController for video lifecycle events.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Video goes into the MediaView with the still image hidden. Otherwise the first image
        // fills the ImageView, and an empty image list leaves it blank.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images.size() != 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());

        }
        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);
    }
}
