package com.solnelin.pianocompanionengine.services

/**
 * The API callback a screen sets on the [ServiceClient]: called with the kind of result (0 for a
 * scale's fingering list) and the loaded object.
 */
fun interface BillingClient2 {
    fun onFingeringsLoaded(type: Int, response: Any?)
}
