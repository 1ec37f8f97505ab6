package app.tasks

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.solnelin.pianocompanionengine.services.MidiPlayer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * One object serves several callback interfaces, and `type` picks its behaviour only in the methods
 * that branch on it. The player (MidiPlayer) constructor always gives type 7, which matches no branch, so
 * every method takes its default path.
 * (The minifier had also merged library callbacks into this class: ReLinker logging, Firebase
 * component registrars, size specs, splash and sign-in state; nothing in the app uses those roles
 * and their types are not in the build, so they were left out.)
 */
class SwitchableCallback(val type: Int) : PurchasesUpdatedListener, OnCompleteListener<Any?>, Response.ErrorListener {
    constructor(player: MidiPlayer): this(7)

    override fun onComplete(task: Task<Any?>) {
        Log.i(
            "RemoteSettings",
            "prefetch → success=${task.isSuccessful}"
        )
    }
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase?>?
    ) {        when(type) {
            1-> return
            else-> return
        }
    }

    override fun onErrorResponse(`object`: VolleyError) {
        when(type) {
            // Only type 9 logs. Every other type drops the error.
            9-> Log.e("ServiceClient", "get: " + `object`.message)
        }
    }
}
