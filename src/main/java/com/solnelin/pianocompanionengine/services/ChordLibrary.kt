/*
 * Holds the engine's chord catalogue: built-in chords with their generated variants, user chords
 * kept in a ChordStore, and twelve reference scales, all created lazily by ensureLoaded. The chord
 * list comes from the store, topped up with any default keys it lacks, or else from loadDefaults;
 * chords of disabled extension groups are then dropped. rebuildCache expands every standard chord
 * above key 9 into each root and allowed inversion. The scale and interval searches read that
 * cache, while name and symbol lookups read the chord list. Many public methods dereference the
 * list with !!, so a load (through applySettings or rebuildCache) must come first, and
 * addUserChord, updateChord and removeChord write the store and then rebuild the cache.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppSettings
import utils.CollectionUtils
import utils.StringJoinUtils
import java.util.UUID

/**
 * Both collaborators are nullable. A null chordStore makes loadFromStore use the defaults, but
 * addUserChord, addToStore, removeChord, updateChord and syncWithStore dereference it with !! and
 * throw when it is null.
 */
class ChordLibrary(
        private var keyValueStore: KeyValueStore?,
        private var chordStore: ChordStore?
) {

    /**
     * The working chord list, holding built-in chords, their variants and user chords, each
     * identified by Chord.key. It is null until ensureLoaded runs, and applySettings sets it back
     * to null to force a reload.
     */
    private var chords: ArrayList<Chord>? = null
    /**
     * Filled once by buildScales; scaleById searches it by base semitone value.
     */
    private var scales: ArrayList<Scale>? = null
    /**
     * Every standard chord above key 9, transposed to each root and each allowed inversion. It
     * stays null until rebuildCache first runs, and the scale searches trigger that run on demand.
     */
    private var chordCache: ArrayList<Chord>? = null
    /**
     * Set by findScalesWithFallback and read through usedFallbackApplied; it describes only the
     * latest call.
     */
    private var usedFallback: Boolean = false
    /**
     * Starts at the number of notes Semitone.getNotes() returns; rebuildCache stores its argument
     * here for later rebuildCacheDefault calls.
     */
    private var pitchClassCount: Int = Semitone.getNotes().size
    /**
     * Exclusive upper bound on the inversions rebuildCache tries for each chord; 7 unless
     * rebuildCache is given another value.
     */
    private var diatonicCount: Int = 7
    /**
     * Bit set of enabled extension groups (1 ninths, 2 elevenths, 4 thirteenths). It starts at 7,
     * so every group loads until applySettings narrows it.
     */
    private var extensionFlags: Int = getAllExtensionFlags

    // Not read anywhere in this class.
    private var reservedIdBase: Int = 99900

    /**
     * Registers a chord under the given key and, for each bit set in flags, one altered copy.
     * Variant keys run from key*100 upward in the fixed order sus2, sus4, -5, +5, 7, -9, +9, and a
     * key is used only for a bit that is present. Key 19 with the sus2, sus4, -5 and +5 bits
     * therefore gets 1900, 1901, 1902 and 1903. Each variant recomputes its degrees after its
     * formula is edited.
     */
    private fun addWithVariants(id: Int, flags: Int, chord: Chord) {
        chord.key = id
        fillDegrees(chord)
        chords!!.add(chord)
        // With no variant bits, only the base chord is added.
        if (flags == 0) return

        // In the defaults the smallest variant key is 1900 (base 19), well above every base key,
        // and chordDisplayName treats keys of 1200 and above as variants.
        var variantId = chord.key * 100

        // sus2: the second formula entry becomes 2 semitones.
        if (flags and getSusTwoFlag != 0) {
            val sus2 = chord.copy()
            sus2.key = variantId++
            sus2.formula[1] = 2
            sus2.name = sus2.name + " sus2"
            sus2.shortName = sus2.shortName + "sus2"
            sus2.alias = sus2.shortName
            fillDegrees(sus2)
            chords!!.add(sus2)
        }

        // sus4: the second entry becomes 5 semitones, so chord 19 (0,4,7,10) gives 0,5,7,10.
        if (flags and getSusFourFlag != 0) {
            val sus4 = chord.copy()
            sus4.key = variantId++
            sus4.formula[1] = 5
            sus4.name = sus4.name + " sus4"
            sus4.shortName = sus4.shortName + "sus4"
            sus4.alias = sus4.shortName
            fillDegrees(sus4)
            chords!!.add(sus4)
        }

        // The getSeventhFlag bit produces the -5 variant: the third formula entry drops a semitone
        // (7 becomes 6) and degree 2 is marked flat.
        if (flags and getSeventhFlag != 0) {
            val minor5 = chord.copy()
            minor5.key = variantId++
            minor5.formula[2]--
            minor5.name = (minor5.name + " <sup>-5</sup>") + if (chord.key == 20) ", \u00f8" else ""
            minor5.shortName = minor5.shortName + "<sup>-5</sup>"
            minor5.alias = minor5.shortName
            minor5.addAlteration(AccidentalPosition.flat(2))
            fillDegrees(minor5)
            chords!!.add(minor5)
        }

        // The getSeventhFlatFlag bit produces the +5 variant: the third entry rises a semitone (7
        // becomes 8) and degree 2 is marked sharp.
        if (flags and getSeventhFlatFlag != 0) {
            val plus5 = chord.copy()
            plus5.key = variantId++
            plus5.formula[2]++
            plus5.name = plus5.name + " <sup>+5</sup>"
            plus5.shortName = plus5.shortName + "<sup>+5</sup>"
            plus5.alias = plus5.shortName
            plus5.addAlteration(AccidentalPosition.sharp(2))
            fillDegrees(plus5)
            chords!!.add(plus5)
        }

        // The getSeventhFlagSet bit forces the fourth formula entry to 10, calls removeNote(3) and
        // then adds a flat alteration at index 3.
        if (flags and getSeventhFlagSet != 0) {
            val seventh = chord.copy()
            seventh.key = variantId++
            seventh.formula[3] = 10
            seventh.name = seventh.name + " 7"
            seventh.shortName = seventh.shortName + "7"
            seventh.alias = seventh.shortName
            seventh.removeNote(3)
            seventh.addAlteration(AccidentalPosition.flat(3))
            fillDegrees(seventh)
            chords!!.add(seventh)
        }

        // The getNinthFlag bit lowers the fifth formula entry a semitone (14 becomes 13) and marks
        // degree 4 flat.
        if (flags and getNinthFlag != 0) {
            val minor9th = chord.copy()
            minor9th.key = variantId++
            minor9th.formula[4]--
            minor9th.name = minor9th.name + " <sup>-9</sup>"
            minor9th.shortName = minor9th.shortName + "<sup>-9</sup>"
            minor9th.alias = minor9th.shortName
            minor9th.addAlteration(AccidentalPosition.flat(4))
            fillDegrees(minor9th)
            chords!!.add(minor9th)
        }

        // The getEleventhFlag bit raises the fifth entry a semitone (14 becomes 15) and marks
        // degree 4 sharp. As the last variant in the order, it takes variantId without advancing
        // it.
        if (flags and getEleventhFlag != 0) {
            val plus9th = chord.copy()
            plus9th.key = variantId
            plus9th.formula[4]++
            plus9th.name = plus9th.name + " <sup>+9</sup>"
            plus9th.shortName = plus9th.shortName + "<sup>+9</sup>"
            plus9th.alias = plus9th.shortName
            plus9th.addAlteration(AccidentalPosition.sharp(4))
            fillDegrees(plus9th)
            chords!!.add(plus9th)
        }
    }

    /**
     * Shorthand for addWithVariants with no variant bits.
     */
    private fun addSimple(id: Int, chord: Chord) {
        addWithVariants(id, 0, chord)
    }

    /**
     * Adds a user-defined chord. It must arrive without a UUID and with degrees set, otherwise a
     * RuntimeException is thrown. A random UUID is assigned and the chord is written to the store
     * before addToStore, which asks the store for the index of that id. The cache is then rebuilt
     * so searches include the new chord.
     */
    fun addUserChord(chord: Chord) {
        if (chord.id != null) {
            throw RuntimeException("UUID is set.")
        }
        if (chord.degrees == null) {
            throw RuntimeException("Degrees is not set.")
        }
        chord.id = UUID.randomUUID()
        chordStore!!.update(chord, null)
        addToStore(chord)
        rebuildCacheDefault()
    }

    /**
     * The key is whatever the store's indexOfId2 returns for the chord's UUID; the chord is then
     * appended to the in-memory list.
     */
    private fun addToStore(chord: Chord) {
        val store = chordStore!!
        chord.key = store.indexOfId2(chord.id)
        chords!!.add(chord)
    }

    // Every combination of raising the allowed notes by an octave.
    private fun splitFormulaCombos(formula: Array<Int>): ArrayList<Array<Int>> {
        // Empty input yields no combinations.
        if (formula.isEmpty()) return arrayListOf()

        val allowed = allowedPitchClasses
        // Only entries already in 0..11 whose value is in allowedPitchClasses may be raised; for
        // values in that range the % 12 leaves them unchanged.
        val validIndexes = formula.indices.filter { idx ->
            val value = formula[idx]
            value in 0..11 && value % 12 in allowed
        }
        if (validIndexes.isEmpty()) return arrayListOf()

        val base = formula.toIntArray()
        val results = ArrayList<Array<Int>>()
        // With n raisable entries there are 2^n masks. Mask 0 (nothing raised) is skipped, giving
        // 2^n - 1 results. Example: in [0,3,7] only index 1 is raisable, so n is 1 and the single
        // result is [0,15,7].
        val maxCombo = 1 shl validIndexes.size
        for (comboMask in 1 until maxCombo) {
            val attempt = base.clone()
            for (bit in validIndexes.indices) {
                // Bit b of the mask decides whether the b-th raisable entry gains 12.
                if ((comboMask shr bit) and 1 != 0) {
                    attempt[validIndexes[bit]] = attempt[validIndexes[bit]] + 12
                }
            }
            results.add(attempt.toTypedArray())
        }

        return results
    }

    /**
     * Returns the library chords a chord-symbol suffix could name, best match first. Numeral
     * chords with keys 1..9 and chords that ChordSymbols marks as non-standard are never
     * candidates.
     */
    private fun findCandidates(symbol: String?): ArrayList<Chord> {
        val results = ArrayList<Chord>()
        // A null or empty suffix keeps, in list order, the chords that have no short name, no
        // alias, or the alias "M".
        if (symbol == null || symbol.isEmpty()) {
            chords!!
                    .filter {
                        it.key > getTriadMaxId && !ChordSymbols.isNonStandard(it)
                    }
                    .filter { it.shortName.isNullOrEmpty() || it.alias.isNullOrEmpty() || it.alias == "M" }
                    .forEach { results.add(it) }
            return results
        }

        val candidates = chords!!.filter {
            it.key > getTriadMaxId && !ChordSymbols.isNonStandard(it)
        }
        // Each chord is scored by ChordNameMatcher against its short name, its alias, its display
        // name and every style of name ChordSymbols can give it.
        val scoredCandidates = candidates.map {
            it to ChordNameMatcher.scoreChordMatch(symbol, it.shortName, it.alias, chordDisplayName(it), ChordSymbols.getNamesInAllStyles(it))
        }

        // A score of -1 means no match. The remaining chords are sorted ascending so lower scores
        // come first, and because sortedWith is stable, ties keep list order.
        scoredCandidates
                .filter { it.second != -1 }
                .sortedWith(PairSecondComparator())
                .forEach { results.add(it.first) }
        return results
    }

    /**
     * Handles input that NoteNameUtils split into a chord part plus a separate note,
     * part.getRoot(). The chord part's own note, or rootNote when it has none, becomes the root,
     * and the rest is the symbol suffix. Candidates passing matchesFlags are transposed. If
     * indexOfSemitone finds part.getRoot() among the transposed notes, the chord goes into the
     * first list, otherwise into a fallback list that is appended after it.
     */
    private fun chordsForPart(part: NoteNameUtils.ChordPart, rootNote: Semitone?, flags: Int, includeInversions: Boolean): ArrayList<Chord> {
        val primary = ArrayList<Chord>()
        val fallback = ArrayList<Chord>()
        val rootInfo = Semitone.parseNote(part.getName())
        if (rootInfo.semitone == null) {
            rootInfo.semitone = rootNote
        }
        // Without any root the result is empty.
        val parsedRoot = rootInfo.semitone ?: return primary
        // rootInfo.index marks where the parsed note name ends, so the suffix is everything after
        // it.
        val suffix = part.getName().substring(rootInfo.index).trim()
        val candidates = findCandidates(suffix)
        for (candidate in candidates) {
            if (!matchesFlags(candidate, flags)) {
                continue
            }
            val transposed = transposeChord(candidate, parsedRoot, 0) ?: continue
            val index = NoteNameUtils.indexOfSemitone(transposed, part.getRoot())
            val inversion = if (includeInversions && index != null) index else 0
            var prepared = transposed
            // An index of 0 means the part's note is already the chord root, so no
            // re-transposition is done. An index beyond maxIndex keeps root position.
            if (inversion in 1..candidate.maxIndex) {
                prepared = transposeChord(candidate, parsedRoot, inversion) ?: prepared
            }
            if (index != null) {
                primary.add(prepared)
            } else {
                fallback.add(prepared)
            }
        }
        primary.addAll(fallback)
        return primary
    }

    /**
     * Builds the built-in catalogue. Keys 1..9 are scale-numeral chords that later filters skip
     * through getTriadMaxId; keys 10 and up are named chords. The ninth, eleventh and thirteenth
     * families are added only when their extensionFlags bit is set. resolveFormula scans the list
     * in the order built here.
     */
    private fun loadDefaults() {
        addSimple(1, Chord("I", "Tonic", intArrayOf(0, 4, 7), ChordGroup.CommonChords))
        addSimple(2, Chord("IV", "Sub-Dominant", intArrayOf(0, 4, 7), null, -1, true, ChordGroup.CommonChords))
        addSimple(3, Chord("V", "Dominant", intArrayOf(0, 4, 7), emptyArray(), 1, true, ChordGroup.CommonChords))
        addSimple(4, Chord("V7", "Dominant 7th", intArrayOf(0, 4, 7, 10), arrayOf(AccidentalPosition.flat(3)), 1, true, ChordGroup.CommonChords))
        addSimple(5, Chord("VIm", "Tonic", intArrayOf(0, 3, 7), arrayOf(AccidentalPosition.flat(1)), 0, false, ChordGroup.CommonChords))
        addSimple(6, Chord("IIm", "Sub-Dominant", intArrayOf(0, 3, 7), arrayOf(AccidentalPosition.flat(1)), -1, false, ChordGroup.CommonChords))
        addSimple(7, Chord("III", "Mediant", intArrayOf(0, 3, 7), arrayOf(AccidentalPosition.flat(1)), 1, false, ChordGroup.CommonChords))
        addSimple(8, Chord("III7", "Mediant 7th", intArrayOf(0, 3, 7, 10), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3)), 1, false, ChordGroup.CommonChords))
        addSimple(9, Chord("VII\u00b07", "Leading tone 7th", intArrayOf(0, 3, 6, 10), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(2), AccidentalPosition.flat(3)), 5, true, ChordGroup.CommonChords))
        addSimple(10, Chord("M", "Major", intArrayOf(0, 4, 7), ChordGroup.CommonChords))
        addSimple(11, Chord("m", null, "Minor", intArrayOf(0, 3, 7), arrayOf(AccidentalPosition(1, Accidental.Flat)), ChordGroup.CommonChords))
        addSimple(12, Chord("<sup>o</sup>", "<sup>o</sup>", "Diminished", intArrayOf(0, 3, 6), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(2)), ChordGroup.CommonChords))
        addSimple(13, Chord("<sup>+</sup>", "<sup>+</sup>", "Augmented", intArrayOf(0, 4, 8), arrayOf(AccidentalPosition.sharp(2)), ChordGroup.CommonChords))
        addSimple(14, Chord("sus2", "Suspended 2<sup>nd</sup>", intArrayOf(0, 2, 7), ChordGroup.CommonChords))
        addSimple(15, Chord("sus4", "Suspended 4<sup>th</sup>", intArrayOf(0, 5, 7), ChordGroup.CommonChords))
        addSimple(16, Chord("<sup>-</sup>5", null, "Flat Fifth", intArrayOf(0, 4, 6), arrayOf(AccidentalPosition.flat(2)), ChordGroup.CommonChords))
        addSimple(100, Chord("5", "Fifth", intArrayOf(0, 7), ChordGroup.CommonChords))
        addSimple(17, Chord("6", "Sixth", intArrayOf(0, 4, 7, 9), ChordGroup.CommonChords))
        addSimple(18, Chord("m6", null, "Minor 6<sup>th</sup>", intArrayOf(0, 3, 7, 9), arrayOf(AccidentalPosition.flat(1)), ChordGroup.CommonChords))

        // The 7 chord (key 19) gets sus2, sus4, -5 and +5 variants, keys 1900 to 1903.
        addWithVariants(19, getSusTwoFlag or getSusFourFlag or getSeventhFlag or getSeventhFlatFlag, Chord("7", null, "Seventh", intArrayOf(0, 4, 7, 10), arrayOf(AccidentalPosition.flat(3)), ChordGroup.CommonChords))
        // Key 20's -5 variant is key 2000 and gets the ", ø" suffix; its +5 variant is key 2001.
        addWithVariants(20, getSeventhFlag or getSeventhFlatFlag, Chord("m7", null, "Minor 7<sup>th</sup>", intArrayOf(0, 3, 7, 10), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3)), ChordGroup.CommonChords))
        // Key 21 passes AccidentalPosition values in place of the interval array.
        addSimple(21, Chord("<sup>o</sup>7", null, "Diminished 7<sup>th</sup>, <sup>-</sup>5", arrayOf(AccidentalPosition(0, Accidental.Default), AccidentalPosition(2, Accidental.Flat), AccidentalPosition(4, Accidental.Flat), AccidentalPosition(6, Accidental.DoubleFlat)), ChordGroup.CommonChords))
        addWithVariants(22, getSusTwoFlag or getSusFourFlag or getSeventhFlag or getSeventhFlatFlag, Chord("M7", "Major 7<sup>th</sup>, \u03947", intArrayOf(0, 4, 7, 11), ChordGroup.CommonChords))
        addWithVariants(23, getSeventhFlag or getSeventhFlatFlag, Chord("m,M7", null, "Minor, Major 7<sup>th</sup>", intArrayOf(0, 3, 7, 11), arrayOf(AccidentalPosition.flat(1)), ChordGroup.CommonChords))
        addSimple(24, Chord("7/6", null, "Seven-Six", intArrayOf(0, 4, 7, 9, 10), arrayOf(AccidentalPosition.flat(4)), ChordGroup.CommonChords))
        addSimple(104, Chord("add9", "Added 9th", intArrayOf(0, 4, 7, 14), ChordGroup.CommonChords))
        addSimple(105, Chord("madd9", null, "Minor Added 9th", intArrayOf(0, 3, 7, 14), arrayOf(AccidentalPosition.flat(1)), ChordGroup.CommonChords))

        // The getNinthsFlag bit (1) enables the ninth family.
        if (extensionFlags and getNinthsFlag != 0) {
            addWithVariants(25, getSusFourFlag or getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet, Chord("9", null, "Ninth", intArrayOf(0, 4, 7, 10, 14), arrayOf(AccidentalPosition.flat(3)), ChordGroup.Ninths))
            addSimple(101, Chord("M9", null, "Major Ninth", intArrayOf(0, 4, 7, 11, 14), emptyArray(), ChordGroup.Ninths))
            addWithVariants(26, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet, Chord("m9", null, "Minor Ninth", intArrayOf(0, 3, 7, 10, 14), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3)), ChordGroup.Ninths))
            addWithVariants(27, getSusFourFlag or getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet, Chord("<sup>-</sup>9", null, "Flat Ninth", intArrayOf(0, 4, 7, 10, 13), arrayOf(AccidentalPosition.flat(3), AccidentalPosition.flat(4)), ChordGroup.Ninths))
            addWithVariants(28, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet, Chord("m<sup>-</sup>9", null, "Minor, Flat 9<sup>th</sup>", intArrayOf(0, 3, 7, 10, 13), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3), AccidentalPosition.flat(4)), ChordGroup.Ninths))
            addWithVariants(29, getSusFourFlag or getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet, Chord("9<sup>+</sup>", null, "Augmented Ninth", intArrayOf(0, 4, 7, 10, 15), arrayOf(AccidentalPosition.flat(3), AccidentalPosition.sharp(4)), ChordGroup.Ninths))
            addSimple(30, Chord("9/6", null, "Nine-Six", intArrayOf(0, 4, 7, 9, 14), null, ChordGroup.Ninths))
            addSimple(31, Chord("m9/6", null, "Minor Nine-Six", intArrayOf(0, 3, 7, 9, 14), arrayOf(AccidentalPosition.flat(1)), ChordGroup.Ninths))
        }

        addSimple(106, Chord("add11", "Added 11th", intArrayOf(0, 4, 7, 17), ChordGroup.CommonChords))
        addSimple(107, Chord("madd11", null, "Minor Added 11th", intArrayOf(0, 3, 7, 17), arrayOf(AccidentalPosition.flat(1)), ChordGroup.CommonChords))

        // The getEleventhsFlag bit (2) enables the eleventh family; add11 and madd11 above are
        // added regardless of it.
        if (extensionFlags and getEleventhsFlag != 0) {
            addWithVariants(32, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag or getEleventhFlag, Chord("11", null, "Eleventh", intArrayOf(0, 4, 7, 10, 14, 17), arrayOf(AccidentalPosition.flat(3)), ChordGroup.Elevenths))
            addSimple(102, Chord("M11", null, "Major 11<sup>th</sup>", intArrayOf(0, 4, 7, 11, 14, 17), emptyArray(), ChordGroup.Elevenths))
            addWithVariants(33, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag, Chord("m11", null, "Minor Eleventh", intArrayOf(0, 3, 7, 10, 14, 17), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3)), ChordGroup.Elevenths))
            addWithVariants(34, getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag or getEleventhFlag, Chord("11<sup>+</sup>", null, "Augmented 11<sup>th</sup>", intArrayOf(0, 4, 7, 10, 14, 18), arrayOf(AccidentalPosition.flat(3), AccidentalPosition.sharp(5)), ChordGroup.Elevenths))
            addWithVariants(35, getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag, Chord("m11<sup>+</sup>", null, "Minor Augm. 11<sup>th</sup>", intArrayOf(0, 3, 7, 10, 14, 18), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3), AccidentalPosition.sharp(5)), ChordGroup.Elevenths))
            addSimple(110, Chord("11sus", null, "11<sup>th</sup> Suspended, 9sus4", intArrayOf(0, 7, 10, 14, 17), arrayOf(AccidentalPosition.flat(2)), ChordGroup.Elevenths))
        }

        addSimple(108, Chord("add13", "Added 13th", intArrayOf(0, 4, 7, 21), ChordGroup.CommonChords))
        addSimple(109, Chord("madd13", null, "Minor Added 13th", intArrayOf(0, 3, 7, 21), arrayOf(AccidentalPosition.flat(1)), ChordGroup.CommonChords))

        // The getThirteenthsFlag bit (4) enables the thirteenth family; add13 and madd13 are added
        // regardless of it.
        if (extensionFlags and getThirteenthsFlag != 0) {
            addWithVariants(36, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag or getEleventhFlag, Chord("13", null, "Thirteenth", intArrayOf(0, 4, 7, 10, 14, 17, 21), arrayOf(AccidentalPosition.flat(3)), ChordGroup.Thirteenths))
            addSimple(103, Chord("M13", null, "Major 13<sup>th</sup>", intArrayOf(0, 4, 7, 11, 14, 17, 21), emptyArray(), ChordGroup.Thirteenths))
            addWithVariants(37, getSeventhFlag or getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag, Chord("m13", null, "Minor Thirteenth", intArrayOf(0, 3, 7, 10, 14, 17, 21), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3)), ChordGroup.Thirteenths))
            addWithVariants(38, getSeventhFlatFlag or getSeventhFlagSet or getNinthFlag or getEleventhFlag, Chord("13<sup>#</sup>11", null, "13<sup>th</sup> Augm. 11<sup>th</sup>", intArrayOf(0, 4, 7, 10, 14, 18, 21), arrayOf(AccidentalPosition.flat(3), AccidentalPosition.sharp(5)), ChordGroup.Thirteenths))
            addWithVariants(39, getSeventhFlag or getSeventhFlagSet or getNinthFlag, Chord("m13<sup>#</sup>11", null, "Min. 13<sup>th</sup> Augm. 11<sup>th</sup>", intArrayOf(0, 3, 7, 10, 14, 18, 21), arrayOf(AccidentalPosition.flat(1), AccidentalPosition.flat(3), AccidentalPosition.sharp(5)), ChordGroup.Thirteenths))
            addSimple(111, Chord("11sus<sup>#</sup>13", null, "11<sup>th</sup> Suspended, Sharp 13<sup>th</sup>", intArrayOf(0, 7, 10, 14, 17, 22), arrayOf(AccidentalPosition.flat(2), AccidentalPosition.sharp(5)), ChordGroup.Thirteenths))
        }

        // Publishes every key just added, variants included, to ChordSymbols. syncWithStore
        // reaches this step as well, because it calls loadDefaults.
        ChordSymbols.setKnownIds(chords!!.map { it.key })
    }

    /**
     * Custom chords keep the degrees they were given. Every other chord gets one degree per note
     * from degreeAt, with the formula read as offsets from 0 because includeOffset is true.
     */
    private fun fillDegrees(chord: Chord) {
        if (chord.isCustom) return
        val degrees = arrayOfNulls<AccidentalPosition>(chord.noteCount)
        for (i in degrees.indices) {
            degrees[i] = degreeAt(chord, chord.formula, i, true)
        }
        chord.degrees = degrees
    }

    /**
     * Each part is built only while it is null, which is why applySettings sets chords to null to
     * force a reload.
     */
    private fun ensureLoaded() {
        if (chords == null) {
            chords = ArrayList()
            loadFromStore()
        }
        if (scales == null) {
            scales = ArrayList()
            buildScales()
        }
    }

    /**
     * A non-empty store wins: its chords are loaded, and syncWithStore adds any default keys it
     * lacks. An empty or absent store gets the defaults, which are written to the store when one
     * exists. When not every extension group is enabled, chords of each disabled group are then
     * removed; this matters for stored chords, since loadDefaults already skips disabled groups.
     */
    private fun loadFromStore() {
        val store = chordStore
        if (store != null && store.count2() > 0) {
            chords = store.loadAll()
            syncWithStore()
        } else {
            loadDefaults()
            chordStore?.setAll2(chords!!)
        }
        // extensionFlags equal to 7 means all groups are on, so nothing needs removing.
        if (extensionFlags != getAllExtensionFlags) {
            val pending = ArrayList<Chord>()
            chords!!.forEach { chord ->
                if (extensionFlags and getNinthsFlag == 0 &&
                        chord.group == ChordGroup.Ninths) {
                    pending.add(chord)
                }
                if (extensionFlags and getEleventhsFlag == 0 &&
                        chord.group == ChordGroup.Elevenths) {
                    pending.add(chord)
                }
                if (extensionFlags and getThirteenthsFlag == 0 &&
                        chord.group == ChordGroup.Thirteenths) {
                    pending.add(chord)
                }
            }
            chords!!.removeAll(pending)
        }
    }

    /**
     * Registers twelve scales, each given a base semitone, an accidental type and the integer
     * arguments passed to Scale. degreeAt later looks one up by the bass semitone's value.
     */
    private fun buildScales() {
        scales!!.add(Scale(Semitone.c, Accidental.Default))
        scales!!.add(Scale(Semitone.g, Accidental.Sharp, 6))
        scales!!.add(Scale(Semitone.d, Accidental.Sharp, 6, 1))
        scales!!.add(Scale(Semitone.a, Accidental.Sharp, 6, 1, 8))
        scales!!.add(Scale(Semitone.e, Accidental.Sharp, 6, 1, 8, 3))
        scales!!.add(Scale(Semitone.b, Accidental.Sharp, 6, 1, 8, 3, 10))
        scales!!.add(Scale(Semitone.fSharp, Accidental.Sharp, 6, 1, 8, 3, 10, 5))
        scales!!.add(Scale(Semitone.f, Accidental.Flat, 10))
        scales!!.add(Scale(Semitone.bFlat, Accidental.Flat, 10, 3))
        scales!!.add(Scale(Semitone.eFlat, Accidental.Flat, 10, 3, 8))
        scales!!.add(Scale(Semitone.aFlat, Accidental.Flat, 10, 3, 8, 1))
        scales!!.add(Scale(Semitone.dFlat, Accidental.Flat, 10, 3, 8, 1, 6))
    }

    // Removes the lowest or highest note while pitch classes repeat, then moves the result to the lowest octave.
    private fun simplifyFormula(formula: Array<Int>): Array<Int> {
        var pruned: ArrayList<Int> = ArrayList(formula.toList())
        if (pruned.isEmpty()) return emptyArray()

        // Each pass collects the pitch classes that occur more than once and trims one outermost
        // note. Example [0,4,7,12]: 0 repeats, and both the lowest (0) and the highest (12) belong
        // to it. Dropping 0 leaves a span of 8, dropping 12 leaves a span of 7, so [0,4,7] is
        // kept.
        while (true) {
            val mods = pruned.map { it % 12 }
            val duplicateMods = mods.groupBy { it }
                    .filterValues { it.size > 1 }
                    .keys
                    .toList()
            if (duplicateMods.isEmpty()) {
                break
            }
            val duplicates = duplicateMods.toHashSet()

            val lowest = pruned.min()
            val highest = pruned.max()
            // When both ends repeat, the removal that leaves the narrower span is kept; on equal
            // spans, the highest note is the one removed.
            if (lowest % 12 in duplicates && highest % 12 in duplicates) {
                val firstGroup = ArrayList(pruned)
                firstGroup.remove(lowest)
                val secondGroup = ArrayList(pruned)
                secondGroup.remove(highest)
                pruned = secondGroup
                if (kotlin.math.abs(firstGroup.min() - firstGroup.max()) < kotlin.math.abs(secondGroup.min() - secondGroup.max())) {
                    pruned = firstGroup
                }
                continue
            }
            if (lowest % 12 in duplicates) {
                pruned.remove(lowest)
                continue
            }
            if (highest % 12 in duplicates) {
                pruned.remove(highest)
                continue
            }
            // A repeat found only between the ends cannot be trimmed, so the loop stops with it
            // still present.
            break
        }

        // For non-negative values, integer division rounds the lowest value down to a multiple of
        // 12. For example, [13,16,20] has base 12 and becomes [1,4,8].
        val base = pruned.min() / 12 * 12
        return pruned.map { it - base }.toTypedArray()
    }

    /**
     * Turns values into the requested inversion in place. For each step, the lowest value moves up
     * 12 and is reinserted in sorted order, the chord's note accidentals are moved to match, and
     * the matching degree moves with it. values must be sorted ascending for insertionIndex to
     * find the right slot. Afterwards all values drop by whole octaves; for example, [60,64,67]
     * with shift 1 becomes [64,67,72] and then [4,7,12].
     */
    private fun shiftOctaves(
            chord: Chord,
            values: ArrayList<Int>,
            degreeList: ArrayList<AccidentalPosition>,
            shift: Int,
            ignoreAccidental: Boolean
    ) {
        // A shift larger than chord.maxIndex throws ChordException.
        if (shift > chord.maxIndex) throw ChordException()
        for (step in 0 until shift) {
            val shifted = values[0] + 12
            values.removeAt(0)
            val insertIndex = insertionIndex(values, shifted)
            values.add(insertIndex, shifted)
            // A note carrying an accidental is moved to its new slot; otherwise shiftNotesDown is
            // called with that slot.
            if (chord.getNoteAccidental(0) !== Accidental.Default) {
                chord.moveNote(0, insertIndex)
            } else {
                chord.shiftNotesDown(insertIndex)
            }
            val shiftedDegree = degreeList[0]
            degreeList.removeAt(0)
            // With ignoreAccidental true, the moved degree gains 7 positions, one octave in the
            // diatonic steps that chordNotesForScale reads with position / 7. With false, the
            // position is kept.
            degreeList.add(insertIndex, AccidentalPosition(shiftedDegree.position + if (ignoreAccidental) 7 else 0, shiftedDegree.accidental))
        }
        val minValue = CollectionUtils.min(values)
        val delta = minValue / 12 * 12
        val size = values.size
        for (i in 0 until size) {
            values[i] = values[i] - delta
        }
    }

    /**
     * Used by findScales, chordsMatching and chordsInScale. A chord passes if any flag present in
     * flags has its condition met. The triad flags compare degrees 2 and 4, getSixthFlag checks
     * the formula length, and the extension flags check the chord group. A flags value of 0
     * matches nothing, and getAllFlags is not short-circuited here.
     */
    private fun matchesFilter(flags: Int, chord: Chord): Boolean {
        if (flags and getMajorThirdFlag > 0 && chord.hasDefaultNote(2) && chord.hasDefaultNote(4)) {
            return true
        }
        if (flags and getFlatThirdFlag > 0 && chord.hasAccidentalAt(2, Accidental.Flat) && chord.hasDefaultNote(4)) {
            return true
        }
        if (flags and getFlatThirdFlatFifthFlag > 0 && chord.hasAccidentalAt(2, Accidental.Flat) && chord.hasAccidentalAt(4, Accidental.Flat)) {
            return true
        }
        if (flags and getSharpFifthFlag > 0 && chord.hasDefaultNote(2) && chord.hasAccidentalAt(4, Accidental.Sharp)) {
            return true
        }
        // getSixthFlag accepts any chord with exactly four formula entries.
        if (flags and getSixthFlag > 0 && chord.formula.size == 4) {
            return true
        }
        if (flags and getNinthChordFlag > 0 && chord.group == ChordGroup.Ninths) {
            return true
        }
        if (flags and getEleventhChordFlag > 0 && chord.group == ChordGroup.Elevenths) {
            return true
        }
        return flags and getThirteenthChordFlag > 0 && chord.group == ChordGroup.Thirteenths
    }

    /**
     * Works like matchesFilter, but getAllFlags accepts every chord. The sixth and extension flags
     * test hasAccidentalAt with a null accidental at degrees 6, 8, 10 and 12, instead of length or
     * group.
     */
    private fun matchesFlags(chord: Chord, flags: Int): Boolean {
        if (flags == getAllFlags) {
            return true
        }

        if (flags and getMajorThirdFlag > 0 && chord.hasDefaultNote(2) && chord.hasDefaultNote(4)) {
            return true
        }

        if (flags and getFlatThirdFlag > 0 && chord.hasAccidentalAt(2, Accidental.Flat) && chord.hasDefaultNote(4)) {
            return true
        }

        if (flags and getFlatThirdFlatFifthFlag > 0 && chord.hasAccidentalAt(2, Accidental.Flat) && chord.hasAccidentalAt(4, Accidental.Flat)) {
            return true
        }

        if (flags and getSharpFifthFlag > 0 && chord.hasDefaultNote(2) && chord.hasAccidentalAt(4, Accidental.Sharp)) {
            return true
        }

        if (flags and getSixthFlag > 0 && chord.hasAccidentalAt(6, null)) {
            return true
        }

        if (flags and getNinthChordFlag > 0 && chord.hasAccidentalAt(8, null)) {
            return true
        }

        if (flags and getEleventhChordFlag > 0 && chord.hasAccidentalAt(10, null)) {
            return true
        }

        return flags and getThirteenthChordFlag > 0 && chord.hasAccidentalAt(12, null)
    }

    /**
     * Sorts in place by ChordSortComparator's score against the given sorted formula.
     */
    private fun sortScales(scaleService: ScaleService, scales: ArrayList<Chord>, formula: Array<Int>) {
        scales.sortWith(ChordSortComparator(formula, scaleService))
    }

    /**
     * Builds the default catalogue in a scratch list and collects every default chord whose key is
     * absent from the store's active chords. Those chords are written to the store and appended to
     * the stored list. chords is swapped out and restored around loadDefaults because loadDefaults
     * adds into that field.
     */
    private fun syncWithStore() {
        val knownIds = HashSet<Int>()
        val store = chordStore!!
        store.getAllActive().forEach { saved -> knownIds.add(saved.key) }
        val existing = chords
        chords = ArrayList()
        loadDefaults()
        val missing = ArrayList<Chord>()
        for (current in chords!!) {
            if (!knownIds.contains(current.key)) {
                missing.add(current)
            }
        }
        chords = existing
        if (missing.isEmpty()) return

        chordStore!!.setAll2(missing)
        chords!!.addAll(missing)
    }

    /**
     * Finds cached chords whose intervals contain the duplicate-free, octave-reduced form of
     * formula. maxInversion acts as a filter mask: getAllFlags skips matchesFilter, and any other
     * value must pass it. baseNote limits the root, includeInversions false drops inverted
     * entries, and requireSameLength demands as many notes as the simplified formula has. Results
     * are ordered by ChordSortComparator.
     */
    fun findScales(scaleService: ScaleService, formula: Array<Int>, maxInversion: Int, requireSameLength: Boolean, includeInversions: Boolean, baseNote: Semitone?): ArrayList<Chord> {
        val simplified = simplifyFormula(formula)
        val scales = ArrayList<Chord>()
        if (chordCache == null) rebuildCacheDefault()
        if (maxInversion == getAllFlags) {
            for (chord in chordCache!!) {
                if (baseNote != null && chord.rootNote != baseNote) continue
                if (!includeInversions && chord.inversion > 0) continue
                if (requireSameLength && chord.noteCount != simplified.size) continue
                if (chord.containsIntervals(simplified)) scales.add(chord)
            }
        } else {
            for (chord in chordCache!!) {
                if (baseNote != null && chord.rootNote != baseNote) continue
                if (!includeInversions && chord.inversion > 0) continue
                if (requireSameLength && chord.noteCount != simplified.size) continue
                if (matchesFilter(maxInversion, chord) && chord.containsIntervals(simplified)) scales.add(chord)
            }
        }
        // simplifyFormula keeps the input order, so the comparator gets a sorted copy in which
        // formula[0] is the lowest note.
        val sorted = simplified.clone()
        sorted.sort()
        sortScales(scaleService, scales, sorted)
        return scales
    }

    /**
     * Runs findScales first. Only when that finds nothing, fallback is allowed and
     * requireSameLength is false does it retry with every octave-raised form from
     * splitFormulaCombos and merge the results. The set drops duplicates according to Chord
     * equality. usedFallback ends true only when the merged set is non-empty.
     */
    fun findScalesWithFallback(scaleService: ScaleService, formula: Array<Int>, maxInversion: Int, requireSameLength: Boolean, includeInversions: Boolean, baseNote: Semitone?, allowFallback: Boolean): ArrayList<Chord> {
        usedFallback = false
        val primary = findScales(scaleService, formula, maxInversion, requireSameLength, includeInversions, baseNote)
        if (!allowFallback || requireSameLength || primary.isNotEmpty()) return primary
        val splits = splitFormulaCombos(formula)
        if (splits.isEmpty()) return primary

        val collected = mutableSetOf<Chord>()
        for (split in splits) {
            collected.addAll(findScales(scaleService, split, maxInversion, requireSameLength, includeInversions, baseNote))
        }
        if (collected.isEmpty()) return primary

        usedFallback = true
        val results = ArrayList(collected)
        // The merged list is sorted against the simplified, sorted original formula, not against
        // any single raised form.
        val formulaSorted = simplifyFormula(formula)
        formulaSorted.sort()
        sortScales(scaleService, results, formulaSorted)
        return results
    }

    /**
     * Searches the loaded list first, then the store's active chords, so a chord held in the store
     * but removed from the list can still be found.
     */
    fun findChordById(id: Int): Chord? {
        for (chord in chords!!) {
            if (chord.key == id) {
                return chord
            }
        }
        val store = chordStore ?: return null
        for (chord2 in store.getAllActive()) {
            if (chord2.key == id) {
                return chord2
            }
        }
        return null
    }

    /**
     * Exact, case-sensitive match on shortName; the first match in list order wins.
     */
    fun findChordByName(name: String): Chord? {
        for (chord in chords!!) {
            if (chord.shortName == name) {
                return chord
            }
        }
        return null
    }

    /**
     * Returns the best-scoring candidate for the trimmed suffix; an empty string yields the first
     * plain chord from findCandidates.
     */
    fun findChordBySymbol(symbol: String): Chord? {
        val candidates = findCandidates(symbol.trim())
        return candidates.firstOrNull()
    }

    /**
     * With getAllFlags, returns a copy of the list without the chords keyed 1..9, each located
     * through findChordById. Any other mask keeps the chords above key 9 that pass matchesFilter.
     */
    fun chordsMatching(flags: Int): ArrayList<Chord> {
        if (flags == getAllFlags) {
            val copy = ArrayList(chords!!)
            for (i in 1 until getTriadMaxId + 1) {
                val found = copy.indexOf(findChordById(i))
                if (found >= 0) copy.removeAt(found)
            }
            return copy
        }
        val result = ArrayList<Chord>()
        for (i in chords!!.indices) {
            if (chords!![i].key > getTriadMaxId && matchesFilter(flags, chords!![i])) {
                result.add(chords!![i])
            }
        }
        return result
    }

    /**
     * Transposes every standard chord above key 9 to root in inversion maxInversion, skipping
     * chords whose maxIndex is below that inversion. Unless flags is getAllFlags, a chord must
     * also pass matchesFlags.
     */
    fun chordsForRoot(root: Semitone, maxInversion: Int, flags: Int): ArrayList<Chord> {
        val result = ArrayList<Chord>()
        if (flags == getAllFlags) {
            for (chord in chords!!) {
                if (maxInversion <= chord.maxIndex && chord.key > getTriadMaxId && !ChordSymbols.isNonStandard(chord)) {
                    transposeChord(chord, root, maxInversion)?.let { result.add(it) }
                }
            }
        } else {
            for (chord in chords!!) {
                if (maxInversion <= chord.maxIndex && chord.key > getTriadMaxId && !ChordSymbols.isNonStandard(chord)) {
                    if (matchesFlags(chord, flags)) {
                        transposeChord(chord, root, maxInversion)?.let { result.add(it) }
                    }
                }
            }
        }
        return result
    }

    /**
     * Parses typed chord text. Unless ChordNameMatcher treats it as a six-nine chord, text that
     * NoteNameUtils can split into a chord part goes to chordsForPart. Otherwise the leading note
     * (or rootNote when there is none) is the root and the remainder selects candidates in match
     * order. Each candidate whose maxIndex allows maxInversion and that passes matchesFlags is
     * returned transposed.
     */
    fun parseChordInput(input: String, maxInversion: Int, rootNote: Semitone?, flags: Int, includeInversions: Boolean): ArrayList<Chord> {
        val parsedPart = if (ChordNameMatcher.isSixNineChord(input)) null else NoteNameUtils.parseChordPart(input)
        if (parsedPart != null) {
            return chordsForPart(parsedPart, rootNote, flags, includeInversions)
        }

        val result = ArrayList<Chord>()
        val rootInfo = Semitone.parseNote(input)
        if (rootInfo.semitone == null) {
            rootInfo.semitone = rootNote
        }
        // No root from the text or from the caller means an empty result.
        rootInfo.semitone ?: return result
        val suffix = input.substring(rootInfo.index).trim()
        val candidates = findCandidates(suffix)
        for (candidate in candidates) {
            if (maxInversion <= candidate.maxIndex) {
                val transposed = transposeChord(candidate, rootInfo.semitone!!, maxInversion)
                if (transposed != null && matchesFlags(candidate, flags)) {
                    result.add(transposed)
                }
            }
        }
        return result
    }

    /**
     * Returns cached chords, in every root and inversion, that containsSemitones accepts for
     * scaleFormula and that pass matchesFilter.
     */
    fun chordsInScale(scaleFormula: Array<Semitone>, flags: Int): ArrayList<Chord> {
        val result = ArrayList<Chord>()
        if (chordCache == null) rebuildCacheDefault()
        for (chord in chordCache!!) {
            if (chord.containsSemitones(scaleFormula) && matchesFilter(flags, chord)) {
                result.add(chord)
            }
        }
        return result
    }

    /**
     * Returns the first index whose element is >= value, or the size if there is none. On a sorted
     * list this is the slot that keeps it sorted, ahead of any equal entries; for example, [4,7]
     * with 12 gives 2.
     */
    fun insertionIndex(array: ArrayList<Int>, value: Int): Int {
        for (i in array.indices) {
            if (array[i] >= value) {
                return i
            }
        }
        return array.size
    }

    /**
     * Matches on the base semitone's value; an unknown value throws.
     */
    fun scaleById(id: Int): Scale {
        for (scale in scales!!) {
            if (scale.baseSemitone.value == id) {
                return scale
            }
        }
        throw RuntimeException("Unknown scale: $id")
    }

    /**
     * Builds a concrete chord from a template. A template with a sortOrder has its root moved to
     * NoteSpelling's circle-of-fifths position. Numeral chords (key 1..9 without an id) are
     * replaced by the named chord with the same formula. Note values are the root value plus each
     * interval, and shiftOctaves applies maxInversion. A null template gives null, and too large
     * an inversion throws from shiftOctaves.
     */
    fun transposeChord(source: Chord?, rootPosition: Semitone, maxInversion: Int): Chord? {
        if (source == null) {
            return null
        }
        var targetRoot2 = rootPosition
        if (source.sortOrder != null) {
            targetRoot2 = NoteSpelling.getPositionFromCircleOf5ths(source.favorite, targetRoot2, source.sortOrder!!)
        }
        val formulaSource = resolveFormula(source)
        val noteValues = ArrayList<Int>(formulaSource.noteCount)
        for (i in 0 until formulaSource.noteCount) {
            noteValues.add(targetRoot2.value + formulaSource.formula[i])
        }
        val chord = formulaSource.copy()
        val degrees = ArrayList(chord.degrees.toList())
        // shiftOctaves moves notes on this copy, not on formulaSource itself.
        shiftOctaves(chord, noteValues, degrees, maxInversion, false)
        return Chord.build(chord, targetRoot2, maxInversion, CollectionUtils.toIntArray(noteValues), degrees.toTypedArray())
    }

    /**
     * Returns the root's scale degree as a numeral. If the root is not in the scale and allowFlat
     * is true, a lowered degree is tried; otherwise the result is null.
     */
    fun relativeChordSpelling(scale: Scale, chord: Chord, allowFlat: Boolean): NoteSpelling2? {
        var index = CollectionUtils.indexOf(scale.getSemitones(), chord.rootNote)
        var spelling: NoteSpelling2? = null
        if (index > -1) {
            // Numerals are one-based: scale index 0 becomes 1.
            spelling = NoteSpelling2(index + 1)
        } else if (allowFlat) {
            index = CollectionUtils.indexOf(scale.getSemitones(), chord.rootNote.Add(1, Accidental.Flat))
            if (index > -1) {
                spelling = NoteSpelling2(index + 1, Accidental.Flat)
            }
        }
        if (spelling == null) {
            return null
        }
        // The numeral text includes the chord's suffix because showTags is true.
        spelling.setName(relativeName(chord, spelling, true))
        return spelling
    }

    /**
     * The transposed cache; null until a rebuild has run.
     */
    fun all(): ArrayList<Chord>? {
        return chordCache
    }

    /**
     * The chord list field itself, not a copy; null before loading.
     */
    fun chordList(): ArrayList<Chord>? {
        return chords
    }

    fun diminishedChord(): Chord? {
        return findChordById(getDiminishedId)
    }

    /**
     * Reports whether the latest findScalesWithFallback result came from the octave-raised
     * retries.
     */
    fun usedFallbackApplied(): Boolean {
        return usedFallback
    }

    /**
     * Formats the root name, a space, the display name, and the inversion in parentheses when it
     * is above 0. A null chord gives an empty string.
     */
    fun describeChord(chord: Chord?): String {
        if (chord == null) return ""
        val rootLabel = if (chord.rootNote != null) chord.rootNote!!.name + " " else ""
        val suffix = if (chord.inversion > 0) " (" + chord.inversion + ")" else ""
        return rootLabel + chordDisplayName(chord) + suffix
    }

    /**
     * Splits text into a leading note and an exact short name; a missing or unknown name falls
     * back to the Major chord (key 10). The result is in root position. Text with no parsable note
     * makes rootInfo.semitone!! throw.
     */
    fun parseChord(elm: String): Chord? {
        val rootInfo = Semitone.parseNote(elm)
        var baseChord: Chord? = null
        if (rootInfo.index < elm.length) {
            val code = elm.substring(rootInfo.index)
            baseChord = findChordByName(code)
        }
        if (baseChord == null) {
            baseChord = majorChord()
        }
        return transposeChord(baseChord, rootInfo.semitone!!, 0)
    }

    /**
     * Returns the stored long name unless AppSettings asks for translated theory names. Then
     * TheoryNames is tried for the key itself, and for variant keys (1200 and up) for the base key
     * key/100. Example: key 1902 has base 19, and if its name starts with base 19's name
     * "Seventh", the remaining " <sup>-5</sup>" is appended to the translated base name.
     */
    fun chordDisplayName(chord: Chord): String {
        var name = chord.name ?: ""
        if (!AppSettings.getInstance().isTranslateTheoryNames) {
            return name
        }
        val theory = TheoryNames
        theory.chordName(chord.key)?.let { return it }
        if (chord.key >= 1200) {
            val baseKey = chord.key / 100
            theory.chordName(baseKey)?.let { baseName ->
                val baseChord = findChordById(baseKey)
                val baseDisplay = baseChord?.name
                if (baseDisplay != null && name.startsWith(baseDisplay)) {
                    name = name.substring(baseDisplay.length)
                    return baseName + name
                }
            }
        }
        return name
    }

    fun majorChord(): Chord? {
        return findChordById(getMajorId)
    }

    /**
     * Returns root-position cached chords in every root that containsSemitones accepts for the
     * scale. A positive chordLimit also requires exactly that many formula entries.
     */
    fun chordsForScale(scale: Scale, chordLimit: Int): ArrayList<Chord> {
        val semis = scale.getSemitones()
        val result = ArrayList<Chord>()
        if (chordCache == null) rebuildCacheDefault()
        for (chord in chordCache!!) {
            if (chord.inversion > 0) continue
            val intervals = chord.formula
            if (chordLimit > 0 && intervals.size != chordLimit) continue
            if (chord.containsSemitones(semis)) {
                result.add(chord)
            }
        }
        return result
    }

    fun minorChord(): Chord? {
        return findChordById(getMinorId)
    }

    /**
     * Transposes every chord above key 9 to the scale's note at index and keeps those that
     * containsSemitones accepts. index must be a valid position in the scale's semitones. Unlike
     * chordsForScale, this reads the chord list rather than the cache and applies no isNonStandard
     * check.
     */
    fun chordsInScaleAt(scale: Scale, index: Int, intervalLimit: Int): List<Chord> {
        val semis = scale.getSemitones()
        val result = ArrayList<Chord>()
        val targetRoot = semis[index]
        for (i in chords!!.indices) {
            if (chords!![i].key > getTriadMaxId) {
                val chord = chords!![i]
                val intervals = chord.formula
                if (intervalLimit > 0 && intervals.size != intervalLimit) continue
                val transposed = transposeChord(chord, targetRoot, 0)
                if (transposed!!.containsSemitones(semis)) {
                    result.add(transposed)
                }
            }
        }
        return result
    }

    /**
     * Replaces a numeral chord (key 1..9 with no UUID) by the first chord at list position
     * getTriadMaxId (9) or later whose formula array is identical. With the loadDefaults order,
     * keys 1..9 fill positions 0..8, so IV (0,4,7) resolves to key 10. No match throws.
     */
    fun resolveFormula(chord: Chord): Chord {
        if (chord.key <= getTriadMaxId && chord.id == null) {
            for (i in getTriadMaxId until chords!!.size) {
                if (chords!![i].formula.contentEquals(chord.formula)) {
                    return chords!![i]
                }
            }
            throw RuntimeException("Can't find chord formula for: " + chord.name)
        }
        return chord
    }

    /**
     * One semitone value per degree, taken from getNote(i).toSemitoneValue().
     */
    fun semitoneValues(chord: Chord): IntArray {
        val result = IntArray(chord.degrees.size)
        for (i in chord.degrees.indices) {
            result[i] = chord.getNote(i).toSemitoneValue()
        }
        return result
    }

    fun nameLabels(service: ScaleService, c: Chord): Array<String> {
        return noteLabelsFor(service, c)
    }

    /**
     * alternateAccidental true gives the one-based degree number followed by its accidental
     * symbol; false gives NoteSpelling's interval name.
     */
    fun noteLabels(chord: Chord, alternateAccidental: Boolean): Array<String> {
        val labels = Array(chord.degrees.size) { "" }
        for (i in chord.degrees.indices) {
            val note: AccidentalPosition = chord.getNote(i)
            labels[i] = if (alternateAccidental) {
                (note.position + 1).toString() + NoteSpelling.accidentalSymbol(note.accidental)
            } else {
                NoteSpelling.intervalName(note)
            }
        }
        return labels
    }

    /**
     * notation is passed to NoteSpelling.noteNameByType for every note.
     */
    fun noteLabelsFor(service: ScaleService, c: Chord, notation: Int = 0): Array<String> {
        val noteRefs = chordNotesForScale(service, c)
        val result = ArrayList<String>()
        for (ref in noteRefs) {
            result.add(NoteSpelling.noteNameByType(ref, notation))
        }
        return result.toTypedArray()
    }

    /**
     * Spells the chord's notes against the staff notes that scaleService gives for its root. The
     * library's own chord with c's key (or c itself) is copied and turned to c.inversion by
     * shiftOctaves, which moves shifted degrees up 7. Each degree then takes staff note position %
     * 7, is raised by whole octaves of 7 steps, and combines the staff accidental with its own.
     * Example: degree position 9 uses staff note 2 plus 7.
     */
    fun chordNotesForScale(scaleService: ScaleService, c: Chord): Array<AccidentalPosition?> {
        // Degrees are filled first, since their count sizes the result below.
        if (c.degrees == null) fillDegrees(c)
        val root = c.rootNote
        val staffNotes = scaleService.getStaffNotes(root)
        val notes = arrayOfNulls<AccidentalPosition>(c.degrees.size)
        val chord = findChordById(c.key) ?: c
        val copy = chord.copy()
        val degreeList = ArrayList(copy.degrees.toList())
        val intervals = CollectionUtils.IntToArrayList(copy.formula)
        shiftOctaves(copy, intervals, degreeList, c.inversion, true)
        val shifted = degreeList.toTypedArray()
        for (idx in shifted.indices) {
            val staffNote = staffNotes[shifted[idx].position % 7]
            notes[idx] = NoteSpelling.transposeNote(
                staffNote.position + shifted[idx].position / 7 * 7, staffNote.accidental, shifted[idx].accidental
            )
        }
        return notes
    }

    /**
     * Comma-separated note names in the requested notation.
     */
    fun joinedLabels(service: ScaleService, c: Chord, notation: Int): String {
        val labels = noteLabelsFor(service, c, notation)
        return StringJoinUtils.join(labels, ", ")
    }

    /**
     * Derives the extension bits from the three settings; for example, ninths and thirteenths on
     * gives 1 | 4 = 5. If the bits are unchanged and chords are loaded, nothing happens. Otherwise
     * the list is reloaded so the new bits apply, and the cache is rebuilt.
     */
    fun applySettings(settings: AppSettings) {
        val flags = (if (settings.isShowNinthChords) getNinthsFlag else 0) or
                (if (settings.isShowEleventhChords) getEleventhsFlag else 0) or
                (if (settings.isShowThirteenthChords) getThirteenthsFlag else 0)
        if (flags == extensionFlags && chords != null) {
            return
        }
        extensionFlags = flags
        chords = null
        ensureLoaded()
        rebuildCacheDefault()
    }

    /**
     * All chords except keys 1..9, through chordsMatching.
     */
    fun allChords(): ArrayList<Chord> {
        return chordsMatching(getAllFlags)
    }

    /**
     * Replaces the cache. Each standard chord above key 9 is transposed to every Semitone value in
     * each inversion from 0 up to the smaller of maxIndex and diatonicCount - 1. A chord therefore
     * contributes (that bound + 1) times the number of semitone values entries. The arguments are
     * kept for rebuildCacheDefault.
     */
    fun rebuildCache(diatonicCount: Int, pitchClassCount: Int): ArrayList<Chord> {
        ensureLoaded()
        chordCache = ArrayList()
        this.diatonicCount = diatonicCount
        this.pitchClassCount = pitchClassCount
        for (i in chords!!.indices) {
            if (chords!![i].key > getTriadMaxId && !ChordSymbols.isNonStandard(chords!![i])) {
                val chord = chords!![i]
                for (interval in 0 until diatonicCount) {
                    if (chord.maxIndex >= interval) {
                        for (position in Semitone.getValues()) {
                            chordCache!!.add(transposeChord(chord, position, interval)!!)
                        }
                    }
                }
            }
        }
        return chordCache!!
    }

    /**
     * Rebuilds with the stored counts; edits and settings changes call this.
     */
    fun rebuildCacheDefault() {
        rebuildCache(diatonicCount, pitchClassCount)
    }

    /**
     * Looks the chord up by key, deletes it from the store, removes it from the list and rebuilds
     * the cache.
     */
    fun removeChord(chord: Chord) {
        val target = findChordById(chord.key)
        chordStore!!.delete2(target)
        chords!!.remove(target)
        rebuildCacheDefault()
    }

    /**
     * Converts one interval into a degree position and accidental. Intervals above 11 split into
     * an octave count and a remainder, and each octave adds 7 positions; 14 gives octave 1 and
     * remainder 2. The remainder is tried as a plain major-scale step, then with the note's
     * current accidental, then with the accidental that the bass semitone's scale gives it (Sharp
     * when that is Default). If none fits, a RuntimeException is thrown. includeOffset false
     * measures from the bass semitone instead of from 0.
     */
    fun degreeAt(c: Chord, indexes: IntArray, index: Int, includeOffset: Boolean): AccidentalPosition {
        val value = indexes[index]
        var position = 0
        var transformed = value - if (includeOffset) 0 else c.bassSemitone.value
        if (transformed > 11) {
            position = transformed / 12
            transformed %= 12
        }
        var idx = NoteSpelling.indexInMajorScale(transformed)
        if (idx > -1) {
            return AccidentalPosition(position * 7 + idx, Accidental.Default)
        }
        val existing = c.getNoteAccidental(index)
        idx = NoteSpelling.indexOfAccidentalStep(transformed, existing)
        if (idx > -1) {
            return AccidentalPosition(position * 7 + idx, existing)
        }
        var fallback = scaleById(c.bassSemitone.value).getNoteAt(transformed).accidental
        if (fallback === Accidental.Default) {
            fallback = Accidental.Sharp
        }
        idx = NoteSpelling.indexOfAccidentalStep(transformed, fallback)
        if (idx > -1) {
            return AccidentalPosition(position * 7 + idx, fallback)
        }
        throw RuntimeException("Invalid index: $transformed, position:$index index:${indexes[index]} multiplier:$position")
    }

    /**
     * Rebuilds the formula, extra notes and degrees from chord's degrees via createChord, and
     * writes them into the library's chord with the same key, keeping that object in place. The
     * UUID is copied only when one is given. A key found in neither the list nor the store makes
     * existing!! throw. The store is then updated and the cache rebuilt.
     */
    fun updateChord(chord: Chord) {
        val existing = findChordById(chord.key)
        val updated = ChordLibrary.createChord(chord.shortName, chord.name, chord.degrees, chord.group)
        existing!!.degrees = updated.degrees
        existing.formula = updated.formula
        existing.extraNotes = updated.extraNotes
        existing.key = chord.key
        val id = chord.id
        if (id != null) {
            existing.id = id
        }
        chordStore!!.update(existing, null)
        rebuildCacheDefault()
    }

    /**
     * Three separate bit spaces share small values. The variant bits for addWithVariants run from
     * 1 to 64, the extension bits for extensionFlags are 1, 2 and 4, and the filter bits for
     * matchesFilter and matchesFlags run from 2 to 256. A value is meaningful only within its own
     * space.
     */
    companion object {
        private const val getSusTwoFlag: Int = 4
        private const val getSusFourFlag: Int = 8
        private const val getSeventhFlagSet: Int = 16
        private const val getNinthFlag: Int = 32
        private const val getEleventhFlag: Int = 64
        @JvmField
        val getDominantFlag: Int = 8
        private const val getNinthsFlag: Int = 1
        private const val getEleventhsFlag: Int = 2
        private const val getThirteenthsFlag: Int = 4
        /**
         * 1 | 2 | 4 = 7.
         */
        private const val getAllExtensionFlags: Int = getNinthsFlag or getEleventhsFlag or getThirteenthsFlag
        private const val getMajorThirdFlag: Int = 2
        private const val getFlatThirdFlag: Int = 4
        private const val getFlatThirdFlatFifthFlag: Int = 8
        private const val getSharpFifthFlag: Int = 16
        /**
         * 2 | 4 | 8 | 16 = 30.
         */
        private const val getTriadFlags: Int = getMajorThirdFlag or getFlatThirdFlag or getFlatThirdFlatFifthFlag or getSharpFifthFlag
        private const val getSixthFlag: Int = 32
        private const val getNinthChordFlag: Int = 64
        private const val getEleventhChordFlag: Int = 128
        private const val getThirteenthChordFlag: Int = 256
        /**
         * 0x1f8 is 8+16+32+64+128+256, so the total is 510, exactly the eight filter bits from 2
         * to 256.
         */
        private const val getAllFlags: Int = 2 or 4 or 0x1f8

        /** The filter a lookup starts with: every flag, so nothing is filtered out. */
        @JvmStatic
        fun defaultFilter(): Int = getAllFlags
        /**
         * Keys of built-in chords as registered in loadDefaults; 1902 and 2000 are the -5 variants
         * of keys 19 and 20.
         */
        private const val getMajorId: Int = 10
        private const val getMinorId: Int = 11
        private const val getDiminishedId: Int = 12
        private const val getDiminishedSeventhId: Int = 21
        private const val getAugmentedId: Int = 13
        private const val getSeventhId: Int = 19
        private const val getFlatFifthSeventhId: Int = 1902
        private const val getMajorSeventhId: Int = 22
        private const val getMinorSeventhId: Int = 20
        private const val getNinthSeventhId: Int = 2000
        /**
         * Keys up to this value are the numeral chords that most lookups skip.
         */
        private const val getTriadMaxId: Int = 9
        private const val getSeventhFlag: Int = 1
        private const val getSeventhFlatFlag: Int = 2

        /**
         * splitFormulaCombos raises only formula entries whose value is in this set.
         */
        private val allowedPitchClasses = setOf(1, 2, 3, 5, 6, 8, 9)

        /**
         * Each interval comes from its degree's spelled semitone. Degrees with an accidental other
         * than Default are collected into the extra-note list by index.
         */
        fun createChord(shortName: String, name: String, degree: Array<AccidentalPosition>, group: ChordGroup): Chord {
            val intervals = IntArray(degree.size)
            val extra = ArrayList<AccidentalPosition>()
            for (i in degree.indices) {
                intervals[i] = NoteSpelling.spelledSemitone(degree[i].position, degree[i].accidental)
                if (degree[i].accidental !== Accidental.Default) {
                    extra.add(AccidentalPosition(i, degree[i].accidental))
                }
            }
            // The degrees are stored exactly as given, next to the derived intervals.
            return Chord(shortName, null, name, intervals, extra.toTypedArray(), group).apply {
                this.degrees = degree
            }
        }

        /**
         * Builds a Roman numeral label: a "b" prefix for a flat relative position, lower case when
         * ChordSymbols reports a minor suffix, and the suffix appended when showTags is true.
         */
        fun relativeName(c: Chord, relative: NoteSpelling2, showTags: Boolean): String {
            val accidental = if (relative.getAccidental() === Accidental.Flat) "b" else ""
            val suffixInfo = ChordSymbols.getSuffixInfo(c)
            var romanNumeral = RomanNumeral.toRoman(relative.getPosition())
            romanNumeral = accidental + (if (suffixInfo.isMinor) romanNumeral.lowercase() else romanNumeral)
            return romanNumeral + if (showTags) suffixInfo.suffix else ""
        }

        /**
         * Read-only accessors for the private constants above.
         */
        fun minorSeventhId(): Int = getMinorSeventhId
        fun minorId(): Int = getMinorId
        fun ninthSeventhId(): Int = getNinthSeventhId
        fun triadMaxId(): Int = getTriadMaxId
        fun flatFifthSeventhId(): Int = getFlatFifthSeventhId
        fun seventhId(): Int = getSeventhId
        fun augmentedId(): Int = getAugmentedId
        fun allFlags(): Int = getAllFlags
        fun sharpFifthFlag(): Int = getSharpFifthFlag
        fun flatThirdFlatFifthFlag(): Int = getFlatThirdFlatFifthFlag
        fun eleventhChordFlag(): Int = getEleventhChordFlag
        fun majorThirdFlag(): Int = getMajorThirdFlag
        fun flatThirdFlag(): Int = getFlatThirdFlag
        fun ninthChordFlag(): Int = getNinthChordFlag
        fun sixthFlag(): Int = getSixthFlag
        fun thirteenthChordFlag(): Int = getThirteenthChordFlag
        fun diminishedSeventhId(): Int = getDiminishedSeventhId
        fun diminishedId(): Int = getDiminishedId
        fun majorSeventhId(): Int = getMajorSeventhId
        fun majorId(): Int = getMajorId
    }
}
