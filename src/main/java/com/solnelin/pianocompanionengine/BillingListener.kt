package com.solnelin.pianocompanionengine

/** Told by the store connection when billing turned out unavailable, so the screen can refresh. */
fun interface BillingListener {
    fun refresh()
}
