// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList;
    private SubscriptionUpdateParams subscriptionUpdateParams;
    private String obfuscatedAccountId;

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    public SubscriptionUpdateParams getSubscriptionUpdateParams() {
        return subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams updateParams) {
            params.subscriptionUpdateParams = updateParams;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.obfuscatedAccountId = accountId;
            return this;
        }

        /**
         * build() accepts an unset or empty product list, while Play Billing's throws an
         * IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;
        private String offerToken;

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                params.offerToken = offerToken;
                return this;
            }

            /**
             * No checks here, while Play Billing's build() throws when the product details are
             * unset or a subscription's offer token is missing.
             */
            public ProductDetailsParams build() {
                return params;
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        private String oldPurchaseToken;
        private int replacementMode;

        public String getOldPurchaseToken() {
            return oldPurchaseToken;
        }

        public int getSubscriptionReplacementMode() {
            return replacementMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class ReplacementMode {
            /**
             * Only WITHOUT_PRORATION is defined here, while Play Billing's ReplacementMode has
             * several more modes.
             */
            public static final int WITHOUT_PRORATION = 3;
        }

        public static final class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

            public Builder setOldPurchaseToken(String token) {
                params.oldPurchaseToken = token;
                return this;
            }

            public Builder setSubscriptionReplacementMode(int mode) {
                params.replacementMode = mode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return params;
            }
        }
    }
}
