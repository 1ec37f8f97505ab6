// Stand-in for Play Billing's ProductDetails (com.android.billingclient:billing is not served).
// The stand-in store builds one from each product of its catalog (store_catalog.txt, see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String title, OneTimePurchaseOfferDetails oneTime,
                   List<SubscriptionOfferDetails> subscriptionOffers) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        // The description is copied from the title, while the store gives each product its own
        // description, which can differ.
        this.description = title;
        this.oneTimePurchaseOfferDetails = oneTime;
        this.subscriptionOfferDetails = subscriptionOffers;
        this.oneTimePurchaseOfferDetailsList = oneTime == null ? null : java.util.Collections.singletonList(oneTime);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    // The store's product title and description, and every one-time offer (one in the stand-in).
    private String title;
    private String description;
    private List<OneTimePurchaseOfferDetails> oneTimePurchaseOfferDetailsList;

    /**
     * Play Billing's class also has getName(), the product name without the app name that the
     * store's title carries; this stub lacks it.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        return oneTimePurchaseOfferDetailsList;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode,
                                    String offerToken) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        // The offer's id, tags and token (a multi-offer one-time product).
        private String offerId;
        private List<String> offerTags;
        private String offerToken;

        public String getOfferId() {
            return offerId;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerId;
        private final List<String> offerTags;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerId, List<String> offerTags, String offerToken, PricingPhases pricingPhases) {
            this.offerId = offerId;
            this.offerTags = offerTags;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferId() {
            return offerId;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * This stub has no getRecurrenceMode(); Play Billing's PricingPhase also reports whether and
     * how the phase recurs.
     */
    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod,
                     int billingCycleCount) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.billingCycleCount = billingCycleCount;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        // How many billing periods the phase lasts.
        private int billingCycleCount;

        public int getBillingCycleCount() {
            return billingCycleCount;
        }
    }
}
