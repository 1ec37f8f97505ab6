/*
 * Turns a verbatim speech annotation into a TtsSpan of its content, which text-to-speech spells
 * out character by character.
 */
package text

import android.text.style.TtsSpan
import speech.LinkAnnotation
import speech.VerbatimTtsAnnotation

fun LinkAnnotation.toTtsSpan(): TtsSpan {
    return when (this) {
        is VerbatimTtsAnnotation -> toVerbatimTtsSpan()
    }
}

fun VerbatimTtsAnnotation.toVerbatimTtsSpan(): TtsSpan {
    return TtsSpan.VerbatimBuilder(content()).build()
}
