package adconfig;

/**
 * Whether this run shows ads, as the splash decided it.
 */
public class AdsSettings {
    public static boolean isNeedToShowAds = true;

    public static void setShowAds(boolean showAds) {
        isNeedToShowAds = showAds;
    }
}
