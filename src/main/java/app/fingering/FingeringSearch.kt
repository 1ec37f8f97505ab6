package app.fingering

/**
 * Voicing-search pass for chord fingering. Given a chord formula, inversion,
 * and voicing root offset, produces a [VoicingPlan]: which notes survive the
 * hand-span drop and their octaves, ready to be handed to [FingeringScorer].
 *
 * * **Inversion shift** ([tagNotes]): move the lowest note up by +12 once per
 *   inversion step, tracking each note's index in the formula.
 * * **Octave adjustment** ([adjustOctaves]): notes whose formula interval is 12
 *   or more drop by an octave where that doesn't collide with another note.
 *
 * [buildPlan] then drops notes one at a time until at most five remain within
 * the allowed span.
 */
object FingeringSearch {
    /**
     * Entry point for the voicing search pass. Builds the octave-adjusted, span-
     * fitted voicing; returns null for empty input, when no further note can be
     * dropped, or when fewer than 2 notes remain.
     */
    fun buildPlan(notes: IntArray?, inversion: Int, offset: Int): VoicingPlan? {
        if (notes == null || notes.isEmpty()) return null
        val tagged = tagNotes(notes, inversion)
        val adjusted = adjustOctaves(notes, tagged)

        val dropped = HashSet<Int>()
        // Largest span, in semitones, that the surviving notes may cover before the drop loop
        // stops.
        val maxSpan = 14

        while (true) {
            val activeCount = notes.size - dropped.size
            if (activeCount == 0) return null
            // Stop once at most five notes remain and their span fits [maxSpan].
            var minV = Int.MAX_VALUE
            var maxV = Int.MIN_VALUE
            // Span of the surviving notes; dropped notes are tracked by their
            // original formula index.
            for (t in adjusted) {
                if (t.originalIndex in dropped) continue
                if (t.value < minV) minV = t.value
                if (t.value > maxV) maxV = t.value
            }
            val span = maxV - minV
            // Both limits must hold together; five notes within 14 semitones still stop, while six
            // notes always force another drop.
            if (activeCount <= 5 && span <= maxSpan) break

            val dropIdx = pickNextNote(notes, adjusted, dropped, span)
            // Only notes with keep-priority below 95 can be dropped, so a voicing of roots, thirds
            // and sevenths that still spans too wide ends here.
            if (dropIdx < 0) return null // nothing droppable — fingering is unsupported
            dropped.add(dropIdx)
        }

        val keptIdxs = ArrayList<Int>(adjusted.size)
        val keptValues = ArrayList<Int>(adjusted.size)
        // Shift array is indexed by post-inversion position. Dropped notes
        // still record their shift.
        val shifts = IntArray(adjusted.size)
        for (t in adjusted) {
            // Every position gets its shift, dropped or not, so the array lines up one to one with
            // post-inversion positions.
            shifts[t.postInvPos] = t.shift
            if (t.originalIndex !in dropped) {
                keptIdxs.add(t.postInvPos)
                // The voicing offset is added only to kept output values; the span checks above
                // work on the unshifted pitches.
                keptValues.add(t.value + offset)
            }
        }
        // A single surviving note cannot be fingered, so the whole chord is rejected.
        if (keptValues.size < 2) return null
        return VoicingPlan(
            semitones = keptValues.toIntArray(),
            keptPostInvIndices = keptIdxs.toIntArray(),
            offset = offset,
            formulaShifts = shifts
        )
    }

    /**
     * Tag every note with its origin index, then apply the inversion shift:
     * once per inversion step, the lowest note moves up by +12 and is
     * re-inserted in ascending order. Returns a list of (value, originalIndex)
     * pairs so downstream can still ask "which formula note is this?" after
     * octaves have shifted.
     */
    fun tagNotes(formula: IntArray, inversion: Int): List<TaggedNote> {
        val out = ArrayList<TaggedNote>(formula.size)
        for (i in formula.indices) out.add(TaggedNote(formula[i], i))
        repeat(inversion) {
            if (out.isNotEmpty()) {
                val lowest = out.removeAt(0)
                // For example, formula [0, 4, 7] with inversion 1 becomes [4, 7, 12], and with
                // inversion 2 it becomes [7, 12, 16].
                val newValue = lowest.value + 12
                val insertIdx = out.indexOfFirst { it.value >= newValue }
                if (insertIdx < 0) out.add(TaggedNote(newValue, lowest.originalIndex))
                else out.add(insertIdx, TaggedNote(newValue, lowest.originalIndex))
            }
        }
        // Move the whole voicing down by whole octaves of its lowest note.
        val minVal = out.minOfOrNull { it.value } ?: 0
        // Integer division truncates toward zero. A lowest note of 14 shifts everything down by
        // 12, while a lowest note of -5 gives a shift of 0 and is left alone.
        val shiftLow = (minVal / 12) * 12
        if (shiftLow != 0) {
            for (i in out.indices) out[i] = out[i].copy(value = out[i].value - shiftLow)
        }
        return out
    }

    /**
     * After inversion tagging, every note whose formula interval is 12 or more
     * drops by an octave, unless that would put it at or below the lowest note
     * or a note is already at the lower pitch. Positions are numbered into
     * [TaggedNote.postInvPos] before adjusting, and the result is sorted by pitch.
     */
    fun adjustOctaves(rootFormula: IntArray, tagged: List<TaggedNote>): List<TaggedNote> {
        if (tagged.isEmpty()) return tagged
        // Positions are numbered before any octave drop or re-sort, so postInvPos stays the
        // inversion order even after the list is reordered by pitch.
        val notes = tagged.mapIndexed { idx, t -> t.copy(postInvPos = idx) }.toMutableList()
        // The floor is taken once, before any drops, so a dropped note cannot lower it for the
        // notes after it.
        val minVal = notes.minOf { it.value }
        for (i in notes.indices) {
            val t = notes[i]
            // Only notes whose formula interval is at least an octave are candidates.
            val interval = rootFormula[t.originalIndex]
            if (interval < 12) continue
            val newVal = t.value - 12
            // Don't drop to or below the chord's lowest note.
            if (newVal <= minVal) continue
            // Only drop if the lower pitch isn't already present in this voicing.
            val alreadyCovered = notes.any { other -> other.value == newVal }
            // This check also sees notes dropped earlier in this loop, so two notes never land on
            // the same pitch.
            if (!alreadyCovered) notes[i] = t.copy(value = newVal, shift = -12)
        }
        // Re-sort so downstream reads [notes] in ascending order.
        if (notes.size > 1) {
            notes.sortBy { it.value }
        }
        return notes
    }

    /**
     * Keep-priority of a chord tone by its interval (mod 24), used when the
     * span drop has to remove a note: lower values are dropped first, and
     * values of 95 or more (root, thirds, sevenths) are never dropped.
     */
    fun getFingerCost(note: Int): Int {
        // For example, 26 maps to 2, which is a ninth with priority 60. An interval of 12 is not
        // listed and falls back to 50.
        val interval = Math.floorMod(note, 24)
        return when (interval) {
            0 -> 100 // root

            7, 19 -> 20 // fifth
            5, 17 -> 40 // fourth / eleventh
            2, 14 -> 60 // second / ninth
            9, 21 -> 70 // sixth / thirteenth
            3, 4 -> 95 // thirds
            10, 11 -> 95 // sevenths
            6, 8, 18, 15, 13 -> 80 // tritone, minor sixth and altered extensions
            else -> 50
        }
    }

    /**
     * Picks the formula index to drop next: lowest keep-priority wins, ties
     * prefer the note whose removal shrinks the current span the most.
     * Returns -1 when no note may be dropped.
     */
    private fun pickNextNote(read: IntArray, tagged: List<TaggedNote>, dropped: Set<Int>, smallestSpanRaise: Int): Int {
        var best = -1
        var bestCost = Int.MAX_VALUE
        var bestFinalSpan = Int.MIN_VALUE
        for (candidate in read.indices) {
            if (candidate in dropped) continue
            val cost = getFingerCost(read[candidate])
            // Priority 95 or more marks a note that is never dropped.
            if (cost >= 95) continue
            // Compute what the span would be if this got dropped.
            var minRemaining = Int.MAX_VALUE
            var maxRemaining = Int.MIN_VALUE
            var any = false
            for (t in tagged) {
                if (t.originalIndex != candidate && t.originalIndex !in dropped) {
                    any = true
                    if (t.value < minRemaining) minRemaining = t.value
                    if (t.value > maxRemaining) maxRemaining = t.value
                }
            }
            // Tie-break key: how much dropping this note shrinks the span.
            val finalSpan = if (any) maxRemaining - minRemaining else 0
            val remainingSpan = if (any) finalSpan else 0
            // For example, a current span of 16 and 12 left after dropping gives 4. A larger value
            // means dropping this note shrinks the span more.
            val deltaFromRaising = smallestSpanRaise - remainingSpan
            // The first droppable candidate always wins against the starting cost of
            // Int.MAX_VALUE. On a full tie the earlier formula index is kept.
            if (cost < bestCost || (cost == bestCost && deltaFromRaising > bestFinalSpan)) {
                bestCost = cost
                bestFinalSpan = deltaFromRaising
                best = candidate
            }
        }
        return best
    }

    /**
     * One tagged note: its pitch and its index in the original formula (pre-
     * inversion).
     *
     * [shift] records the signed octave adjustment this note received —
     * -12 if [adjustOctaves] dropped it, 0 if untouched.
     *
     * [postInvPos] is the note's position in the list after the inversion
     * shift, used as the index into [VoicingPlan.formulaShifts] and the kept
     * positions.
     */
    data class TaggedNote(
        val value: Int,
        val originalIndex: Int,
        val postInvPos: Int = -1,
        /** Semitone adjustment applied to this note by [adjustOctaves].
         *  0 when untouched. */
        val shift: Int = 0
    )
}
