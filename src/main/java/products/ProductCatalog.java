/*
 * Names the store product ids, split into the one-time item and the three subscriptions that
 * billing queries by. It also holds two static lists shared across the process. The getters return
 * those lists themselves, not copies, so billing code fills them in place and readers such as
 * ProUpgradeHelper see the latest details.
 */
package products;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The products on sale, and the prices and purchases billing reported for them.
 */
public class ProductCatalog {
    public static final String WEEKLY = "com.emojimaker.purchase.weekly";
    public static final String MONTHLY = "com.emojimaker.purchase.monthly";
    public static final String YEARLY = "com.emojimaker.purchase.yearly";
    public static final String REMOVE_ADS = "com.emojimaker.removeads";

    private static final ArrayList<ProductDetail> productDetails = new ArrayList<>();
    private static final ArrayList<Purchase> purchases = new ArrayList<>();

    public static List<String> getInAppSkuList() {
        // Arrays.asList gives a fixed-size list, so adding to it throws.
        return Arrays.asList(REMOVE_ADS);
    }

    public static List<String> getSubscriptionSkuList() {
        return Arrays.asList(WEEKLY, MONTHLY, YEARLY);
    }

    public static ArrayList<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public static ArrayList<Purchase> getPurchases() {
        return purchases;
    }
}
