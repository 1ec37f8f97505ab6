package com.solnelin.pianocompanionengine.transcribe

/**
 * Pipeline lifecycle states of a job: ingest → extract → transcribe → done.
 * [wire] is the serialized form; unknown values fall back to QUEUED.
 */
enum class JobStatus(
    val wire: String,
) {
    QUEUED("queued"),
    DOWNLOADING("downloading"),
    EXTRACTING("extracting"),
    TRANSCRIBING("transcribing"),
    DONE("done"),
    FAILED("failed"),
    ;

    /** True while the pipeline is still working. */
    val isWorking: Boolean get() = this != DONE && this != FAILED

    /**
     * Coarse progress step 0..3. QUEUED and DOWNLOADING share step 0, and FAILED counts as
     * finished (3) like DONE.
     */
    val stage: Int
        get() =
            when (this) {
                QUEUED, DOWNLOADING -> 0
                EXTRACTING -> 1
                TRANSCRIBING -> 2
                DONE, FAILED -> 3
            }

    companion object {
        /**
         * Null or unrecognised strings map to QUEUED, so an unknown server status shows as still
         * working.
         */
        fun fromWire(value: String?): JobStatus = entries.firstOrNull { it.wire == value } ?: QUEUED
    }
}
