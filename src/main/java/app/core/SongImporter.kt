package app.core

import androidx.appcompat.widget.ImportStats
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.BassType
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.Semitone
import practice.CandidateTiming
import practice.ChordFingerPredicate
import practice.ParseOutcome
import practice.PracticeMidiParser
import practice.PracticeSong
import practice.TitledResult
import java.io.IOException
import java.io.InputStream
import kotlin.math.roundToInt

/**
 * Converts a MIDI file into a studio [Track], with chords named at Basic difficulty.
 * Returns [ParseOutcome.UNREADABLE] if the file can't be read and [ParseOutcome.NO_CHORDS]
 * if no chord could be placed.
 */
@Suppress("UNCHECKED_CAST")
fun importSong(
    input: InputStream,
    title: String,
    chordService: ChordFinder,
    namer: ChordSuggester2,
): ParseOutcome {
    val song: PracticeSong = try {
        PracticeMidiParser.parseMidi(input, title)
    } catch (e: IOException) {
        // Only IOException maps to UNREADABLE. Other exceptions from parsing propagate.
        return ParseOutcome.UNREADABLE
    }

    val progression = ChordProgressionBuilder.buildChordProgression(song, namer)
    // At most 400 chords are placed.
    val imported = if (progression.isNotEmpty()) {
        val timeline = song.timeline
        // The median gap between successive onsets within the song serves as one beat.
        val ticks = timeline.beats.map { it.time }.filter { it in 0..song.lastTick }.sorted()
        // Only positive gaps are kept, so repeated onsets don't drag the median to zero. For an
        // even count, the upper of the two middle gaps is taken.
        val gaps = ticks.zipWithNext { b, a -> a - b }.filter { it > 0 }.sorted()
        val sixteenthMs = if (gaps.isEmpty()) 500.0 else gaps[gaps.size / 2].toDouble()
        // Gaps of 250 ms give 240 bpm and 1000 ms gives 60. A 100 ms gap would give 600, which is
        // clamped to 240.
        val bpm = (60_000.0 / sixteenthMs).roundToInt().coerceIn(40, 240)
        // Bar starts (sub 0) carry the bar's beat count in subdivisions.
        val songEvents = timeline.beats.filter { it.time >= 0 && it.sub == 0 }
        // The most frequent beats-per-bar among the bar starts is used, clamped to 1..12,
        // with 4 when there are none.
        val meter = songEvents.groupingBy { it.subdivisions }.eachCount()
            .maxByOrNull { it.value }?.key?.coerceIn(1, 12) ?: 4

        val track = Track(bpm, meter)
        var placed = 0
        for ((timingIndex, timing) in progression.withIndex()) {
            // Only placed chords count toward the 400 limit. Skipped ones don't.
            if (placed >= 400) break
            val candidate = timing.candidate
            val chord = candidate.chord
            val kind = candidate.kind
            // A chord without a root, or with an id the finder doesn't know, is skipped.
            val rootStep = chord.root ?: continue
            val determinedRoot = chordService.getChordById(chord.position) ?: continue
            // An inversion keeps its bass index; anything else plays in root position.
            val inversion = if (kind == BassType.Inversion && candidate.bass >= 0) candidate.bass else 0
            val displayChord = chordService.transposeChord(inversion, determinedRoot, rootStep) ?: continue
            val semitone = when (kind) {
                BassType.ForeignBass -> {
                    val accidental = if (ChordUtils.getDiatonicIndex(chord) >= 0) Accidental.Sharp else Accidental.Flat
                    Semitone.resolveSemitone(timing.bassPc, accidental)
                }
                else -> null
            }
            // Repeats = beats until the next chord starts (the last chord uses its own end), at least one.
            val nextStart = if (timingIndex + 1 < progression.size) progression[timingIndex + 1].startTick else timing.endTick
            // With a 500 ms beat, a 1200 ms span gives 2.4, which rounds to 2 repeats.
            val repeats = ((nextStart - timing.startTick) / sixteenthMs).roundToInt()
                .coerceAtLeast(1)
            val item = TrackItem(TrackItemChord(displayChord, semitone, false))
            item.setOctave(3)
            item.setDuration(1f)  // one beat; repeats carry the length
            item.setRepeats(repeats)
            track.addItem(item, -1)
            placed++
        }
        if (placed != 0) {
            // The key comes from the progression's first entry, whether or not that entry was
            // placed.
            detectKeyAndMode(progression)?.let { (root, minor) ->
                // scale ids: 445 for minor, 268 for major
                track.setScale(if (minor) 445 else 268, root)
            }
            // The last argument is true when any chord of the progression was left out.
            ImportStats(placed, track, progression.size > placed)
        } else {
            null
        }
    } else {
        null
    }

    // no chord could be placed
    return if (imported == null) ParseOutcome.NO_CHORDS else TitledResult(imported, title)
}

/**
 * Takes the song's key root and mode from the first identified chord: minor if it has a
 * minor third and no major third above its root, major otherwise.
 */
fun detectKeyAndMode(chords: List<CandidateTiming>): Pair<Semitone, Boolean>? {
    val first = chords.firstOrNull() ?: return null
    val root = first.candidate.chord.root ?: return null
    // The root is brought into 0..11 even for negative values, so -1 becomes 11.
    val rootValue = ((root.value % 12) + 12) % 12
    // tests an interval in semitones above the root
    val predicate = ChordFingerPredicate(first, rootValue)
    val minor = predicate.invoke(3) && !predicate.invoke(4)
    return Pair(root, minor)
}
