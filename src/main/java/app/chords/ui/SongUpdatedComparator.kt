/*
 * Orders songs by updated time, latest first, by negating the natural comparison.
 */
package app.chords.ui

import com.solnelin.pianocompanionengine.sequencer.Song

object SongUpdatedComparator : (Song, Song) -> Int {
    override fun invoke(object1: Song, object2: Song): Int {
        return -object1.updated.compareTo(object2.updated)
    }
}
