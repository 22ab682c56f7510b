/*
 * Holds one product's id, price text and currency code as billing reported them, together with the
 * SkuDetails they came from; getters expose the id and the price.
 */
package products;

import com.android.billingclient.api.SkuDetails;

/**
 * A product's price as billing gave it.
 */
public class ProductDetail {
    private final String productId;
    private final String price;
    private final String currencyCode;
    private final SkuDetails skuDetails;

    public ProductDetail(String productId, String price, String currencyCode, SkuDetails skuDetails) {
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
        this.skuDetails = skuDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
