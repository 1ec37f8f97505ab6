package com.solnelin.pianocompanionengine.transcribe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.RemoteConfig
import app.transcribe.MidiFiles
import app.transcribe.SocialUrls

/**
 * Entry point for "share audio/video/link to Transcribe": forwards the shared content to
 * [TranscribeActivity], opened in share mode, and finishes.
 *
 * Shared audio/video/MIDI arrives as an [android.content.Intent.ACTION_SEND] with EXTRA_STREAM;
 * plain text/links arrive as EXTRA_TEXT or as the intent data. An unsupported link shows a
 * toast and still opens [TranscribeActivity]. Nothing is forwarded while "a2m_enabled" is off.
 */
class TranscribeShareActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CLEAR_TOP with SINGLE_TOP reuses an existing TranscribeActivity instead of stacking
        // another.
        val open = Intent(this, TranscribeActivity::class.java)
            .putExtra("transcribe_from", "share")
            .addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )

        val mime = intent?.type.orEmpty()
        val stream: Uri? = if (intent?.action == Intent.ACTION_SEND) {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } else {
            null
        }

        if (RemoteConfig.getBoolean("a2m_enabled", false)) {
            when {
                // A stream with any other MIME type falls through to the text branch.
                stream != null && (mime.startsWith("video/") || mime.startsWith("audio/") || MidiFiles.isMidiFile(mime, null)) -> {
                    open.putExtra("transcribe_file", stream)
                        .putExtra("transcribe_file_type", mime)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(open)
                }
                else -> {
                    // EXTRA_TEXT is preferred; the data string covers intents that carry the link
                    // as their data.
                    val text = intent?.getStringExtra(Intent.EXTRA_TEXT) ?: intent?.dataString
                    val url = SocialUrls.supportedUrl(text)
                    if (url != null) open.putExtra("transcribe_link", url)
                    else Toast.makeText(this, R.string.transcribe_link_unsupported, Toast.LENGTH_LONG).show()
                    startActivity(open)
                }
            }
        }
        // Runs on every path, including when a2m_enabled is off, so this activity never stays
        // open.
        finish()
    }
}
