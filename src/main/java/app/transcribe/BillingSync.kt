/*
 * Runs one of two billing jobs chosen by mode. Mode 0 only builds a BillingManager for the
 * repository's context. Any other mode first redeems owned in-app pack purchases, then syncs each
 * active subscription at most once per day, both only while the current user has a token. It then
 * fetches the credits endpoint and returns the parsed entitlements.
 */
package app.transcribe

import android.content.Context
import android.util.Log
import com.solnelin.pianocompanionengine.AppSession
import com.solnelin.pianocompanionengine.PackProducts
import kotlin.jvm.functions.Function0
import java.io.IOException

class BillingSync(
    private val server: TranscribeRepository,
    private val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 ->
                return BillingManager(server.ctx)
            else -> {
                if (AppSession.instance.currentUser?.token != null) {
                    val packPurchases = server.billing.queryOwnedPurchases("inapp")
                        .filter { PackProducts.containsPack(it.products) }
                    // Redeem runs for every owned pack on every call, and a failure is logged so
                    // the remaining purchases are still tried.
                    for (purchase in packPurchases) {
                        try {
                            server.postJson(server.purchaseParams(purchase), "/api/v1/credits/redeem")
                        } catch (e: ApiException) {
                            Log.w("TranscribeServer", "redeem ${purchase.products} failed: ${e.message}")
                        } catch (e: IOException) {
                            Log.w("TranscribeServer", "redeem ${purchase.products} failed: ${e.message}")
                        }
                    }
                }
                if (AppSession.instance.currentUser?.token != null) {
                    val prefs = server.ctx.getSharedPreferences("transcribe_billing", Context.MODE_PRIVATE)
                    // Whole days since the epoch, e.g. 90,000,000 ms gives day 1, so each
                    // subscription is posted at most once per day.
                    val day = System.currentTimeMillis() / 86_400_000L
                    for (purchase in server.billing.activeSubscriptions()) {
                        val key = "sync_" + kotlin.text.w_2.u(24, purchase.purchaseToken)
                        if (prefs.getLong(key, -1L) != day) {
                            try {
                                server.postJson(server.purchaseParams(purchase), "/api/v1/credits/sync-subscription")
                                // The day is stored only after the post returns, so a failed sync
                                // is tried again on the next call.
                                prefs.edit().putLong(key, day).apply()
                            } catch (e: IOException) {
                                Log.w("TranscribeServer", "sync ${purchase.products} failed: ${e.message}")
                            }
                        }
                    }
                }
                // This request runs even when no user token is present.
                return server.parseEntitlements(TranscribeRepository.readResponse(server.openConnection("/api/v1/credits", "GET")))
            }
        }
    }
}
