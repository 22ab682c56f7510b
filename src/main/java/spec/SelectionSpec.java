package spec;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.util.List;

/**
 * The picker's settings, one shared instance that GalleryActivity and its screens read. The first
 * instance is not inited, so the picker cancels until a caller takes a clean one.
 */
public final class SelectionSpec {

    private static SelectionSpec sInstance = new SelectionSpec();

    public boolean hasInited;
    public int themeId = R.style.AppTheme;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int maxSelectable = 1;
    public int minSelectable = 1;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public boolean originalable;
    public int originalMaxSize = Integer.MAX_VALUE;
    public boolean adsEnabled;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    /** A fresh inited spec with the defaults: one image, no capture, no originals. */
    public static SelectionSpec getCleanInstance() {
        sInstance = new SelectionSpec();
        sInstance.hasInited = true;
        return sInstance;
    }

    public boolean singleSelectionModeEnabled() {
        return maxSelectable == 1;
    }

    public boolean needsOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public int getMinSelectable() {
        return minSelectable;
    }

    /** Where a captured photo goes: the public or the app's own Pictures folder, shared through a FileProvider. */
    public static class CaptureStrategy {
        public final boolean isPublic;
        public final String authority;

        public CaptureStrategy(boolean isPublic, String authority) {
            this.isPublic = isPublic;
            this.authority = authority;
        }
    }

    public interface OnSelectedListener {
        void onSelected(List<Uri> uriList, List<String> pathList);
    }

    public interface OnCheckedListener {
        void onCheck(boolean isChecked);
    }
}
