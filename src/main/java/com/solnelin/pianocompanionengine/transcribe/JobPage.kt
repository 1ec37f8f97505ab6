package com.solnelin.pianocompanionengine.transcribe

/**
 * One page of transcription jobs; [nextBefore] is the cursor for the next page, or null.
 */
data class JobPage(val items: List<TranscribeJob>, val nextBefore: Long?)
