package com.solnelin.pianocompanionengine.dto

import com.solnelin.pianocompanionengine.sequencer.Track

/**
 * A recorded performance as the records table stores it (as JSON in record_data): its name, row
 * id, the played notes, the date text and the chord track that was playing, if any.
 */
class PianoRecordItemDto(
    var name: String?,
    var id: Int?,
    var record: Array<RecordNoteDto>?,
    var date: String?,
    var track: Track?
)
