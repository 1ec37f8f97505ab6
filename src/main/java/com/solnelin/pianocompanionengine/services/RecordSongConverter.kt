/*
 * Converts between three forms of a tune: raw note-on/note-off recordings with millisecond deltas,
 * taldavia songs whose tracks hold sections of events placed by bar and tick, and sequencer tracks
 * made of chord items with beat durations and repeat counts. Recordings become a song's solo track
 * (buildSong, createAndSaveSong), and toRecordNotes turns that solo track back into recordings.
 * Sequencer tracks become a song's main track of chord events plus fixed solo and accompaniment
 * tracks (saveTrackAsSong), and toSequencerTrack turns the main track back into grouped items.
 * Chord ids are translated both ways through chordIdMap, and relative chord names go through
 * encodeName and decodeName. Loading and saving go through AppContainer's serviceClient, which
 * hands its result to a callback.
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
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import com.solnelin.pianocompanionengine.sequencer.Track as SequencerTrack

// Converts between recorded notes, sequencer tracks and taldavia songs
class RecordSongConverter(
    private val chordService: ChordLibrary,
    private val scaleService: ScaleService
) {
    /**
     * Thrown by saveTrackAsSong when a chord's local id has no entry in chordIdMap; the message is
     * the chord symbol and chordId2 holds the unmapped id.
     */
    class UnknownChordException(message: String, val chordId2: Int) : RuntimeException(message)

    /**
     * Thrown by saveTrackAsSong when a mapped chord has a null or empty relative chord name.
     */
    class EmptyRelativeChordException(message: String, private val chordId: Int) : RuntimeException(message)

    private val tempo = 120
    private val numerator = 4
    private val denominator = 4
    /**
     * At 4/4 this is 128 / 4 = 32 ticks per beat, so a whole note is 128 ticks.
     */
    private val ticksPerBeat: Int = 128 / denominator
    /**
     * 4 beats × 32 ticks = 128 ticks per bar.
     */
    private val ticksPerBar: Int = numerator * ticksPerBeat
    /**
     * At 120 bpm this is 120 / 60000 × 32 = 0.064 ticks per millisecond.
     */
    private val ticksPerMs: Double = (tempo / (60 * 1000.0)) * ticksPerBeat

    // Local chord id to taldavia chord id
    private val chordIdMap =
        mapOf(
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
            3702 to 46,
        )

    /**
     * Turns one note-on and the delta of its matching note-off into an event at the fixed 120 bpm
     * 4/4 grid.
     */
    private fun toEvent(
        dto: RecordNoteDto,
        endDelta: Long,
    ): Event {
        // For example, a delta of 2500 ms gives 160 ticks, which is bar 1, start 32.
        val start = (dto.delta * ticksPerMs).roundToInt()
        return Event().apply {
            this.bar = start / ticksPerBar
            this.start = start % ticksPerBar
            // A note-off at the same moment as its note-on still gets a duration of 1 tick.
            this.duration = maxOf(1, ((endDelta - dto.delta) * ticksPerMs).roundToInt())
            this.velocity = 100
            // MIDI note 61 splits into note 1 and octave 5, which toRecordNotes joins back as 5 ×
            // 12 + 1.
            this.note = dto.note % 12
            this.octave = dto.note / 12
        }
    }

    /**
     * Builds one section in the class's 4/4 metre holding the given events over the given number
     * of bars.
     */
    private fun createSection(
        events: Array<Event>,
        bars: Int,
    ): Section =
        Section().apply {
            this.numerator = this@RecordSongConverter.numerator
            this.denumerator = this@RecordSongConverter.denominator
            this.type = 0
            this.bars = bars
            this.items = events
        }

    /**
     * Pairs each note-on with the next note-off of the same pitch and returns the events sorted by
     * position.
     */
    private fun toEvents(dtos: Array<RecordNoteDto>): Array<Event> {
        val events = mutableListOf<Event>()
        val activeNotes = mutableMapOf<Int, RecordNoteDto>()
        dtos.forEach {
            if (it.isOn) {
                // A second note-on for a pitch that is still sounding replaces the earlier one,
                // which then produces no event.
                activeNotes[it.note] = it
            } else {
                // A note-off with no pending note-on is ignored.
                activeNotes.remove(it.note)?.let { on -> events.add(toEvent(on, it.delta)) }
            }
        }

        if (activeNotes.isNotEmpty()) {
            // Notes never released end at the last recording's delta; with no recordings the
            // fallback is 0.
            val last = dtos.lastOrNull()?.delta ?: 0L
            activeNotes.values.forEach { on -> events.add(toEvent(on, last)) }
        }

        // Events are added in note-off order, so this puts them back in start order.
        events.sortWith(compareBy({ it.bar }, { it.start }))

        return events.toTypedArray()
    }

    /**
     * Replaces the song's solo track with an empty one-bar 4/4 track at 120 bpm.
     */
    private fun addSoloTrack(song: Song) {
        song.solo =
            Track().apply {
                numerator = 4
                denumerator = 4
                instrument = 0
                volume = 1f
                channel = 1
                name = "Solo"
                tempo = 120
                sections =
                    listOf(
                        Section().apply {
                            type = 0
                            bars = 1
                            items = listOf<Event>().toTypedArray()
                        },
                    ).toTypedArray()
            }
    }

    /**
     * Sets a single accompaniment track holding one bar of events that all start at tick 0.
     */
    private fun addAccompanimentTrack(song: Song) {
        song.accompaniment =
            listOf(
                Track().apply {
                    numerator = 4
                    denumerator = 4
                    instrument = 0
                    volume = 1f
                    channel = 1
                    name = "Style"
                    tempo = 120
                    sections =
                        listOf(
                            Section().apply {
                                type = 0
                                bars = 1
                                items =
                                    (0..5)
                                        .map { note ->
                                            Event().apply {
                                                // Only the first of notes 0 to 5 in octave 5 is
                                                // marked as bass.
                                                if (note == 0) {
                                                    this.bass = true
                                                }
                                                // 128 ticks fill one whole 4/4 bar.
                                                duration = 128
                                                this.octave = 5
                                                start = 0
                                                bar = 0
                                                this.note = note
                                                velocity = 100
                                            }
                                        }.toMutableList()
                                        .apply {
                                            // Adds note 0 in octave 3 as a further bass event next
                                            // to the six upper notes.
                                            add(
                                                Event().apply {
                                                    duration = 128
                                                    bar = 0
                                                    start = 0
                                                    this.octave = 3
                                                    note = 0
                                                    velocity = 100
                                                    this.bass = true
                                                },
                                            )
                                        }.toTypedArray()
                            },
                        ).toTypedArray()
                },
            ).toTypedArray()
    }

    /**
     * For example "V<IV>" becomes "V|IV"; decodeName turns it back into "V<IV>".
     */
    fun encodeName(name: String): String = name.replace("<", "|").replace(">", "")

    /**
     * Fetches a song by id and hands its main track, converted by toSequencerTrack, to the
     * callback.
     */
    fun loadTrack(
        songId: String,
        result: (SequencerTrack?) -> Unit,
    ) {
        AppContainer.getInstance().serviceClient.loadSong(songId) {
            result(toSequencerTrack(it))
        }
    }

    /**
     * Builds a song whose solo track holds the recorded notes and whose main track is an empty
     * section of the same length.
     */
    fun buildSong(
        name: String,
        records: Array<RecordNoteDto>,
    ): Song {
        val song = Song()
        song.name = name
        song.keyTone = Semitone.getDefault()
        song.keyTypeId = ScaleService.wholeToneScale
        song.tags = listOf(TagDto().apply { this.name = "pianocompanion" }).toTypedArray()

        // Events are sorted by position, but the latest end is not always on the last event, so
        // all ends are compared.
        val events = records.let(::toEvents)
        val last =
            events.fold(null as Int?) { acc, it ->
                val current = it.bar * ticksPerBar + it.start + it.duration
                if (acc == null || acc < current) {
                    current
                } else {
                    acc
                }
            }
        // For example, a latest end of 300 ticks gives ceil(300 / 128) = 3 bars; no events gives 1
        // bar.
        val bars = maxOf(1, ceil((last ?: 0).toDouble() / ticksPerBar).toInt())

        // The !! throws NullPointerException if the new song has no solo track.
        song.solo!!.apply {
            this.name = name
            tempo = this@RecordSongConverter.tempo
            numerator = this@RecordSongConverter.numerator
            denumerator = this@RecordSongConverter.denominator
            channel = 1
            instrument = 0
            volume = 1f
            sections =
                listOf(
                    createSection(events, bars),
                ).toTypedArray()
        }
        // Giving the main track the same bar count keeps both tracks the same length.
        song.main!!.apply {
            this.name = "Main"
            tempo = this@RecordSongConverter.tempo
            numerator = this@RecordSongConverter.numerator
            denumerator = this@RecordSongConverter.denominator
            channel = 0
            instrument = 0
            volume = 1f
            sections =
                listOf(
                    createSection(listOf<Event>().toTypedArray(), bars),
                ).toTypedArray()
        }
        return song
    }

    /**
     * Joins the relative chord names of the items with spaces, keeping at most 12 and marking the
     * rest with "...".
     */
    fun buildTrackName(track: SequencerTrack): String {
        // Encoding and then dropping "|" flattens a name, so "V<IV>" becomes "VIV".
        var names = track.Items.mapNotNull { it.chord?.relativeChord }.filter { it.isNotEmpty() }.map{ encodeName(it).replace("|", "")}
        if (names.size > 12) {
            names = names.take(12) + listOf("...")
        }
        return names.joinToString(" ")
    }

    /**
     * Appends ">" only when "|" is present, so "V|IV" becomes "V<IV>" and plain names pass through
     * unchanged.
     */
    fun decodeName(name: String): String =
        if (name.indexOf("|") > -1) {
            name.replace("|", "<") + ">"
        } else {
            name
        }

    /**
     * Saves the song built from the recordings and passes the service's result on to the callback.
     */
    fun createAndSaveSong(
        name: String,
        records: Array<RecordNoteDto>,
        result: (Song?) -> Unit,
    ) {
        AppContainer.getInstance().serviceClient.saveSong(
            buildSong(name, records),
        ) {
            result(it)
        }
    }

    /**
     * Lays the track's items end to end as chord events on the main track, adds default solo and
     * accompaniment tracks, and saves the song.
     */
    fun saveTrackAsSong(
        description: String,
        track: SequencerTrack,
        result: (Song?) -> Unit,
    ) {
        val song = Song()
        song.keyTypeId = track.scaleId
        song.keyTone = track.scaleSemitone ?: Semitone.getDefault()
        song.main!!.apply {
            this.tempo = track.tempo
            this.numerator = track.beatsPerMeasure
            // The denominator is fixed at 4, so every beat is 32 ticks whatever the track says.
            this.denumerator = 4
        }
        song.name = buildTrackName(track)
        song.description = description
        val sections = mutableListOf<Section>()
        song.tags = listOf(TagDto().apply { this.name = "pianocompanion" }).toTypedArray()

        val section = Section()
        val events = mutableListOf<Event>()
        // For example, 3 beats per measure gives 3 × 32 = 96 ticks per bar.
        val ticksPerBar = song.main!!.numerator * (128 / song.main!!.denumerator)
        var lastItem: Event? = null
        var offset = 0
        track.Items.forEach { item ->
            repeat(item.repeats) {
                val event = Event()
                lastItem = event
                val chord = EventChord()
                val currentChord = item.chord
                // Silence items and items without a chord become type 0 events that only advance
                // the timeline.
                if (currentChord != null && item.type != TrackItemType.Silence) {
                    // These checks throw before saveSong is reached, so the callback is never
                    // called for a rejected track.
                    if(!chordIdMap.containsKey(currentChord.chordId))
                    {
                        throw UnknownChordException(currentChord.getChordSymbol().normalizeAccidentals(), currentChord.chordId)
                    }
                    val relativeChord = currentChord.relativeChord
                    if(relativeChord.isNullOrEmpty())
                    {
                        throw EmptyRelativeChordException(currentChord.getChordSymbol().normalizeAccidentals(), currentChord.chordId)
                    }
                    // The containsKey check above means this lookup is never null.
                    chord.id = chordIdMap[currentChord.chordId]!!
                    chord.inversion = currentChord.inversion
                    chord.root = currentChord.semitone
                    chord.formula = currentChord.formula.toTypedArray()
                    chord.relative = RelativeChordDescriptor()
                    chord.relative!!.name = currentChord.relativeChord
                    chord.relative!!.position = currentChord.scalePosition
                    // The name is stored encoded, so decodeName must be applied when reading it
                    // back.
                    chord.relative!!.name = encodeName(chord.relative!!.name!!)
                    event.octave = item.octave
                    event.chord = chord
                    event.type = 1
                } else {
                    event.type = 0
                }
                // With 96 ticks per bar, an offset of 200 gives bar 2, start 8.
                event.bar = offset / ticksPerBar
                event.start = offset % ticksPerBar
                // Beats are rounded before scaling, so a 2.4-beat item lasts 2 × 32 = 64 ticks.
                event.duration = item.duration.roundToInt() * (128 / song.main!!.denumerator)
                events.add(event)
                offset += event.duration
            }
        }
        // With no events, section.bars is left as the new Section holds it.
        lastItem?.let {
            // Bar count comes from the last event's end tick, rounded up to whole bars.
            section.bars = maxOf(1, ceil((it.bar * ticksPerBar + it.start + it.duration).toDouble() / ticksPerBar).toInt())
        }
        section.items = events.toTypedArray()
        sections.add(section)
        song.main!!.sections = sections.toTypedArray()
        // These replace whatever solo and accompaniment tracks the new song had.
        addSoloTrack(song)
        addAccompanimentTrack(song)
        AppContainer.getInstance().serviceClient.saveSong(
            song,
        ) {
            result(it)
        }
    }

    /**
     * Rebuilds note-on and note-off recordings from the first solo section; returns null when
     * there is no solo track, section or item, or when the items are empty.
     */
    fun toRecordNotes(song: Song): Array<RecordNoteDto>? {
        val solo = song.solo
        val section = solo?.sections?.firstOrNull() ?: return null
        val events = section.items ?: return null

        if (events.isEmpty()) return null

        // A numerator or denominator of 0 or less, or a missing tempo, falls back to the class's
        // 4/4 at 120 bpm.
        val denom = if (solo.denumerator > 0) solo.denumerator else denominator
        val num   = if (solo.numerator   > 0) solo.numerator   else numerator
        val bpm   = solo.tempo ?: tempo

        // Ticks per beat and per bar
        val tpb  = 128 / denom
        val tpBar = num * tpb
        // At 120 bpm and 32 ticks per beat this is 60000 / 3840 = 15.625 ms per tick, so tick 160
        // maps to 2500 ms.
        val tpm   = 60 * 1000.0 / (bpm * tpb)   // ms per tick

        val result = mutableListOf<RecordNoteDto>()

        events.forEach { event ->
            val midi = (event.octave ?: 4) * 12 + (event.note ?: 0)
            val startTick = event.bar * tpBar + event.start

            result.add(RecordNoteDto((startTick * tpm).roundToLong(), midi, true))
            result.add(RecordNoteDto(((startTick + event.duration) * tpm).roundToLong(), midi, false))
        }

        // false sorts before true, so at equal times a note-off comes before a note-on and
        // toEvents ends a repeated pitch before starting it again.
        result.sortWith(compareBy({ it.delta }, { it.isOn }))
        return result.toTypedArray()
    }

    /**
     * Reads the song's main track into sequencer items, merging runs of matching chord events into
     * one item with a repeat count.
     */
    fun  toSequencerTrack(it: Song): SequencerTrack {
        val song = it.main!!
        var track = SequencerTrack()
        track.tempo = song.tempo ?: 120
        track.beatsPerMeasure = song.numerator
        track.scaleId = it.keyTypeId ?: ScaleService.wholeToneScale
        track.scaleSemitone = it.keyTone
        track.playOnce = true


        val Items = mutableListOf<TrackItem>()
        // A denumerator of 0 makes this division throw ArithmeticException.
        val ticksPerBeat: Int = 128 / song.denumerator
        val beatsPerBar: Int = song.numerator

        song.sections!!.forEach { section ->

            // Group consecutive identical chord events into single TrackItems with repeat counts
            var i = 0
            while (i < section.items!!.size) {
                val current = section.items!![i]
                val bar = current.bar
                val start = current.start
                val chord = current.chord

                // Events without a chord, including type 0 events from saveTrackAsSong, produce no
                // item, so their time is not kept.
                if (chord != null) {
                    val item = TrackItem()
                    // Integer division drops partial beats: 64 ticks give 2.0 beats, and 48 ticks
                    // give 1.0.
                    item.duration = (current.duration / ticksPerBeat).toFloat()
                    item.octave = current.octave ?: 4
                    item.chord = TrackItemChord()
                    // Throws when the taldavia id has no local id in chordIdMap.
                    item.chord!!.chordId = findChordKey(chord.id)!!
                    item.chord!!.inversion = chord.inversion ?: 0
                    item.chord!!.semitone = chord.root
                    // The !! throws if the chord library has no chord for the mapped local id.
                    item.chord!!.name = chordService.getChordById(item.chord!!.chordId)!!.getDisplayName()
                    item.chord!!.formula = chord.formula!!.toIntArray()
                    // A missing relative name becomes an empty string, which decodeName leaves
                    // unchanged.
                    item.chord!!.relativeChord = decodeName(chord.relative!!.name?: "")
                    item.chord!!.scalePosition = chord.relative!!.position
                    item.formula = chord.formula!!.toIntArray()
                    Items.add(item);

                    // Count consecutive identical events starting from next
                    var j = i + 1
                    // Root, formula, id and duration must match; inversion, octave and relative
                    // name are not compared, so the merged item takes them from the first event.
                    while (j < section.items!!.size &&
                        section.items!![j].chord != null && current.chord != null &&
                        section.items!![j].chord!!.root == current.chord!!.root &&
                        (section.items!![j].chord!!.formula!! contentEquals current.chord!!.formula!!) &&
                        section.items!![j].chord!!.id == current.chord!!.id &&
                        section.items!![j].duration == current.duration
                    ) {
                        item.repeats++
                        j++
                    }
                    // Moves past every merged event, so each event is read only once.
                    i = j
                } else {
                    i++
                }
            }
        }

        track.Items = Items.toTypedArray()

        return track
    }

    /**
     * Several local ids map to the same taldavia id, so the first matching key in map order is
     * returned.
     */
    fun  findChordKey(i: Int): Int? {
        // Scans the map linearly; for example, taldavia id 32 is reached from both 25 and 2503,
        // and 25 comes first.
        for (key in chordIdMap.keys) {
            val value = chordIdMap[key]
            if (value != null && value == i) {
                return key
            }
        }
        return null
    }
}
