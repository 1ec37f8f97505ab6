/*
 * Turns a loaded Song into a sequencer Track and passes it to onSuccess. invoke walks each
 * section's items in order and makes one TrackItem per chord event. Runs of identical consecutive
 * chords are folded into a single item with a repeat count. Chord ids are mapped back through the
 * exporter's chordIds table, and chord names come from its chordService. The track is set to play
 * once, with defaults when the song gives no tempo or key type.
 */
package app.callbacks

import com.solnelin.pianocompanionengine.dto.taldavia.Song
import com.solnelin.pianocompanionengine.sequencer.Track as SequencerTrack
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.SongExporter

/**
 * Converts a downloaded song into a sequencer track and hands it to [onSuccess] (the song list's
 * preview and download load songs through it).
 */
@Suppress("UNCHECKED_CAST")
class SongTrackConverter(
    private val onSuccess: Function1<Any?, Any?>,
    private val songText: SongExporter,
) : (Any?) -> Unit {
    override fun invoke(loadedSong: Any?) {
        val song = loadedSong as Song

        val main = song.main!!
        val track = SequencerTrack()
        track.tempo = main.tempo ?: 120
        track.beatsPerMeasure = main.numerator
        track.scaleId = song.keyTypeId ?: 268
        track.scaleSemitone = song.keyTone
        track.isPlayOnce = true

        val elements = ArrayList<TrackItem>()
        // The ratio is 128 divided by the time signature's denominator, and each event's duration
        // is divided by it. With a denominator of 4 the ratio is 32, so an event lasting 64
        // becomes 2.0.
        val durationRatio = 128 / main.denumerator
        main.numerator

        val sections = main.sections!!
        for (section in sections) {
            var i = 0
            while (i < section.items!!.size) {
                val event = section.items!![i]
                event.bar
                event.start
                if (event.chord != null) {
                    val chord = event.chord!!
                    val trackItem = TrackItem()
                    trackItem.duration = (event.duration / durationRatio).toFloat()
                    trackItem.octave = event.octave ?: 4
                    trackItem.chord = TrackItemChord()

                    // the exporter maps local chord ids to exported ones; look up the local id
                    val chordIds = songText.chordIds
                    // This is a reverse lookup: it takes the first key whose mapped value equals
                    // the song's chord id.
                    val chordIdInExport = chordIds.keys.firstOrNull { chordIds[it] == chord.id }
                    trackItem.chord.chordId = chordIdInExport!!
                    trackItem.chord.inversion = chord.inversion ?: 0
                    trackItem.chord.semitone = chord.root
                    trackItem.chord.name = songText.chordService.getChord(trackItem.chord.chordId)!!.suffix
                    trackItem.chord.formula = chord.formula!!.requireNoNulls().toIntArray()

                    var relativeName = chord.relative!!.name ?: ""
                    // A bar-separated name gets angle brackets: V|7 becomes V<7>.
                    if (relativeName.indexOf("|") > -1) {
                        relativeName = relativeName.replace("|", "<") + ">"
                    }
                    trackItem.chord.relativeChord = relativeName
                    trackItem.chord.scalePosition = chord.relative!!.position
                    trackItem.formula = chord.formula!!.requireNoNulls().toIntArray()
                    elements.add(trackItem)

                    // identical consecutive chords are merged into repeats
                    while (true) {
                        // Each following item with the same root, formula, chord id and duration
                        // adds one repeat to trackItem. The loop stops with i on the first item
                        // that differs, or past the end, so the outer loop starts there next.
                        i++
                        if (i >= section.items!!.size) {
                            break
                        }
                        val next = section.items!![i]
                        if (next.chord == null || event.chord == null) {
                            break
                        }
                        if (next.chord!!.root != event.chord!!.root) {
                            break
                        }
                        if (!next.chord!!.formula!!.contentEquals(event.chord!!.formula!!)) {
                            break
                        }
                        if (next.chord!!.id != event.chord!!.id || next.duration != event.duration) {
                            break
                        }
                        trackItem.repeats++
                    }
                } else {
                    // Items without a chord add nothing to the track; the loop just moves past
                    // them.
                    i++
                }
            }
        }

        track.Items = elements.toTypedArray()
        onSuccess.invoke(track)
    }
}
