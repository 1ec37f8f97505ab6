// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is not served).
// It answers as a connected store whose products and prices come from its catalog, store_catalog.txt, a plain
// data file that ships beside this class (read from the class path); every purchase flow ends unpaid (the user
// cancelled) and no purchase is ever owned. Listeners are answered on the main thread,
// as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    private boolean ready;

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /** The store is there: the setup finishes with OK and the client is ready until endConnection. */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    /** The catalog's products among those asked for (by id and type); ids it lacks are left out, as the store does. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<String[]> catalog = catalog();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            List<String[]> offers = new ArrayList<>();
            for (String[] line : catalog) {
                if (line[0].equals(product.getProductId()) && line[1].equals(product.getProductType())) {
                    offers.add(line);
                }
            }
            if (!offers.isEmpty()) {
                found.add(toProductDetails(offers));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found)));
    }

    /** Nothing has been bought: an empty purchase list. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    /** The flow opens (OK) and ends unpaid: the listener hears USER_CANCELED with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "The purchase was not completed"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** No purchase is owned, so there is none to acknowledge. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "")));
    }

    /** No in-app message is pending, so none is shown. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, final InAppMessageResponseListener listener) {
        handler.post(() -> listener.onInAppMessageResponse(
                new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null)));
        return result(BillingResponseCode.OK, "");
    }

    private static List<String[]> catalog;

    /** store_catalog.txt's offer lines, each split at "|" into id, type, title, offer id and phases. */
    private static synchronized List<String[]> catalog() {
        if (catalog != null) {
            return catalog;
        }
        List<String[]> lines = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("store_catalog.txt")) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] fields = line.split("\\|");
                    for (int i = 0; i < fields.length; i++) {
                        fields[i] = fields[i].trim();
                    }
                    lines.add(fields);
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        catalog = lines;
        return catalog;
    }

    private static ProductDetails toProductDetails(List<String[]> offers) {
        String[] first = offers.get(0);
        String productId = first[0];
        String type = first[1];
        if (ProductType.INAPP.equals(type)) {
            ProductDetails.PricingPhase price = phases(first[4]).get(0);
            return new ProductDetails(productId, type, first[2], new ProductDetails.OneTimePurchaseOfferDetails(
                    price.getFormattedPrice(), price.getPriceAmountMicros(), price.getPriceCurrencyCode(),
                    productId + ":onetime"), null);
        }
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = new ArrayList<>();
        for (String[] offer : offers) {
            String offerId = "-".equals(offer[3]) ? null : offer[3];
            subscriptionOffers.add(new ProductDetails.SubscriptionOfferDetails(offerId, new ArrayList<>(),
                    productId + ":" + (offerId == null ? "base" : offerId),
                    new ProductDetails.PricingPhases(phases(offer[4]))));
        }
        return new ProductDetails(productId, type, first[2], null, subscriptionOffers);
    }

    /** "micros currency period cycles" phases separated by ","; a price of 0 shows as "Free", as the store's does. */
    private static List<ProductDetails.PricingPhase> phases(String text) {
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        for (String phase : text.split(",")) {
            String[] parts = phase.trim().split("\\s+");
            long micros = Long.parseLong(parts[0]);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(parts[1]));
            String formatted = micros == 0 ? "Free" : format.format(micros / 1_000_000.0);
            phases.add(new ProductDetails.PricingPhase(formatted, micros, parts[1],
                    "-".equals(parts[2]) ? null : parts[2], Integer.parseInt(parts[3])));
        }
        return phases;
    }
}
