/*
 * Wraps ColorResolver.c for PurchaseActivity2 as a function; a non-Number argument throws
 * ClassCastException.
 */
package com.solnelin.pianocompanionengine

import compat.ColorResolver

class PurchaseActivityFunction(private val activity: PurchaseActivity2) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return ColorResolver.c(activity, (p1 as Number).toInt())
    }
}
