// Stand-in for Play Billing's AcknowledgePurchaseParams (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing's, build() does not require a purchase token.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
