package app.core

import android.content.Context
import android.content.Intent
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity

/** Intents that open the transcribe screen; the source is read there as "transcribe_from". */
object TranscribeIntents {
    fun createIntent(context: Context, source: String): Intent =
        Intent(context, TranscribeActivity::class.java).putExtra("transcribe_from", source)

    fun create(context: Context, source: String): Intent = createIntent(context, source)
}
