package com.solnelin.pianocompanionengine.transcribe

import app.transcribe.TranscriptionMeta

/**
 * One transcription job. Status/result fields fill in as the pipeline advances; [errorCode]
 * describes a failure.
 */
data class TranscribeJob(
    val id: String,
    val source: SourceKind,
    val url: String?,
    val title: String?,
    val status: JobStatus,
    val errorCode: String?,
    val durationSec: Int?,
    val credits: Int,
    /** True when this job was submitted as a preview. */
    val preview: Boolean,
    val meta: TranscriptionMeta,
    val createdAt: Long,
    val etaSec: Int?,
    val pages: Int?,
    val outputsRev: Int,
) {
    /** The bundled demo transcription (TranscribeActivity's demo row) has the id "demo". */
    val isDemo: Boolean get() = id == "demo"
}
