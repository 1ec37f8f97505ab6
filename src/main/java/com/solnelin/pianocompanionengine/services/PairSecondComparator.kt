/*
 * Orders chord and score pairs by score ascending, so lower scores come first.
 */
package com.solnelin.pianocompanionengine.services

import java.util.Comparator

class PairSecondComparator : Comparator<Pair<Chord, Int>> {
    override fun compare(a: Pair<Chord, Int>, b: Pair<Chord, Int>): Int {
        return compareValues(a.second, b.second)
    }
}
