package premium;

import android.content.Context;

import com.syvitix.ads.admob.utils.AdsPrefs;
import com.syvitix.ads.admob.utils.AdsUtil;

import products.ProductCatalog;
import products.ProductDetail;

/**
 * The pro (ad-free) state: is_ads_removed, set by the billing code from real purchases.
 */
public class ProUpgradeHelper {

    public static boolean shouldShowAds(Context context) {
        return AdsUtil.isNeedToAdShow(context);
    }

    public static void activatePro(Context context) {
        AdsPrefs.save(context, "is_ads_removed", true);
    }

    public static void deactivatePro(Context context) {
        AdsPrefs.save(context, "is_ads_removed", false);
    }

    /**
     * What the yearly plan saves, in percent, against 52 weeks of the weekly plan, from the prices
     * billing gave. Throws while billing has not given both prices.
     */
    public static int getSavePercent(Context context) {
        double week = price(ProductCatalog.WEEKLY), year = price(ProductCatalog.YEARLY);
        return (int) Math.round(100 - year * 100 / (week * 52));
    }

    private static double price(String productId) {
        for (ProductDetail detail : ProductCatalog.getProductDetails()) {
            if (detail.getProductId().equals(productId)) {
                return Double.parseDouble(detail.getPrice().replaceAll("[^0-9.]", ""));
            }
        }
        throw new IllegalStateException("No price for " + productId);
    }
}
