// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is not served).
// It answers as a store where billing is unavailable: nothing is bought, no product is listed,
// no purchase flow starts. Listeners are answered on the main thread, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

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

    private static BillingResult unavailable() {
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("Billing unavailable")
                .build();
    }

    /** There is no store to connect to: the setup always finishes with BILLING_UNAVAILABLE. */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(unavailable()));
    }

    public void endConnection() {
    }

    public boolean isReady() {
        return false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return unavailable();
    }

    /** No product is offered: an empty list with BILLING_UNAVAILABLE. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        handler.post(() -> listener.onProductDetailsResponse(unavailable(),
                new QueryProductDetailsResult(new ArrayList<>())));
    }

    /** Nothing has been bought: an empty purchase list with BILLING_UNAVAILABLE. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        handler.post(() -> listener.onQueryPurchasesResponse(unavailable(), new ArrayList<>()));
    }

    /** No purchase flow can start; the result is BILLING_UNAVAILABLE and no purchase is delivered. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unavailable();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(unavailable()));
    }

    /** No in-app message is pending, so none is shown. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, final InAppMessageResponseListener listener) {
        handler.post(() -> listener.onInAppMessageResponse(
                new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null)));
        return unavailable();
    }
}
