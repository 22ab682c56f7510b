// Stand-in for the Play Billing 4.0 client (com.android.billingclient.api.BillingResult): the Play Store app is
// not here, so the stand-in's answers are made of these.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
