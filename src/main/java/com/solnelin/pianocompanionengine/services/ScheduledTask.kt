package com.solnelin.pianocompanionengine.services

/**
 * Runnable, optional callback and token are stored as given.
 */
class ScheduledTask(
    val runnable: Runnable,
    val callback: ((Any?) -> Any?)?,
    val token: Any?
)
