/*
 * Converts between sequencer tracks, recorded notes and the shared song format, counting 128 ticks
 * to a whole note. exportSong walks the track items twice. The first pass builds a title from the
 * relative chord names. The second lays each repeat end to end as a chord or rest event in one
 * main section, then adds a fixed solo placeholder and a one-bar style track before handing the
 * song to the app state. toEvent turns a recorded note into an event at a fixed 120 bpm, and
 * toRecordNotes reverses that for the first solo section.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.dto.taldavia.Event
import com.solnelin.pianocompanionengine.dto.taldavia.EventChord
import com.solnelin.pianocompanionengine.dto.taldavia.RelativeChordDescriptor
import com.solnelin.pianocompanionengine.dto.taldavia.Section
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import com.solnelin.pianocompanionengine.dto.taldavia.TagDto
import com.solnelin.pianocompanionengine.dto.taldavia.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import timing.DurationBeats

class SongExporter(val chordService: ChordFinder, scaleService: ScaleService) {

    /**
     * This is the tick count of a whole note; in 4/4 it is also one bar, which toEvent relies on
     * when it splits ticks into bar and start.
     */
    val ticksPerWhole = 128
    // 120 BPM expressed in ticks per millisecond, at 32 ticks per beat
    val ticksPerMillisecond = 120 / 60000.0 * 32
    // Local chord ids mapped to the ids used by the exported song format
    val chordIds = mapOf<Int,Int>(
        10 to 1,
        11 to 2,
        12 to 5,
        13 to 3,
        14 to 6,
        15 to 7,
        16 to 4,
        100 to 8,
        17 to 11,
        18 to 12,
        19 to 14,
        1900 to 62,
        1901 to 26,
        1902 to 22,
        1903 to 19,
        20 to 16,
        2000 to 20,
        21 to 21,
        22 to 15,
        2200 to 64,
        2201 to 65,
        2203 to 18,
        23 to 17,
        2300 to 86,
        24 to 61,
        104 to 10,
        105 to 77,
        25 to 32,
        2502 to 36,
        2503 to 32,
        101 to 31,
        26 to 34,
        2600 to 37,
        2602 to 34,
        27 to 68,
        2701 to 76,
        2702 to 73,
        2703 to 68,
        28 to 70,
        2800 to 74,
        2802 to 70,
        29 to 23,
        2902 to 78,
        2903 to 23,
        30 to 13,
        32 to 44,
        3202 to 44,
        102 to 41,
        33 to 42,
        3302 to 42,
        3303 to 84,
        36 to 47,
        3602 to 47,
        103 to 45,
        37 to 46,
        3702 to 46
    )

    /**
     * Delta in ms becomes ticks at 0.064 per ms, so delta 1000 gives tick 64, bar 0, start 64,
     * with bars always 128 ticks whatever the meter. Note 61 splits into note 1, octave 5, and the
     * length from delta to end is at least one tick.
     */
    fun toEvent(rec: RecordNoteDto, end: Long): Event {
        val tick = DurationBeats.round(rec.delta * ticksPerMillisecond)
        val e = Event()
        e.bar = tick / ticksPerWhole
        e.start = tick % ticksPerWhole
        e.duration = maxOf(1, DurationBeats.round((end - rec.delta) * ticksPerMillisecond))
        e.velocity = 100
        e.note = rec.note % 12
        e.octave = rec.note / 12
        return e
    }

    /**
     * The inverse of toEvent for a shared song: the first section of the solo track becomes the
     * take's note-on and note-off records (as in RecordSongConverter, which stays out of the build).
     */
    fun toRecordNotes(song: Song): Array<RecordNoteDto>? {
        val solo = song.solo
        // Returns null when there is no solo track, no first section or no events.
        val section = solo?.sections?.firstOrNull() ?: return null
        val events = section.items ?: return null
        if (events.isEmpty()) return null

        // Zero or negative meter values fall back to 4/4 and 120 bpm.
        val denom = if (solo.denumerator > 0) solo.denumerator else 4
        val num = if (solo.numerator > 0) solo.numerator else 4
        val bpm = solo.tempo ?: 120
        // For 3/4 this gives 32 ticks per beat and 96 per bar.
        val ticksPerBeat = ticksPerWhole / denom
        val ticksPerBar = num * ticksPerBeat
        // With 32 ticks per beat at 120 bpm one tick is 15.625 ms, the inverse of ticksPerMillisecond.
        val msPerTick = 60 * 1000.0 / (bpm * ticksPerBeat)

        val result = mutableListOf<RecordNoteDto>()
        events.forEach { event ->
            val midi = (event.octave ?: 4) * 12 + (event.note ?: 0)
            val startTick = event.bar * ticksPerBar + event.start
            result.add(RecordNoteDto(Math.round(startTick * msPerTick), midi, true))
            result.add(RecordNoteDto(Math.round((startTick + event.duration) * msPerTick), midi, false))
        }
        // Booleans sort false first, so a note-off at the same ms as a note-on comes before it and
        // a repeated note is not cut short.
        result.sortWith(compareBy({ it.delta }, { it.isOn }))
        return result.toTypedArray()
    }

    fun exportSong(description: String, track: com.solnelin.pianocompanionengine.sequencer.Track, result: (Any?) -> Unit) {
        var song = Song()
        song.keyTypeId = track.scaleId
        song.keyTone = track.scaleSemitone ?: Semitone.C
        song.main!!.tempo = track.tempo
        song.main!!.numerator = track.beatsPerMeasure
        song.main!!.denumerator = 4
        var chords = mutableListOf<String>()
        // Removing <, > and | turns I<maj7> into Imaj7; items without a relative chord add nothing
        // to the title.
        for (r in track.Items) {
            if (r.chord != null) {
                if (r.chord.relativeChord != null && r.chord.relativeChord.isNotEmpty()) {
                    chords.add(r.chord.relativeChord.replace("<", "|").replace(">", "").replace("|", ""))
                }
            }
        }
        // The title keeps at most 12 chord names, and anything past that becomes a single "...".
        if (chords.size > 12) {
            chords = chords.take(12).toMutableList()
            chords.add("...")
        }
        song.name = chords.joinToString(" ")
        song.description = description
        val sections = mutableListOf<Section>()
        val tags = mutableListOf<TagDto>()
        tags.add(TagDto().apply {
            name = "pianocompanion"
        })
        song.tags = tags.toTypedArray()
        val section = Section()
        val events = mutableListOf<Event>()
        var tick = 0
        // These are ticks per bar with the denominator fixed at 4 above, so 3 beats per measure
        // give 96.
        val bar = song.main!!.numerator * (ticksPerWhole / song.main!!.denumerator)
        var e: Event? = null
        for (r in track.Items) {
            for (i in 0 until r.repeats) {
                e = Event()
                val chord = EventChord()
                // Silence items and items without a chord become rest events of type 0, with no
                // chord or octave set.
                if (r.chord != null && r.type != TrackItemType.Silence) {
                    // A chord with no export id, or one without a relative name, throws before
                    // saveSong runs, so nothing is saved and result is never called;
                    // ValidationException carries the local chord id in code.
                    if (!chordIds.containsKey(r.chord.chordId)) {
                        throw ValidationException(ChordFormatter.stripMarkup(ChordFormatter.trackChordName(r.chord))).apply { code = r.chord.chordId }
                    }

                    if (r.chord.relativeChord == null || r.chord.relativeChord.isEmpty()) {
                        throw DataException(ChordFormatter.stripMarkup(ChordFormatter.trackChordName(r.chord)))
                    }
                    chord.id = chordIds[r.chord.chordId]!!
                    chord.inversion = r.chord.inversion
                    chord.root = r.chord.semitone
                    // The formula is copied element by element into a boxed nullable array, as the
                    // field type requires.
                    chord.formula = r.chord.formula.let { f -> Array<Int?>(f.size) { f[it] } }
                    chord.relative = RelativeChordDescriptor()
                    chord.relative!!.name = r.chord.relativeChord
                    chord.relative!!.position = r.chord.scalePosition
                    // Unlike the title, the bar is kept here, so I<maj7> becomes I|maj7.
                    chord.relative!!.name = chord.relative!!.name!!.replace("<", "|").replace(">", "")
                    e.octave = r.octave
                    e.chord = chord
                    e.type = 1
                } else
                    e.type = 0
                // Each repeat starts where the previous one ended and is split into bar and offset
                // within the bar.
                e.bar = tick / bar
                e.start = tick % bar
                // A quarter beat is 32 ticks, so a duration of two beats spans 64 ticks.
                e.duration = ticksPerWhole / song.main!!.denumerator * DurationBeats.toBeats(r.duration)
                events.add(e)
                tick += e.duration
            }
        }

        if (e != null) {
            // The bar count is the last event's bar plus its end rounded up to whole bars. With
            // 96-tick bars, bar 2, start 64 and duration 64 give 2 + 223/96 = 4. With no items,
            // bars keeps its default.
            section.bars = e.bar + (e.start + e.duration + bar - 1) / bar
        }

        section.items = events.toTypedArray()
        sections.add(section)
        song.main!!.sections = sections.toTypedArray()
        // The solo track is an empty one-bar 4/4 section at 120 bpm, so toRecordNotes returns null
        // for a song exported here.
        song.solo = Track().apply {
            numerator = 4
            denumerator = 4
            instrument = 0
            volume = 1.0f
            channel = 1
            name = "Solo"
            tempo = 120
            this.sections = arrayListOf(Section().apply {
                type = 0
                bars = 1
                items = arrayOf()
            }).toTypedArray()
        }

        // The accompaniment is one 4/4 bar. It holds notes 0 to 5 at octave 5, with the first
        // flagged as bass, plus a bass note 0 at octave 3, each lasting the full 128 ticks.
        song.accompaniment = arrayListOf(Track().apply {
            numerator = 4
            denumerator = 4
            instrument = 0
            volume = 1.0f
            channel = 1
            name = "Style"
            tempo = 120
            this.sections = arrayListOf(Section().apply {
                type = 0
                bars = 1
                val events = arrayListOf<Event>()
                for (i in 0..5) {
                    val bassOrChord = Event()
                    if (i == 0) bassOrChord.bass = true
                    bassOrChord.duration = 128
                    bassOrChord.octave = 5
                    bassOrChord.start = 0
                    bassOrChord.bar = 0
                    bassOrChord.note = i
                    bassOrChord.velocity = 100
                    events.add(bassOrChord)
                }
                val bass = Event()
                bass.duration = 128
                bass.bar = 0
                bass.start = 0
                bass.octave = 3
                bass.note = 0
                bass.velocity = 100
                bass.bass = true
                events.add(bass)
                items = events.toTypedArray()
            }).toTypedArray()
        }).toTypedArray()

        // The app state saves the song, and its callback value is passed unchanged to result.
        AppContainer.instance.appState.saveSong(song) { result(it) }
    }
}
