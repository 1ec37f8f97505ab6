package app.core

import android.content.Context
import android.content.Intent
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

/** Intents that open one transcription result, by job id ("transcription_id"). */
object TranscriptionIntents {
    fun create(context: Context, id: String): Intent =
        Intent(context, TranscriptionActivity::class.java).putExtra("transcription_id", id)

    fun transcriptionIntent(context: Context, id: String): Intent = create(context, id)
}
