/*
 * Labels a link by its suffix and applink flag; only kind 1 gets a readable string, any other kind
 * uses the default toString.
 */
package com.solnelin.pianocompanionengine.services

class LinkLabel(val suffix: String?, val applink: Boolean, val kind: Int) {
    /**
     * This constructor always sets kind to 0.
     */
    constructor(suffix: String, applink: Boolean) : this(suffix, applink, 0)

    override fun toString(): String = when (kind) {
        1 -> {
            val kindName = if (applink) "Applink" else "Unclassified"
            suffix?.let { "$kindName($it)" } ?: kindName
        }
        else -> super.toString()
    }
}
