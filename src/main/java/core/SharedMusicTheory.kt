package core

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.services.Semitone
import java.util.Locale

/**
 * Key questions about a chord progression track, shared by the progression editor's transpose
 * actions.
 */
object SharedMusicTheory {
    /**
     * The track's key: the root of its scale when it has one, otherwise the root of its first
     * chord; null for a track without chords.
     */
    @JvmStatic
    fun findSemitone(track: Track): Semitone? {
        if (track.scaleId > 0 && track.scaleSemitone != null) return track.scaleSemitone
        return track.findFirstChord()?.chord?.semitone
    }

    /** True when the scale with this id is a minor scale (its name says minor). */
    @JvmStatic
    fun isMinorScale(scaleId: Int): Boolean {
        if (scaleId < 1) return false
        val scale = AppContainer.instance.scaleService.getScaleById(scaleId) ?: return false
        return scale.name?.lowercase(Locale.ROOT)?.contains("minor") == true
    }
}
