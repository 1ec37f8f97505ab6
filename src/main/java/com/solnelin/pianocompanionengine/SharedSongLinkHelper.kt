/*
 * Carries a shared-song link from an incoming Intent to a target Intent under one extra key. The
 * source's data URI takes priority over the same extra on the source, and tokenPattern matches 1
 * to 64 ASCII letters or digits.
 */
package com.solnelin.pianocompanionengine

import android.content.Intent

object SharedSongLinkHelper {
    private const val EXTRA_SHARED_SONG_LINK = "com.solnelin.pianocompanionengine.SHARED_SONG_LINK"

    @kotlin.jvm.JvmField
    val tokenPattern = Regex("^[A-Za-z0-9]{1,64}$")

    @kotlin.jvm.JvmStatic
    fun copySharedSongLink(source: Intent?, target: Intent) {
        // For example, a source with both a data URI and the extra copies the URI string. With
        // neither, or with a null source, the target is left unchanged.
        var link: String? = null
        val data = source?.data
        if (source != null && data != null) {
            val url = data.toString()
            link = url
        }
        if (link == null) {
            link = source?.getStringExtra(EXTRA_SHARED_SONG_LINK)
        }
        if (link == null) {
            return
        }
        target.putExtra(EXTRA_SHARED_SONG_LINK, link)
    }

}
