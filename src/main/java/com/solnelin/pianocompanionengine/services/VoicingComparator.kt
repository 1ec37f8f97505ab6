/*
 * Orders chords or scales by a ranking score where lower sorts first; mode 0 compares chords and
 * any other mode compares scales. Each score starts from a fixed base per chord position or scale
 * key, unlisted ones getting 1000, then adjusts for a root match with preferredRoots[0], a
 * note-count match and the root's accidental count.
 */
package com.solnelin.pianocompanionengine.services

import java.util.Comparator

class VoicingComparator(
    private val preferredRoots: Array<Int>,
    private val theory: ScaleService,
    private val mode: Int // 0 = chord, otherwise scale
) : Comparator<Any> {

    fun chordScore(c: Chord): Int {
        val base = when (c.position) {
            10 -> 10
            20 -> 70
            22 -> 60
            19 -> 50
            11 -> 20
            12 -> 30
            13 -> 40
            else -> return 1000
        }
        var adjusted = base
        if (c.inversion > 0) adjusted += 10
        // E.g. position 10, no inversion, matching root, 3 preferred roots against 4 notes: 10 -
        // 15 + 60 = 55, plus accidentals.
        if (adjusted < 100 && preferredRoots[0] == c.root.value) adjusted -= 15
        if (preferredRoots.size == c.notes.size) adjusted -= 50 // prefer a matching note count
        adjusted += 20 * preferredRoots.size
        return adjusted + theory.getAccidentalCount(c.root)
    }

    fun scaleScore(s: Scale): Int {
        var base = when (s.key) {
            268 -> 10
            3 -> 20
            260 -> 30
            434 -> 40
            110 -> 50
            498 -> 60
            243 -> 70
            else -> {
                // Other popular scales
                var popularScaleIndex = -1
                run {
                    var i = 0
                    while (popularScaleIndex < 0 && i < ScaleService.popularScaleIds.size) {
                        if (ScaleService.popularScaleIds[i] == s.key) {
                            popularScaleIndex = i
                            break
                        }
                        i++
                    }
                }
                if (popularScaleIndex > -1) {
                    80
                } else {
                    1000
                }
            }
        }
        // Scales get a larger root bonus than chords (100 against 15), and only listed or popular
        // scales, whose base is under 100, receive it.
        if (base < 100 && preferredRoots[0] == s.root.value) {
            base -= 100 // prefer matching root
        }
        if (preferredRoots.size == s.notes.size - 1) base -= 50 // prefer a matching note count
        return base + theory.getAccidentalCount(s.root)
    }

    override fun compare(o1: Any, o2: Any): Int {
        return when (mode) {
            // The casts throw if the compared items are not the type this mode expects.
            0 -> Integer.signum(chordScore(o1 as Chord) - chordScore(o2 as Chord))
            else -> Integer.signum(scaleScore(o1 as Scale) - scaleScore(o2 as Scale))
        }
    }
}
