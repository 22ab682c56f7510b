// Stand-in for the Play Billing 4.0 client (com.android.billingclient.api.BillingFlowParams).
package com.android.billingclient.api;

public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        /**
         * The SkuDetails is dropped here; Play Billing keeps it for the flow.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
