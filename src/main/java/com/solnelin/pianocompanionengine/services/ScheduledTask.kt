package com.solnelin.pianocompanionengine.services

/**
 * Holds a runnable with an optional billing-result callback and an opaque token.
 */
class ScheduledTask(
    val runnable: Runnable,
    val callback: ((com.android.billingclient.api.BillingResult) -> Unit)?,
    val token: Any?
)
