package com.solnelin.pianocompanionengine

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale

object FileLinkHandler {
    private val SONG_ID_PATTERN = "^[A-Za-z0-9]{1,64}$".toRegex()

    fun parseSongId(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val segments = uri.pathSegments.orEmpty()
        // Scheme and host are compared in lowercase, but path segments must match exactly, so
        // "/PC/abc" is rejected.
        val songId = when (uri.scheme?.lowercase(Locale.ROOT)) {
            "pianocompanion" -> {
                if (uri.host?.lowercase(Locale.ROOT) != "pc") {
                    return null
                }
                segments.firstOrNull()
            }

            "http", "https" -> {
                val host = uri.host?.lowercase(Locale.ROOT) ?: return null
                if (host != "www.tunes.example" && host != "tunes.example") {
                    return null
                }
                if (segments.size < 2 || segments[0] != "pc") {
                    return null
                }
                segments[1]
            }

            else -> return null
        }
        // Ids must be 1 to 64 ASCII letters or digits. For example, "abc-1" or an empty path
        // yields null.
        return songId?.takeIf { it.matches(SONG_ID_PATTERN) }
    }

    fun copySharedLink(source: Intent?, target: Intent) {
        // The intent's data URI takes precedence over the extra. If neither is present, the target
        // is left unchanged.
        val link = source?.data?.toString()
            ?: source?.getStringExtra("com.solnelin.pianocompanionengine.SHARED_SONG_LINK")
            ?: return
        target.putExtra("com.solnelin.pianocompanionengine.SHARED_SONG_LINK", link)
    }

    fun openSong(context: Context, songId: String) {
        val intent = Intent(context, PianoFragmentActivity::class.java).apply {
            putExtra("com.solnelin.pianocompanionengine.SHARED_SONG_ID", songId)
            // CLEAR_TOP reuses an existing piano screen in the task and drops the activities above
            // it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }
}
