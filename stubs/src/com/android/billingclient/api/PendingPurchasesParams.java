// Stand-in for Play Billing's PendingPurchasesParams (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private boolean oneTimeProducts;

    public boolean isOneTimeProductsEnabled() {
        return oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final PendingPurchasesParams params = new PendingPurchasesParams();

        public Builder enableOneTimeProducts() {
            params.oneTimeProducts = true;
            return this;
        }

        /**
         * Unlike Play Billing's, build() does not require enableOneTimeProducts() first.
         */
        public PendingPurchasesParams build() {
            return params;
        }
    }
}
