/*
 * Receives attribution callbacks from the AppsFlyer SDK and passes the extracted campaign fields
 * to NexusClient. Both conversion callbacks cancel the timeout posted on handler and then mark
 * external attribution ready, whichever arrives. The app-open callback only records fields, and
 * the attribution-failure callback only logs.
 */
package com.solnelin.pianocompanionengine

import android.os.Handler
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.taldavia.nexus.NexusClient

class AttributionListener(
    val handler: Handler,
    val timeoutCallback: com.appsflyer.internal.p_2,
) : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(data: Map<String, Any>?) {
        val campaign = data?.get("campaign")?.toString()
        val source = data?.get("media_source")?.toString()
        val status = data?.get("af_status")?.toString()
        val adId = data?.get("campaign_id")?.toString()
        // The ad set id comes from adset_id and, when that key is missing or null, from
        // af_adset_id.
        val adsetId = (data?.get("adset_id") ?: data?.get("af_adset_id"))?.toString()
        NexusClient.setExternalAttribution(source, campaign, status, adId, adsetId)
        // Cancelling first keeps the posted timeout from running after real data has arrived.
        handler.removeCallbacks(timeoutCallback)
        NexusClient.markExternalAttributionReady()
    }

    override fun onConversionDataFail(error: String?) {
        Log.e("AppsFlyer", "Conversion data failed: $error")
        handler.removeCallbacks(timeoutCallback)
        NexusClient.markExternalAttributionReady()
    }

    override fun onAppOpenAttribution(data: Map<String, String>?) {
        val source = data?.get("media_source")
        val campaign = data?.get("campaign")
        // Without af_status, any source or campaign counts as Non-organic: media_source alone
        // gives Non-organic, and an empty map gives null.
        val status = data?.get("af_status") ?: (if (source != null || campaign != null) "Non-organic" else null)
        NexusClient.setExternalAttribution(source, campaign, status)
    }

    override fun onAttributionFailure(error: String?) {
        Log.e("AppsFlyer", "Attribution failure: $error")
    }
}
