/*
 * Keeps the app's scale library and the music theory built on it. The companion holds stateless
 * helpers: transposeScale spells a scale on any root, getKeySignatureScales orders its
 * transpositions by key signature, getScaleChords and getChordGroups gather a scale's chords into
 * groups, and assignRelativeChords labels a track's chords with roman-numeral degrees, matching
 * them against those groups first. The instance keeps scale lists read from the "scales" table of
 * LibraryDatabase, or seeded from ScaleCatalog when the table is empty. loadScales must fill
 * allScales before prepareAllScales or getScaleById run, and prepareAllScales must run before
 * filterScales reads preparedScales. The edit methods write the table, then reload and re-prepare
 * the lists; scaleChordsCache is shared by every instance, and here only updateScale clears it.
 */
package com.solnelin.pianocompanionengine.services

import android.content.ContentValues
import android.database.DatabaseUtils
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto
import com.solnelin.pianocompanionengine.scales.ScaleRootSelectionListener
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Service for scale operations.
 */
class ScaleService {
    companion object {
        /**
         * Read through enabled; nothing in this file sets it.
         */
        @JvmField
        var initialized = false

        // Popular scale IDs, sorted for binary search
        @JvmField
        val popularScaleIds = intArrayOf(
            3,
            104,
            110,
            112,
            115,
            172,
            207,
            209,
            210,
            243,
            260,
            268,
            388,
            389,
            434,
            445,
            457,
            458,
            467,
            468,
            478,
            491,
            498,
            960,
            966,
            1012,
        )

        // Scale chords cache
        @JvmField
        val scaleChordsCache = HashMap<String, List<Chord>>()

        // Key signature scales
        fun getKeySignatureScales(scale: Scale, priority: Accidental): Array<Scale> {
            // Transposes the scale to each root in Semitone.Values. A transposition whose formula
            // has no accidental goes straight into the result. The others are bucketed by how many
            // sharps or flats they carry, not counting the root's own accidental, and a later
            // transposition with the same count replaces an earlier one. The sharp buckets 1 up to
            // first-1 follow, then the flat buckets from second-1 down to 1. With priority Sharp
            // that is sharps 1..7 then flats 4..1; with any other priority it is sharps 1..4 then
            // flats 7..1. A missing bucket throws a RuntimeException.
            val result = ArrayList<Scale>()
            val sharpScales = HashMap<Int, Scale>()
            val flatScales = HashMap<Int, Scale>()

            Semitone.Values.forEach {
                val transposedScale = transposeScale(scale, it)
                // Any note spelled with an accidental sends the transposition to the buckets
                // instead of the accidental-free front of the result.
                if (transposedScale.formula.firstOrNull { n -> n.accidental != null } != null) {
                    var sharps = transposedScale.countAccidentals(Accidental.Sharp)
                    // The flat count is negated, so a flat bucket is filled only when
                    // countAccidentals(Accidental.Flat) returns a negative number.
                    var flats = -transposedScale.countAccidentals(Accidental.Flat)
                    // A root with an accidental lowers both counts by one, so the root's own sign
                    // is not counted toward the key signature.
                    if (transposedScale.root.accidental != null) {
                        sharps--
                        flats--
                    }
                    // The two checks are independent: a transposition with both sharps and flats
                    // lands in both maps.
                    if (sharps > 0) {
                        sharpScales[sharps] = transposedScale
                    }
                    if (flats > 0) {
                        flatScales[flats] = transposedScale
                    }
                } else {
                    result.add(transposedScale)
                }
            }

            // first and second are exclusive upper bounds for the sharp and flat loops below;
            // Sharp priority swaps them.
            var first: Int = 5
            var second: Int = 8
            if (priority == Accidental.Sharp) {
                first = 8
                second = 5
            }

            for (i in 1 until first) {
                if (!sharpScales.containsKey(i)) throw RuntimeException("Don't have sharps: $i")
                result.add(sharpScales[i]!!)
            }

            for (i in 1 until second) {
                if (!flatScales.containsKey(i)) throw RuntimeException("Don't have flats: $i")
                // Reads the buckets in descending order, so the most flats come first; every key
                // from 1 to second-1 was checked above, since i covers the same range.
                result.add(flatScales[second - i]!!)
            }

            return result.toTypedArray()
        }

        /**
         * Same order and same exceptions as getKeySignatureScales, reduced to each transposition's
         * root.
         */
        fun getKeySignatureNotes(scale: Scale, priority: Accidental): Array<Semitone> {
            return getKeySignatureScales(scale, priority)
                .map { it.root }
                .toTypedArray()
        }

        // Utility methods
        fun describeSemitone(semitone: Semitone?): String {
            // Returns the value, the note and the accidental's ordinal, separated by colons, with
            // "-" in place of a missing accidental. getScaleChords puts this text in its cache
            // key, so two roots that differ only in spelling give different keys.
            if (semitone == null) {
                return "null"
            }

            val builder = StringBuilder()
            builder.append(semitone.value)
                .append(':')
                .append(semitone.note)
                .append(':')
            builder.append(semitone.accidental?.ordinal ?: "-")
            return builder.toString()
        }

        /**
         * Alias of transposeScale; a null scale throws there at the !!.
         */
        fun transpose(scale: Scale?, semitone: Semitone): Scale = transposeScale(scale, semitone)

        /** Reading this touches ScaleService, so its companion is set up. */
        val enabled: Boolean get() = initialized

        /** A scale from its name and spelled degrees (see JsonUtil.createDegreeScale). */
        fun createScale(name: String, degree: Array<SpelledNote>, signs: IntArray?): Scale =
            JsonUtil.createDegreeScale(name, degree, signs)

        /**
         * Returns a copy of the scale spelled on the given root. base points to the scale passed
         * in, and root and formula[0] are the given Semitone itself. Scales of four or more notes
         * get the root again as a closing formula entry, so their formula holds notes.size + 1
         * entries. Each later degree takes the natural letter that lies scale.notes[i] letter
         * steps above the root's letter in Semitone.Notes. It then gets the accidental that makes
         * its distance from the previous note equal scale.intervals[i - 1].
         */
        @JvmStatic
        fun transposeScale(scale: Scale?, semitone: Semitone): Scale {
            // The scale must be non-null; the !! throws otherwise.
            val result = scale!!.copy()
            // Fewer than four notes: no closing root note is appended
            val isNotScale = scale.notes.size < 4
            result.name = scale.name
            result.base = scale
            val count = scale.notes.size + if (isNotScale) 0 else 1
            val notes = arrayOfNulls<Semitone?>(count)
            notes[0] = semitone
            // Position of the root's letter among Semitone.Notes, found through its natural form,
            // so an accidental on the root doesn't shift the letters.
            val index: Int = Semitone.Notes.indexOf(Semitone.resolveSemitone(semitone.note, Accidental.Default))

            for (i in 1 until scale.notes.size) {
                // replace this note with correct accidental
                notes[i] = Semitone.Notes[(scale.notes[i] + index) % 7]
                val prev: Semitone = notes[i - 1]!!
                var diff: Int = scale.intervals[i - 1]
                // Descending scales step downward, so the expected interval changes sign.
                if (scale.descending) {
                    diff = -diff
                }
                // diff ends as the expected step minus the step the natural letter gives, and
                // wrapping it into -3..3 undoes octave crossings. Example: a previous note of
                // value 11, a next natural letter of value 0 and an interval of 1 give a delta of
                // -11 and a diff of 12, which wraps to 0, so there is no accidental. With values 4
                // and 5 and an interval of 2, diff is 1, and the letter gets the accidental for an
                // offset of +1.
                val delta: Int = notes[i]!!.value - (prev.value)
                diff -= delta
                if (diff > 3) diff -= 12
                if (diff < -3) diff += 12
                val accidental: Accidental = NoteNames.accidentalFromOffset(diff)
                // A Default accidental is stored as null, so a natural letter carries no
                // accidental.
                if (accidental != Accidental.Default) {
                    val current: Semitone = notes[i]!!
                    notes[i] = current.ReplaceAccidental(accidental, false)
                } else {
                    val current: Semitone = notes[i]!!
                    notes[i] = current.ReplaceAccidental(null, false)
                }
            }

            // For a short scale the array is exactly notes.size long, and every slot is filled
            // above. Here the extra last slot gets the root, so no slot is null when formula is
            // cast below.
            if (!isNotScale) {
                notes[count - 1] = semitone
            }
            result.formula = notes as Array<Semitone>
            result.root = semitone

            return result
        }

        @JvmStatic
        fun formatScaleNotes(i: Int, scale: Scale): String {
            // Names every formula entry, including the closing root when there is one, through
            // NoteNames.transposedName with the offset i, and joins them with ", ".
            val notes = Array(scale.formula.size) { "" }
            for (j in scale.formula.indices) {
                notes[j] = NoteNames.transposedName(scale.formula[j].ToAccidentalPosition(), i)
            }
            return notes.joinToString(", ")
        }

        fun matchesNoteFilter(scaleFilterSettings: ScaleFilterSettingsDto, scale: Scale): Boolean {
            // Only shown note settings count. The value compared is formula.size, which for a
            // scale from transposeScale with four or more notes includes the closing root: a
            // seven-note scale is compared as 8.
            val showNumberOfNotesList = scaleFilterSettings.noteSettings.filter { o -> o.show }
                .map { o -> o.noteNumber }
            return showNumberOfNotesList.contains(scale.formula.size)
        }

        fun matchesTagFilter(scaleFilterSettings: ScaleFilterSettingsDto, scale: Scale): Boolean {
            // Tags come from the scale: 1 for a popular id, 2 for a name containing "jazz" or
            // "bebop", 3 for "blues", 4 for "maqam", 5 for "raga" or "mela", and 6 only when none
            // of these hold. A name can collect several tags. The scale passes when any shown
            // scaleType equals one of its tags, so with no shown tag settings nothing passes.
            val showScaleTypesList = scaleFilterSettings.tagSettings.filter { o -> o.show }
                .map { o -> o.scaleType }
            val scaleTags = ArrayList<Int>();
            if (popularScaleIds.contains(scale.key)) {
                scaleTags.add(1)
            }
            // Lowercasing uses the default locale, so name matching follows the device's locale
            // rules.
            val scaleNameLowered = scale.name.lowercase(Locale.getDefault())
            if (scaleNameLowered.contains("jazz") || scaleNameLowered.contains("bebop")) {
                scaleTags.add(2)
            }
            if (scaleNameLowered.contains("blues")) {
                scaleTags.add(3)
            }
            if (scaleNameLowered.contains("maqam")) {
                scaleTags.add(4)
            }
            if (scaleNameLowered.contains("raga") || scaleNameLowered.contains("mela")) {
                scaleTags.add(5)
            }
            if (scaleTags.isEmpty()) {
                scaleTags.add(6)
            }

            // retainAll works on a copy, so the settings list stays intact; an empty intersection
            // rejects the scale.
            val intersect = showScaleTypesList.toMutableList()
            intersect.retainAll(scaleTags)
            return intersect.isNotEmpty()
        }

        /**
         * Sets a relative (degree) label on each chord item of the track, or only on item when it
         * is non-null. A chord whose id and root pitch class match a chord from getChordGroups
         * takes that chord's label. Otherwise its root is placed in the scale, in this order: as a
         * degree, as the raised seventh for a few scale keys, then a semitone below ("b") or above
         * ("#") a degree. The numeral of that degree plus ChordFormatter's suffix becomes the
         * label. With no degree the label is cleared, and the track is marked dirty in every case.
         */
        @JvmStatic
        fun assignRelativeChords(track: Track, scale: Scale, chordsService: ChordFinder, item: TrackItem?) {
            val groupsList = getChordGroups(scale, chordsService)
            for (k in track.Items.indices) {
                val trackItem = track.Items[k]
                if (item != null && item != trackItem) {
                    continue
                }
                if (trackItem.chord != null) {
                    // -1 never equals a normalizePitch result, which lies in 0..11, so a chord
                    // without a root can't match a group chord.
                    val trackItemPitch = (if (trackItem.chord.semitone != null) normalizePitch(trackItem.chord.semitone.value) else -1)
                    var found: Chord? = null
                    // Groups are searched in getChordGroups' order: common chords, sevenths,
                    // secondary dominants, secondary leading-tone chords, then other. The labelled
                    // break stops at the first hit, so a chord present in two groups takes the
                    // earlier group's label.
                    groupsList@ for (groupResult in groupsList) {
                        for (chord in groupResult.chords) {
                            if (chord.position == trackItem.chord.chordId) {
                                // chord matches
                                if (chord.root != null && normalizePitch(chord.root.value) == trackItemPitch) {
                                    // chord and pitch match
                                    found = chord
                                    break@groupsList
                                }
                            }
                        }
                    }

                    if (found != null) {
                        trackItem.chord.setRelativeChord(found)
                        val relativeChord = trackItem.chord.getRelativeChord()
                        // The label is read back as text, and a trailing "/I" or "/i" is cut, so
                        // "V7/I" would be stored as "V7".
                        if (relativeChord != null &&
                            (relativeChord.endsWith("/I") || relativeChord.endsWith("/i"))) {
                            // drop a trailing tonic reference
                            trackItem.chord.setRelativeChord(relativeChord.substring(0, relativeChord.length - 2))
                        }
                        continue
                    }

                    // No group matched, so the root is placed in the scale by pitch class.
                    var degree: RemoteSettingValue? = null
                    val semitone = trackItem.chord.semitone
                    if (semitone != null) {
                        var semitonePitch = normalizePitch(semitone.value)
                        val scaleSemitones = scale.formula
                        if (scaleSemitones != null) {
                            val notes = scale.notes
                            // Limits the pitches to notes.size, which leaves out the closing root
                            // of formula: with eight formula entries and seven notes, seven
                            // pitches are compared.
                            val maxLen = Math.min((notes?.size ?: scaleSemitones.size), scaleSemitones.size)
                            val scaleSemitonePitches = ArrayList<Int>()
                            for (j in 0 until maxLen) {
                                val value = scaleSemitones[j]
                                // A null entry gets -100, which no normalized pitch equals.
                                val pitch = if (value != null) normalizePitch(value.value) else -100
                                scaleSemitonePitches.add(pitch)
                            }

                            if (!scaleSemitonePitches.isEmpty()) {
                                var scalePosition: Int = scaleSemitonePitches.indexOf(semitonePitch)
                                // if not found
                                if (scalePosition < 0) {
                                    // For these five scale keys only, a root 11 semitones above
                                    // the first degree counts as degree 7, provided the scale has
                                    // at least seven degrees. Example: a first-degree pitch of 9
                                    // and a chord root pitch of 8 give normalizePitch(20) = 8, so
                                    // scalePosition becomes 6 and the numeral is that of 7.
                                    val key: Int = scale.key
                                    if (key == 3 || key == 445 ||
                                        key == 172 || key == 388 || key == 389
                                    ) {
                                        if (scaleSemitonePitches.size >= 7 &&
                                            semitonePitch == normalizePitch(scaleSemitonePitches.get(0) + 11)
                                        ) {
                                            // Raised seventh degree
                                            scalePosition = 6
                                        }
                                    }
                                }
                                // The flat reading is tried before the sharp one, so a root
                                // between two degrees a whole step apart is named from the upper
                                // degree. With degree pitches 0 and 2, a root of 1 becomes "b"
                                // plus the numeral of the degree at pitch 2, not "#" plus the
                                // numeral of the degree at pitch 0.
                                var alt = ""
                                // if not found
                                if (scalePosition < 0) {
                                    // chord root is a semitone below a scale note
                                    scalePosition = scaleSemitonePitches.indexOf(normalizePitch(semitonePitch + 1))
                                    if (scalePosition >= 0) alt = "b"
                                }

                                // if not found
                                if (scalePosition < 0) {
                                    // chord root is a semitone above a scale note
                                    semitonePitch = normalizePitch(semitonePitch - 1)
                                    // semitonePitch is moved down one here, but only scalePosition
                                    // and alt are used after this point.
                                    scalePosition = scaleSemitonePitches.indexOf(semitonePitch)
                                    if (scalePosition >= 0) alt = "#"
                                }

                                if (scalePosition >= 0) {
                                    // The chord is transposed onto its root before degreeSymbol
                                    // reads it; an unknown chord id passes null to degreeSymbol.
                                    val chordById = chordsService.getChordById(trackItem.chord.chordId)
                                    val d = ChordFormatter.degreeSymbol(
                                        if (chordById != null) chordsService.transposeChord(0, chordById, semitone) else null
                                    )
                                    // Degrees are 1-based in the numeral and in degree.source,
                                    // while setScalePosition below gets the 0-based index. A
                                    // d.applink result lowercases the numeral.
                                    val position = scalePosition + 1
                                    var numeral = JsonUtil.intToRoman(position)
                                    if (d.applink) {
                                        numeral = numeral!!.lowercase(Locale.ROOT)
                                    }
                                    val semitoneChord = alt + numeral + d.suffix
                                    degree = RemoteSettingValue(semitoneChord, position, 1)
                                }
                            }
                        }
                    }

                    if (degree != null) {
                        trackItem.chord.setRelativeChord(degree.value)
                        trackItem.chord.setScalePosition(degree.source - 1)
                    } else {
                        // The cast selects the Chord overload of setRelativeChord, which clears
                        // the label.
                        trackItem.chord.setRelativeChord(null as Chord?)
                    }
                }
            }
            track.setDirty(true)
        }

        /**
         * Builds, or returns from scaleChordsCache, the chords of a scale in its current root.
         * These are the diatonic triads or sevenths, then one secondary dominant per degree, then
         * one secondary leading-tone chord per degree for scales whose formula has at least seven
         * entries. Each chord's bassInfo holds its degree or its label, and its group holds its
         * kind. The list stored in the cache is the one returned, both now and on every later call
         * with the same key.
         */
        fun getScaleChords(
            scale: Scale,
            chordsService: ChordFinder,
            sevenths: Boolean
        ): List<Chord> {
            // Scales with key 0 are keyed by their notes joined with "-". The key then adds the
            // root's describeSemitone text, the sevenths flag and a fixed false, for example
            // "12_<root text>_true_false" for key 12.
            val key: Any = if (scale.key == 0) scale.notes.joinToString("-") else scale.key
            val semitones = key.toString() + "_" + describeSemitone(scale.root) + "_" + sevenths + "_" + false
            val cached = scaleChordsCache[semitones]

            if (cached != null) {
                return cached
            }

            val scaleChords = ArrayList<Chord>()
            // size counts degrees without the closing root: a seven-note scale has eight formula
            // entries and a size of 7.
            val size = scale.formula.size - 1

            // Scale chords
            val filtered = chordsService.getChordsForScale(if (sevenths) 4 else 3, scale)
            for (chord in filtered) {
                // Sevenths keep only chords for which both hasAlteredNote(6, null) and
                // hasThirdAltered hold; triads only need hasThirdAltered.
                if (sevenths && (!chord.hasAlteredNote(6, null) || !chord.hasThirdAltered())) continue
                if (!sevenths && !chord.hasThirdAltered()) continue
                // Only chords that findDegreeInScale places get in. bassInfo and group are set on
                // the result of deepCopy, not on the chord object from chordsService.
                val chordInScale = ChordFinder.findDegreeInScale(scale, chord)
                if (chordInScale != null) {
                    val copy = chord.deepCopy()
                    copy.bassInfo = chordInScale
                    copy.group = if (sevenths) ChordGroup.Sevenths else ChordGroup.CommonChords
                    scaleChords.add(copy)
                }
            }

            // Secondary dominants
            val connectionChordSource = scale.formula[4 % size]
            val connectionChordCenter = transposeScale(scale.base, connectionChordSource!!)
            // For each degree i of that centre, the first chord that ScaleCatalog.isSupportedCode
            // accepts supplies the root. A chord from seventhId() or MAJOR is moved onto that root
            // and labelled with intToRoman(5) (plus "7" for sevenths), "/" and the text
            // ScaleCatalog.getKeyName gives for degree i + 1. The break keeps one chord per
            // degree.
            for (i in 0..<size) {
                val filteredOnDegree = chordsService.getChordsOnDegree(connectionChordCenter, i, if (sevenths
                    ) 4 else 3
                )
                for (chord in filteredOnDegree) {
                    if (ScaleCatalog.isSupportedCode(chord.position, sevenths)) {
                        var secondaryDominant = chordsService.getChordById(if (sevenths) ChordFinder.seventhId() else ChordFinder.MAJOR)
                        secondaryDominant = chordsService.transposeChord(0, secondaryDominant, chord.root)!!
                        secondaryDominant.group = ChordGroup.SecondaryDominant
                        val minorP = i + 1
                        val scaleName = JsonUtil.intToRoman(5) + if (sevenths) "7" else ""
                        val bass = scaleName + "/" + ScaleCatalog.getKeyName(chord, RemoteSettingValue(minorP), false)
                        secondaryDominant.bassInfo = RemoteSettingValue(minorP, bass, 0)
                        scaleChords.add(secondaryDominant)
                        break
                    }
                }
            }

            // Secondary leading-tone chords, only for scales with at least seven notes
            if (size >= 6) {
                // Pitch one semitone below the first degree, wrapping: a first degree of value 0
                // gives 11, and 5 gives 4. It is spelled with sharps when the root is sharp,
                // otherwise with flats.
                val leadingTone = (scale.formula[0].value + 11) % 12
                val accidental =
                    if (NoteNames.isSharp(scale.root.accidental)) Accidental.Sharp else Accidental.Flat
                val leadingToneSemitone = Semitone.resolveSemitone(leadingTone, accidental)
                val ascendingLeadingToneCenter = transposeScale(scale.base, leadingToneSemitone!!)
                for (i in 0..<size) {
                    val filteredOnDegree = chordsService.getChordsOnDegree(ascendingLeadingToneCenter, i, if (sevenths
                        ) 4 else 3
                    )
                    for (chord in filteredOnDegree) {
                        // Follows the same pattern as the secondary dominants. For each degree of
                        // the leading-tone centre, the first supported chord gives the root of a
                        // chord built from id 2000 for sevenths or DIMINISHED for triads. It is
                        // labelled with intToRoman(7) in lower case plus "ø7" or "°".
                        if (ScaleCatalog.isSupportedCode(chord.position, sevenths)) {
                            var secondaryLeadingTone = chordsService.getChordById(if (sevenths) 2000 else ChordFinder.DIMINISHED)
                            secondaryLeadingTone = chordsService.transposeChord(0, secondaryLeadingTone, chord.root)!!
                            secondaryLeadingTone.group = ChordGroup.SecondaryLeadingTone
                            val minorP = i + 1
                            val scaleName = JsonUtil.intToRoman(7).lowercase(Locale.ROOT) +
                                (if (sevenths) "ø7" else "°")
                            val bass = scaleName + "/" + ScaleCatalog.getKeyName(chord, RemoteSettingValue(minorP), false)
                            secondaryLeadingTone.bassInfo = RemoteSettingValue(minorP, bass, 0)
                            scaleChords.add(secondaryLeadingTone)
                            break
                        }
                    }
                }
            }
            // Stored even when empty, so a later call with the same key returns this list without
            // asking chordsService again.
            scaleChordsCache.put(semitones, scaleChords)
            return scaleChords
        }

        /**
         * Returns five groups in a fixed order: CommonChords and SecondaryLeadingTone from the
         * triad list, Sevenths and SecondaryDominant from the seventh list, then Other. Both lists
         * come from getScaleChords and so share its cache. Each keeps only chords with a bassInfo,
         * sorted with ComparatorSelector modes 5 and 6.
         */
        fun getChordGroups(scale: Scale, chordService: ChordFinder): ArrayList<ChordGroupResult> {
            val groups = ArrayList<ChordGroupResult>()
            val allChords = getScaleChords(scale, chordService, false)
                .filter { chord -> chord.bassInfo != null }
                .sortedWith(ComparatorSelector(5))

            val scaleChords = getScaleChords(scale, chordService, true)
                .filter { chord -> chord.bassInfo != null }
                .sortedWith(ComparatorSelector(6))

            groups.add(
                ChordGroupResult(
                    ChordGroup.CommonChords,
                    allChords.filterTo(ArrayList()) { chord -> chord.group == ChordGroup.CommonChords })
            )
            // getScaleChords gives the seventh list's diatonic chords the Sevenths group;
            // CommonChords is accepted here too.
            groups.add(
                ChordGroupResult(
                    ChordGroup.Sevenths,
                    scaleChords.filterTo(ArrayList()) { chord ->
                        chord.group == ChordGroup.CommonChords || chord.group == ChordGroup.Sevenths
                    })
            )
            groups.add(
                ChordGroupResult(
                    ChordGroup.SecondaryDominant,
                    scaleChords.filterTo(ArrayList()) { chord -> chord.group == ChordGroup.SecondaryDominant })
            )
            groups.add(
                ChordGroupResult(
                    ChordGroup.SecondaryLeadingTone,
                    allChords.filterTo(ArrayList()) { chord -> chord.group == ChordGroup.SecondaryLeadingTone })
            )

            // Other holds every chord from getChordsForScale(-1, scale) that is not already in the
            // groups above, as remove decides by equality. Each gets its degree from
            // findDegreeInScale, written straight onto its bassInfo. Only placed chords are kept,
            // sorted with ComparatorSelector mode 7.
            val erraticChords = ArrayList<Chord>()
            val allChordsList = chordService.getChordsForScale(-1, scale)
            for (group in groups) {
                for (chord in group.chords) {
                    allChordsList.remove(chord)
                }
            }
            for (chord in allChordsList) {
                val degree = ChordFinder.findDegreeInScale(scale, chord)
                chord.bassInfo = degree
            }

            val erracticList =
                allChordsList.filter { chord: Chord -> chord.bassInfo != null }.sortedWith(ComparatorSelector(7))
            erraticChords.addAll(erracticList)
            groups.add(ChordGroupResult(ChordGroup.Other, erraticChords))

            return groups
        }

        /**
         * Maps any integer to 0..11, with the second modulo handling negative input: -1 gives 11,
         * 14 gives 2 and -13 gives 11.
         */
        fun normalizePitch(p: Int): Int {
            var p = p
            p = (p % 12 + 12) % 12
            return p
        }
    }

    /**
     * Every scale loaded by loadScales, in scale_name order from the table or in catalog order
     * when seeded; getScaleById and prepareAllScales need it non-null.
     */
    @JvmField
    var allScales: ArrayList<Scale>? = null
    /**
     * Built once by getFavoriteScales and returned from then on.
     */
    @JvmField
    var favoriteScales: ArrayList<Scale>? = null
    /**
     * Each scale of allScales transposed to every root that transposes without error;
     * prepareAllScales fills it and filterScales reads it.
     */
    @JvmField
    var preparedScales: ArrayList<Scale>? = null
    @JvmField
    var extraScales: ArrayList<Scale>? = null
    /**
     * Accidental count per root, filled on first use by getAccidentalCount.
     */
    @JvmField
    var accidentalCounts: HashMap<Semitone?, Int>? = null
    /**
     * The last mode passed to prepareAllScales; addScale, removeScale and updateScale reuse it
     * when they rebuild preparedScales.
     */
    @JvmField
    var filterMode = 0
    /**
     * With no helper, addScale and removeScale do nothing, and loadScales only seeds allScales
     * from ScaleCatalog without saving.
     */
    @JvmField
    var databaseHelper: LibraryDatabase? = null

    /** The scale lookup's root selection listener: ScaleLookupFragmentActivity sets it on create and clears it on destroy. */
    var listener: com.solnelin.pianocompanionengine.RootSelectionCallback? = null
    @JvmField
    var scaleMap: HashMap<ScaleFilterMode?, Int?>? = null

    @Transient
    @JvmField
    var theory: ScaleRootSelectionListener? = null

    /**
     * Find scales matching the given track
     */
    fun findMatchingScales(track: Track): ArrayList<WeightedScale> {
        // 1. Find original scale
        val originalScale = getScaleById(track.scaleId)
        // 2. Extract all chords from track
        val trackChords = ArrayList<TrackItemChord>()
        // Collects the chord items; other item types and items without a chord are ignored.
        for (item in track.Items) {
            if (item.type == TrackItemType.Chord && item.chord != null) {
                trackChords.add(item.chord!!)
            }
        }
        // 3. If no chords in track - return empty set
        if (trackChords.size == 0) {
            return ArrayList<WeightedScale>()
        }
        // 4. Transpose every favorite scale to all twelve roots and count the chords it contains
        // 5. If enough chords match - add scale into list
        val result = ArrayList<WeightedScale>()
        // A transposition qualifies when at least 70% of the track's chords fit it, rounded to the
        // nearest whole count: 3 chords need 2, 4 need 3 and 10 need 7.
        val minMatch = (trackChords.size * 0.7f).roundToInt()
        val favoriteScales = this.getFavoriteScales()
        for (scaleListName in favoriteScales) {
            // Favorites whose key equals that of scale 68 or 69 are skipped. Both ids must
            // resolve, or the !! throws.
            if (scaleListName.key == getScaleById(68)!!.key || scaleListName.key == getScaleById(69)!!.key) continue
            // Each remaining favorite is tried on the twelve roots 0..11, spelled with sharps.
            for (i in 0..11) {
                var hits = 0f
                val m = Semitone.resolveSemitone(i, Accidental.Sharp)
                val scale = transposeScale(scaleListName, m!!)
                for (ch in trackChords) {
                    val formula = ch.formula
                    var match = true
                    for (note in formula) {
                        // Chord formula values are reduced to a pitch class, negative values
                        // included, so -1 becomes 11. A chord fits only if every one of its pitch
                        // classes occurs among the scale's formula values modulo 12.
                        var n = note % 12
                        if (n < 0) {
                            n += 12
                        }
                        val contains = scale.formula.any { it.value % 12 == n }
                        if (!contains) {
                            match = false
                            break
                        }
                    }
                    if (match) {
                        hits++
                    }
                }
                if (minMatch <= hits) {
                    result.add(WeightedScale().also { weightedScale ->
                        weightedScale.scale = scale
                        // The weight is the share of chords that fit: 4 of 5 gives 0.8.
                        weightedScale.weight = hits / trackChords.size.toFloat()
                    })
                }
            }
        }

        // Highest weight comes first; on a tie, the root with fewer accidentals by
        // getAccidentalCount comes first.
        Collections.sort(result) { first, second ->
            val byWeight = second.weight.compareTo(first.weight)
            if (byWeight != 0) byWeight
            else getAccidentalCount(first.scale.root) - getAccidentalCount(second.scale.root)
        }
        return result
    }

    /**
     * Count number of accidentals for a given root note
     */
    fun getAccidentalCount(semitone: Semitone): Int {
        // The map is built once, from scale 268 transposed to every root in Semitone.Values, and
        // then answers every call.
        if (accidentalCounts != null) {
            return accidentalCounts!![semitone]!!
        }

        accidentalCounts = HashMap()
        val scale = getScaleById(268)

        Semitone.Values.forEach {
            val transposedScale = transposeScale(scale, it)

            var sharps = 0
            var flats = 0

            // Sharps add their accidental offsets and flats add their negated offsets, so both
            // totals come out as positive step counts.
            for (scaleNote in transposedScale.formula) {
                if (NoteNames.isSharp(scaleNote.accidental)) {
                    sharps += NoteNames.accidentalOffset(scaleNote.accidental)
                }
                if (NoteNames.isFlat(scaleNote.accidental)) {
                    flats += -NoteNames.accidentalOffset(scaleNote.accidental)
                }
            }

            // The root's own accidental is discounted from both totals.
            if (transposedScale.root.accidental != null) {
                sharps--
                flats--
            }

            val groupIndex = it

            // Sharps win over flats when both are positive; a root with both totals at zero gets
            // 0.
            if (sharps == 0 && flats == 0) {
                accidentalCounts!![groupIndex] = 0
            } else if (sharps > 0) {
                accidentalCounts!![groupIndex] = sharps
            } else if (flats > 0) {
                accidentalCounts!![groupIndex] = flats
            }
        }

        return accidentalCounts!![semitone]!!
    }

    /**
     * Filters the prepared scales.
     *
     * @param scaleFilterMode      restricts the result to popular or favorite scales, or applies no restriction
     * @param semitone             root to match; ignored if null or if asBase is true
     * @param filteredHalfIntervals intervals the scales are matched against
     * @param asBase               if true the scale must match the intervals exactly, otherwise it must contain them
     * @param settingsApplyToScale if true the note count and tag filters from the settings are applied
     */
    fun filterScales(
        scaleFilterMode: ScaleFilterMode?,
        semitone: Semitone?, filteredHalfIntervals: Array<Int>?, asBase: Boolean, settingsApplyToScale: Boolean
    ): ArrayList<Scale> {
        // The favorite keys are read into an array once, and the filter settings once, before the
        // loop over preparedScales.
        val scales = ArrayList<Scale>()
        val favoriteScalesListName = getFavoriteScales()
        val favoriteScales = IntArray(favoriteScalesListName.size) { favoriteScalesListName[it].key }
        val scaleFilterSettings = UiHelper.getScaleFilterSettings()

        val preparedScales = this.preparedScales
        for (scale in preparedScales!!) {
            // Filter key
            if (!asBase && semitone != null && scale.root !== semitone) {
                continue
            }

            // The note-count and tag filters from the settings run before the mode test.
            if (settingsApplyToScale) {
                if (!matchesNoteFilter(scaleFilterSettings, scale) || !matchesTagFilter(scaleFilterSettings, scale)) {
                    continue
                }
            }

            // Filter by scale type
            when (scaleFilterMode) {
                // Each mode limits which keys are tested, while the test itself is shared: with
                // asBase, the scale's matchesNotes must accept filteredHalfIntervals, otherwise
                // containsAllNotes must.
                ScaleFilterMode.UseOnlyPopularScales -> if (popularScaleIds.binarySearch(scale.key) >= 0) {
                    if (if (asBase) scale.matchesNotes(filteredHalfIntervals) else scale.containsAllNotes(
                            filteredHalfIntervals
                        )
                    ) {
                        scales.add(scale)
                    }
                }

                // Favorites are checked by key, so every root of a favorite scale can pass.
                ScaleFilterMode.UseFavoriteScales -> if (favoriteScales.contains(scale.key)) {
                    if (if (asBase) scale.matchesNotes(filteredHalfIntervals) else scale.containsAllNotes(
                            filteredHalfIntervals
                        )
                    ) {
                        scales.add(scale)
                    }
                }

                // A null mode falls to the else branch and, like Default, applies no
                // restriction.
                ScaleFilterMode.Default -> if (if (asBase) scale.matchesNotes(filteredHalfIntervals) else scale.containsAllNotes(
                        filteredHalfIntervals
                    )
                ) {
                    scales.add(scale)
                }

                else -> if (if (asBase) scale.matchesNotes(filteredHalfIntervals) else scale.containsAllNotes(
                        filteredHalfIntervals
                    )
                ) {
                    scales.add(scale)
                }
            }
        }
        return scales
    }

    /**
     * Find scale by ID
     */
    fun getScale(scaleId: Int): Scale? = getScaleById(scaleId)

    /** The scale's chords (see the companion's getScaleChords), for callers holding a ScaleService. */
    fun getScaleChords(scale: Scale, chordsService: ChordFinder, sevenths: Boolean): List<Chord> =
        Companion.getScaleChords(scale, chordsService, sevenths)

    /** The scale's notes as staff positions (letter steps from C, with accidentals), as GrandStaffView draws them. */
    fun getNotesOnStaff(scale: Scale): Array<AccidentalPosition> =
        scale.getAccidentalPositions().map { AccidentalPosition(it.noteValue, it.accidental) }.toTypedArray()

    /**
     * Searches allScales first, then reads every row of the scales table and returns the first
     * scale with that key. Deleted rows are included, since the query has no condition. A miss in
     * both places returns null after reading the whole table.
     */
    fun getScaleById(scaleId: Int): Scale? {
        for (scale in allScales!!) {
            if (scale.key == scaleId) {
                return scale
            }
        }

        // not among the loaded scales, search all stored scales
        val helper = databaseHelper
        val scales = ArrayList<Scale>()
        run {
            val db = helper!!.writableDatabase
            val cursor = db.query(
                "scales", null, null,
                null, null, null, "scale_name"
            )
            if (cursor.moveToFirst()) {
                do {
                    // Each row is read with its scale_id, which is the key compared below.
                    val scaleId = cursor.getInt(cursor.getColumnIndex("scale_id"))
                    val scale = LibraryDatabase.readScale(cursor, scaleId)
                    scales.add(scale)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        for (scale in scales) {
            if (scale.key == scaleId) {
                return scale
            }
        }
        return null
    }

    /**
     * Get user's favorite scales
     */
    fun getFavoriteScales(): ArrayList<Scale> {
        // Built once: later calls return the same list, even after scales are added or removed.
        if (favoriteScales != null) {
            return favoriteScales!!
        }

        // loadScales runs first, so the ids below resolve against a current allScales.
        loadScales()

        // Stored ids are used in stored order, and each must resolve or the !! throws. With
        // nothing stored, ten default ids are used instead, sorted by name with String.compareTo,
        // which is case-sensitive.
        val ids = AppContainer.instance.keyValueStore.loadObject(
            IntArray::class.java,
            "FavouriteScales"
        )
        favoriteScales = ArrayList<Scale>()
        if (ids != null) {
            for (id in ids) {
                favoriteScales!!.add(getScaleById(id!!)!!)
            }
        } else {
            // Default favorites
            favoriteScales!!.add(getScaleById(268)!!)
            favoriteScales!!.add(getScaleById(172)!!)
            favoriteScales!!.add(getScaleById(445)!!)
            favoriteScales!!.add(getScaleById(388)!!)
            favoriteScales!!.add(getScaleById(389)!!)
            favoriteScales!!.add(getScaleById(68)!!)
            favoriteScales!!.add(getScaleById(69)!!)
            favoriteScales!!.add(getScaleById(468)!!)
            favoriteScales!!.add(getScaleById(478)!!)
            favoriteScales!!.add(getScaleById(467)!!)

            Collections.sort(favoriteScales!!) { first, second -> first.name.compareTo(second.name) }
        }
        return favoriteScales!!
    }

    /**
     * Adds a custom scale (AddCustomScaleDialog): a new row, whose id becomes the scale's key, then
     * the scale lists are reloaded so the new scale shows.
     */
    fun addScale(scale: Scale) {
        // Without a database the call does nothing.
        val helper: LibraryDatabase = this.databaseHelper ?: return
        val values = ContentValues()
        // An own scale gets a uuid, as an own chord does: the details show it an edit button.
        if (scale.uuid == null) scale.uuid = java.util.UUID.randomUUID()
        LibraryDatabase.putScale(values, scale, null)
        values.put("scale_length", scale.getNoteAccidentals().size)
        // putScale gets no id, so the insert assigns one. SQLiteDatabase.insert returns that row
        // id, or -1 on failure, and the result becomes scale.key.
        scale.key = helper.writableDatabase.insert("scales", null, values).toInt()
        // Reloads from the table, then rebuilds preparedScales with the current filterMode so the
        // new scale appears in every root.
        loadScales()
        prepareAllScales(this.filterMode)
    }

    /**
     * Removes an own scale (ScaleEditDialog): its row is marked deleted, then the scale lists are
     * reloaded without it.
     */
    fun removeScale(scale: Scale) {
        // Without a database the call does nothing.
        val helper: LibraryDatabase = this.databaseHelper ?: return
        val values = ContentValues()
        // Soft delete: the row stays, flagged by scale_isdeleted. loadScales skips it, but
        // getScaleById's table fallback still reads it.
        values.put("scale_isdeleted", 1)
        helper.writableDatabase.update("scales", values, "scale_id = ?", arrayOf(scale.key.toString()))
        loadScales()
        prepareAllScales(this.filterMode)
    }

    /**
     * Update scale by copying source params into existing scale database record.
     * @param scale source scale
     */
    fun updateScale(scale: Scale) {
        // The stored scale must exist, or the !! throws. When it comes from allScales, it is the
        // same object the lists hold, so the copies below change the in-memory scale directly.
        val dbScale = getScaleById(scale.key)
        dbScale!!.name = scale.name
        // The notes too (with their intervals), so that an edited scale's notes are stored.
        dbScale.copyFrom(scale)
        dbScale.formula = scale.formula
        dbScale.accidentals = scale.accidentals
        if (scale.uuid != null) {
            dbScale.uuid = scale.uuid
        }

        val helper: LibraryDatabase? = this.databaseHelper
        val db = helper!!.writableDatabase
        val values: ContentValues = ContentValues()
        // Only the name, note count and intervals are written; the other columns keep their stored
        // values.
        values.put("scale_name", dbScale.name)
        values.put("scale_length", dbScale.getNoteAccidentals().size)
        values.put(
            "scale_intervals",
            LibraryDatabase.intervalsToString(dbScale.getNoteAccidentals())
        )
        db.update(
            "scales",
            values,
            "scale_id = ?",
            arrayOf<String?>(dbScale.key.toString())
        )

        // Cached scale chords may rest on the old notes.
        scaleChordsCache.clear()
        // preparedScales is rebuilt with the current filterMode; allScales is not reloaded here.
        prepareAllScales(this.filterMode)
    }

    /**
     * Load all scales from database or create defaults
     */
    fun loadScales() {
        // A non-empty table replaces allScales with its non-deleted rows in scale_name order, even
        // when allScales was already set.
        val database = databaseHelper
        if (database != null) {
            if (DatabaseUtils.queryNumEntries(database.readableDatabase, "scales").toInt() > 0) {
                val scales = ArrayList<Scale>()
                // deleted scales stay in the table and are skipped here
                val db = database.writableDatabase
                val cursor = db.query(
                    "scales", null, "scale_isdeleted=?",
                    arrayOf<String?>("0"), null, null, "scale_name"
                )
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndex("scale_id"))
                        val scale = LibraryDatabase.readScale(cursor, id)
                        scales.add(scale)
                    } while (cursor.moveToNext())
                }
                cursor.close()
                allScales = scales
                return
            }
        }

        // With no database or an empty table, the catalog seeds allScales once; a list that is
        // already set is left alone.
        if (allScales == null) {
            allScales = ArrayList<Scale>()
            ScaleCatalog.addScales(allScales!!)
            ScaleCatalog.addScales2(allScales!!)

            if (database != null) {
                // Save scales to database
                val scaleList: ArrayList<Scale> = allScales!!
                val db = database.writableDatabase
                val values: ContentValues = ContentValues()

                // All seed rows go in one transaction. endTransaction in finally commits only when
                // setTransactionSuccessful was reached; otherwise no row is kept.
                db.beginTransaction()
                try {
                    for (i in scaleList.indices) {
                        // values is reused: putScale writes each scale, with its own key, into it
                        // before every insert.
                        LibraryDatabase.putScale(values, scaleList[i], scaleList[i].key)
                        db.insert("scales", null, values)
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    /**
     * Prepare all scales for all possible keys
     */
    fun prepareAllScales(filterMode: Int) {
        // allScales must be loaded first. preparedScales is replaced rather than appended to, so
        // repeated calls don't duplicate entries. Its order is scale by scale, each in
        // Semitone.Values order.
        this.preparedScales = ArrayList<Scale>()
        this.filterMode = filterMode

        for (i in allScales!!.indices) {
            val scale = allScales!![i]

            var error = false
            for (root in Semitone.Values) {
                // A RuntimeException skips only that root of that scale; the other roots are still
                // prepared.
                try {
                    // May throw for a scale that can't be transposed
                    val preparedScale = ScaleService.transposeScale(
                        scale, root
                    )
                    preparedScales!!.add(preparedScale)
                } catch (exc: RuntimeException) {
                    if (!error) {
                        error = true
                        // Failures while logging are swallowed, so they can't stop the rest of the
                        // scales from being prepared.
                        try {
                            // only the first failure of each scale is logged
                            Analytics.getInstance().logException(
                                "ScaleService.prepareAllScales", RuntimeException(
                                    "Can't format scale: " + root + " " + scale.name, exc
                                ), false
                            )
                        } catch (ignored: Throwable) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sort and trim results to max 100
     */
    fun sortAndTrim(filteredHalfIntervals: Array<Int>, scales: ArrayList<Scale?>) {
        // The caller's array is cloned before sorting, so its order is kept; the sorted copy goes
        // to VoicingComparator with this service and mode 1.
        val intervals = filteredHalfIntervals.clone()
        Arrays.sort(intervals)

        // sort
        val comparator =
            VoicingComparator(
                intervals,
                this,
                1
            )
        // After sorting, entries past index 99 are removed one at a time at index 100, leaving the
        // first 100: a list of 130 loses 30, and 100 or fewer are left as they are.
        Collections.sort<Scale?>(scales, comparator)

        // trim
        for (i in 100 until scales.size) {
            scales.removeAt(100)
        }
    }
}
