// Stand-in for Play Billing's InAppMessageResponseListener (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
