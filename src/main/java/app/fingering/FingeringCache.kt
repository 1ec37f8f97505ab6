package app.fingering

import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder

/**
 * Per-(chordKey, inversion, absoluteRoot) memo for the fingering generator.
 *
 * [getFingering] caches the built [FingeringPlan] or a null result; null
 * results stay cached so the generator is not retried for chords it already
 * rejected. The cache never evicts.
 */
class FingeringCache(
    private val service: ChordFinder?,
) {
    /**
     * Memo of the plan generated for each chord, keyed on
     * (chordId, inversion, absoluteRoot). Null values mean the generator
     * rejected the chord.
     */
    private val cache = HashMap<CacheKey, FingeringPlan?>()

    /** Search + scoring for a single chord. Returns null when the voicing
     *  search rejects the chord or the finger-pattern scorer finds no pick. */
    private fun buildFingering(notes: IntArray?, inversion: Int, rootValue: Int): FingeringPlan? {
        if (notes == null || notes.isEmpty()) return null
        val plan = FingeringSearch.buildPlan(notes, inversion, rootValue) ?: return null
        val result = FingeringScorer.chooseFingers(plan)
        // A plan is built only when both hands got a pattern; anything less counts as a rejection.
        return if (result.lh != null && result.rh != null) {
            FingeringPlan(
                kept = plan.keptPostInvIndices,
                lh = result.lh,
                rh = result.rh,
                span = plan.span,
                penalty = result.score,
                maxStretch = MAX_SPAN,
                formulaShifts = plan.formulaShifts
            )
        } else null
    }

    /**
     * Memoized fingering lookup. Returns the cached plan (which may be null)
     * or builds and caches a fresh one.
     */
    fun getFingering(chord: Chord?): FingeringPlan? {
        // Without a chord library nothing is built or cached, so later calls with a library still
        // build normally.
        val svc = service ?: return null
        if (chord == null) return null
        // A chord without a root is keyed and built with root 0, so it shares cache entries with
        // chords whose root value is 0.
        val root = chord.root?.value ?: 0
        val key = CacheKey(chord.position, chord.inversion, root)
        // Null plans are stored too, so containsKey is what tells a cached rejection apart from a
        // miss; reading cache[key] alone would rebuild rejected chords on every call.
        if (cache.containsKey(key)) return cache[key]
        // The catalogue entry of the chord's type gives its notes as intervals above the root.
        val chordModel = svc.getChordById(chord.position)
        val result = buildFingering(chordModel?.notes, chord.inversion, root)
        // A null result is stored too, so a chord the generator rejected is never searched again.
        cache[key] = result
        return result
    }

    /**
     * Being a data class gives value equality and hashing, so equal triples hit the same entry.
     */
    private data class CacheKey(val chordId: Int, val inversion: Int, val root: Int)

    companion object {
        /** Stretch value recorded in every built plan. */
        private const val MAX_SPAN = 3
    }
}
