/*
 * Holds an optional id to select and whether details are shown.
 */
package com.solnelin.pianocompanionengine

data class Plan(
    val selectId: Int?,
    val showDetails: Boolean
)
