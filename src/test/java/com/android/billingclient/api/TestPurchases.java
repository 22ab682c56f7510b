package com.android.billingclient.api;

import org.json.JSONException;

import java.util.Collections;

/**
 * Test-only hook (lives among the tests, never in the app): hands a listener the answer Google Play
 * would give after the user paid for a product. Only tests can make a purchase paid.
 */
public final class TestPurchases {
    private TestPurchases() {
    }

    public static void deliverPaid(PurchasesUpdatedListener listener, String sku) throws JSONException {
        Purchase paid = new Purchase("{\"orderId\":\"test-order\",\"packageName\":\"test\",\"productIds\":[\"" + sku
                + "\"],\"purchaseState\":0,\"purchaseToken\":\"test-token\",\"acknowledged\":false}", "test-signature");
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(paid));
    }
}
