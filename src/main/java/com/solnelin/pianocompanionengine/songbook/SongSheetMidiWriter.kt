/*
 * Converts a song sheet into three MIDI tracks and can store them to a stream. build walks each
 * section's chord segments in reading order with one running tick counter shared by the chord and
 * bass tracks, so each segment starts where the previous one ended. The tempo track receives the
 * name, meter, tempo, optional key and one marker per section. lengthInTicks repeats the same
 * duration arithmetic without building tracks, and sharpsFlatsFor turns a key into the signed
 * sharps/flats count used by the key-signature event.
 */
package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Semitone
import midi.MidiFile
import midi.MidiTrack
import midievent.KeySignatureEvent
import midievent.MarkerEvent
import midievent.TempoEvent
import midievent.TimeSignatureEvent
import midievent.TrackNameEvent
import java.io.FileOutputStream
import java.io.IOException

/**
 * Builds a type-1 MIDI file from a [SongSheet]: channel 0 carries the chords,
 * channel 1 the bass, both PPQN 480, with the sheet tempo and key signature set in the
 * tempo track. Chords without notes are skipped.
 */
object SongSheetMidiWriter {

    const val PPQN = 480
    const val CHORD_CHANNEL = 0
    const val BASS_CHANNEL = 1
    const val CHORD_VELOCITY = 100
    const val BASS_VELOCITY = 80

    @JvmStatic
    val chordBaseNote: Int
        get() = 48

    @JvmStatic
    val bassBaseNote: Int
        get() = chordBaseNote - 12

    @JvmStatic
    @JvmOverloads
    fun build(sheet: SongSheet, trackName: String? = null): MidiFile {
        // Non-positive meter or tempo values fall back to 4 beats and 120 BPM; the numerator also
        // serves as the default segment length in beats.
        val numerator = sheet.beatsPerMeasure.takeIf { it > 0 } ?: 4
        val tempoBpm = sheet.tempoBpm.takeIf { it > 0 } ?: 120

        val tempoTrack = MidiTrack()
        val chordTrack = MidiTrack()
        val bassTrack = MidiTrack()

        tempoTrack.addEvent(TrackNameEvent(0L, 0L, 3, trackName?.takeIf { it.isNotEmpty() } ?: sheet.title))
        tempoTrack.addEvent(TimeSignatureEvent(0L, 0L, numerator, 4, 24, 8))
        // Microseconds per quarter note: 120 BPM gives 60,000,000 / 120 = 500,000.
        tempoTrack.addEvent(TempoEvent(60_000_000 / tempoBpm, 0L, 0L))
        sheet.key?.let { tempoTrack.addEvent(KeySignatureEvent(sharpsFlatsFor(it), 0, 0L, 0L)) }
        chordTrack.addEvent(TrackNameEvent(0L, 0L, 3, "Chords"))
        bassTrack.addEvent(TrackNameEvent(0L, 0L, 3, "Bass"))

        var tick = 0L
        sheet.sections.forEachIndexed { sectionIndex, section ->
            val segments = segmentsInReadingOrder(section)
            // Sections without playable chords add no marker and no time, matching lengthInTicks.
            if (segments.isEmpty()) return@forEachIndexed
            // Fallback numbering uses the index in the full section list, so a skipped section
            // still uses up its number.
            val label = section.label.ifEmpty { "Section ${sectionIndex + 1}" }
            tempoTrack.addEvent(MarkerEvent(tick, 0L, 6, label))
            for (segment in segments) {
                // A 4-beat segment lasts 4 * 480 = 1920 ticks.
                val duration = segment.beatsOrDefault(numerator).toLong() * PPQN
                segment.formulaOrEmpty().forEach { offset ->
                    val note = chordBaseNote + offset
                    // Chord tones are formula offsets above note 48; any outside the MIDI range
                    // 0..127 are dropped.
                    if (note in 0..127) chordTrack.addNote(CHORD_CHANNEL, note, CHORD_VELOCITY, tick, duration)
                }
                // A slash bass takes precedence over the root, and pitchClass keeps the note
                // within 36..47.
                val bassRoot = segment.bass ?: segment.root
                if (bassRoot != null) {
                    bassTrack.addNote(
                        BASS_CHANNEL,
                        bassBaseNote + pitchClass(bassRoot.value),
                        BASS_VELOCITY,
                        tick,
                        duration
                    )
                }
                // Time advances even when no note was added, so the chord and bass tracks stay
                // aligned.
                tick += duration
            }
        }

        return MidiFile(PPQN, listOf(tempoTrack, chordTrack, bassTrack)).also {
            it.format = 1
        }
    }

    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun write(sheet: SongSheet, out: FileOutputStream, trackName: String? = null) {
        build(sheet, trackName).store(out)
    }

    /**
     * Total duration of the rendered song in ticks.
     */
    @JvmStatic
    fun lengthInTicks(sheet: SongSheet): Long {
        // Uses the same fallback as build so the sum equals the rendered length.
        val numerator = sheet.beatsPerMeasure.takeIf { it > 0 } ?: 4
        return sheet.sections.sumOf { section ->
            segmentsInReadingOrder(section).sumOf { it.beatsOrDefault(numerator).toLong() * PPQN }
        }
    }

    /**
     * Wraps negatives into 0..11: -1 gives ((-1 % 12) + 12) % 12 = 11.
     */
    private fun pitchClass(value: Int): Int = ((value % 12) + 12) % 12

    /**
     * Parsed chords of a section in reading order: line order, and within a line,
     * by character offset.
     */
    private fun segmentsInReadingOrder(section: SongSheetSection): List<ChordSegment> =
        section.lines.flatMap { line ->
            line.segments.filter { it.formulaOrEmpty().isNotEmpty() }.sortedBy { it.charOffset }
        }

    @JvmStatic
    fun sharpsFlatsFor(key: Semitone): Int {
        // Multiplying by 7 walks the circle of fifths: pitch class 7 gives 49 % 12 = 1, one sharp;
        // 5 gives 35 % 12 = 11, mapped below to -1, one flat.
        val value = (pitchClass(key.value) * 7) % 12
        return when {
            // Value 6 can be written either way, so the key's accidental chooses six flats or six
            // sharps.
            value == 6 -> if (key.accidental == Accidental.Flat) -6 else 6
            value <= 5 -> value
            else -> value - 12
        }
    }
}
