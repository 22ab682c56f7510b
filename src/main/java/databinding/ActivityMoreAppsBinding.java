/*
 * Holds typed references to the more-apps screen's views, so the activity reads fields instead of
 * looking up ids. inflate builds the layout with no parent and hands its LinearLayout root to the
 * private constructor, which looks up each view once. The no-internet, went-wrong and progress
 * blocks each get a small holder built from their own root view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * View binding of layout activity_more_apps with its three included layouts (written by hand in
 * the form Android's Gradle plugin generates).
 */
public final class ActivityMoreAppsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView maIvBack;
    public final ImageView maIvShare;
    public final RelativeLayout maHeader;
    public final TabLayout maTabs;
    public final ViewPager maViewPager;
    public final TextView tvNoPackage;
    public final LayoutNoInternetBinding layoutNoInternet;
    public final LayoutWentWrongBinding layoutWentWrong;
    public final LayoutProgressBinding layoutProgress;

    /**
     * Each lookup runs once, here. A view missing from the layout leaves its field null. The
     * no-internet and went-wrong holders call findViewById on their root, so those two blocks must
     * be present; the progress holder only stores its root.
     */
    private ActivityMoreAppsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        maIvBack = rootView.findViewById(R.id.ma_iv_back);
        maIvShare = rootView.findViewById(R.id.ma_iv_share);
        maHeader = rootView.findViewById(R.id.ma_header);
        maTabs = rootView.findViewById(R.id.ma_tabs);
        maViewPager = rootView.findViewById(R.id.ma_view_pager);
        tvNoPackage = rootView.findViewById(R.id.tv_no_package);
        // The included blocks are found by their include ids and cast to the holder constructors'
        // parameter types. So each block's root must be a LinearLayout, or a ProgressBar for
        // layout_progress.
        layoutNoInternet = new LayoutNoInternetBinding(rootView.findViewById(R.id.layout_no_internet));
        layoutWentWrong = new LayoutWentWrongBinding(rootView.findViewById(R.id.layout_went_wrong));
        layoutProgress = new LayoutProgressBinding(rootView.findViewById(R.id.layout_progress));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMoreAppsBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attach false gives the root no parent layout
        // parameters. The cast requires the layout's root to be a LinearLayout.
        return new ActivityMoreAppsBinding((LinearLayout) inflater.inflate(R.layout.activity_more_apps, null, false));
    }

    /** Layout layout_no_internet. */
    public static final class LayoutNoInternetBinding {
        public final LinearLayout layoutClNoInternet;
        public final TextView tvNoInternetRetry;

        LayoutNoInternetBinding(LinearLayout rootView) {
            layoutClNoInternet = rootView;
            // The retry view is searched for only inside this block, so its id need only be unique
            // within the block.
            tvNoInternetRetry = rootView.findViewById(R.id.tv_no_internet_retry);
        }
    }

    /** Layout layout_went_wrong. */
    public static final class LayoutWentWrongBinding {
        public final LinearLayout layoutWentWrong;
        public final TextView tvWentWrongRetry;

        LayoutWentWrongBinding(LinearLayout rootView) {
            layoutWentWrong = rootView;
            tvWentWrongRetry = rootView.findViewById(R.id.tv_went_wrong_retry);
        }
    }

    /** Layout layout_progress. */
    public static final class LayoutProgressBinding {
        public final ProgressBar layoutProgressbar;

        LayoutProgressBinding(ProgressBar rootView) {
            // The progress block is a single ProgressBar, so the holder keeps the root itself and
            // looks nothing up.
            layoutProgressbar = rootView;
        }
    }
}
