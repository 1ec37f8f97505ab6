package com.solnelin.pianocompanionengine;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test code alone: the billing stand-in's store as it answers a user who holds the yearly pro subscription.
 * A test behind a purchase gate runs with
 * {@code @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")} and starts
 * from the launcher; the start's own purchase check (LicenseManager.checkPurchase) finds the subscription.
 */
@Implements(BillingClient.class)
public class PaidStore {
    public static final String SUBSCRIPTION = "com.taldavia.pianocompanion.subscriptions.1y.2";

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) throws Exception {
        List<Purchase> owned = new ArrayList<>();
        if (BillingClient.ProductType.SUBS.equals(params.getProductType())) {
            owned.add(new Purchase("{\"orderId\":\"GPA.test-1\",\"productId\":\"" + SUBSCRIPTION + "\",\"purchaseState\":0,"
                    + "\"purchaseToken\":\"paid-by-test\",\"purchaseTime\":1700000000000,\"autoRenewing\":true,\"acknowledged\":true}",
                    "test"));
        }
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).setDebugMessage("").build();
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(ok, owned));
    }
}
