/*
 * Turns a JSON song description into a SongSheet. parseSheet reads the metadata and sections,
 * readLine builds each line's lyric and chord segments, and parseChordSymbol resolves each chord
 * name through the ChordLibrary, with findSemitone mapping letters and accidentals to Semitone
 * entries. Malformed sections, lines and chords are skipped instead of failing the parse. The
 * result is null for null or unparsable JSON, for a missing sections array, or when no section
 * ends up with a line.
 */
package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordLibrary
import com.solnelin.pianocompanionengine.services.NoteNameUtils
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object SongSheetParser {

    /**
     * Matches the whole string. Group 1 is the root letter, group 2 its accidental, group 3 a
     * suffix built from quality words, digits and symbols, and groups 4–5 an optional slash bass,
     * so "F#m7/C#" gives F, #, m7, C, #.
     */
    private val CHORD_PATTERN = Regex(
        """^([A-G])([#b]?)((?:maj|min|mi|ma|dim|aug|sus|add|alt|omit|no|m|M|[0-9]|[#b+\-()])*)(?:/([A-G])([#b]?))?$"""
    )

    /**
     * Semitone distance of each natural note from C.
     */
    private val NOTE_OFFSETS = mapOf(
        'C' to 0, 'D' to 2, 'E' to 4, 'F' to 5, 'G' to 7, 'A' to 9, 'B' to 11
    )

    @JvmStatic
    fun parseChordSymbol(name: String, chords: ChordLibrary): TrackItemChord? {
        val normalized = name.trim().replace('♯', '#').replace('♭', 'b')
        val result = CHORD_PATTERN.matchEntire(normalized) ?: return null
        val rootLetter = result.groupValues[1].firstOrNull() ?: return null
        val rootAcc = result.groupValues[2]
        val suffix = result.groupValues[3]
        val bassLetter = result.groupValues[4].firstOrNull()
        val bassAcc = result.groupValues[5]
        val rootSemitone = findSemitone(rootLetter, rootAcc) ?: return null
        val bassSemitone = if (bassLetter != null) findSemitone(bassLetter, bassAcc) else null
        // Unknown suffix: fall back to the plain minor or major chord
        val quality = if (suffix.startsWith("m") && (!suffix.startsWith("ma") || suffix.startsWith("madd"))) "m" else ""
        // The exact suffix is tried first. Only if the library lacks it does the minor/major
        // fallback apply, so an unknown "madd11" falls back to "m" and an unknown "maj13" falls
        // back to "".
        val baseChord = chords.findChord(suffix) ?: chords.findChord(quality)
        if (baseChord == null) return null
        // Builds the chord on the root with index 0 first. The bass is then looked up in that
        // chord, and only a position above 0 triggers a second withBass. If that second call
        // returns null, the first chord is kept.
        val baseWithRoot = chords.withBass(baseChord, rootSemitone, 0) ?: return null
        var chord = baseWithRoot
        val bassIndex = NoteNameUtils.indexOfSemitone(chord, bassSemitone)
        if (bassIndex != null && bassIndex > 0) {
            chord = chords.withBass(baseChord, rootSemitone, bassIndex) ?: chord
        }
        // The bass semitone is passed even when it is not found in the chord.
        return TrackItemChord(chord, bassSemitone, false)
    }

    @JvmStatic
    fun findSemitone(letter: Char, accidental: String): Semitone? {
        // Letters outside A–G give null. Any accidental other than "#" or "b", including empty,
        // means no accidental. The result is the first Semitone entry whose note and accidental
        // both match.
        val offset = NOTE_OFFSETS[letter] ?: return null
        val acc = when (accidental) {
            "#" -> Accidental.Sharp
            "b" -> Accidental.Flat
            else -> null
        }
        return Semitone.SemitoneCompanion.values.firstOrNull { semitone ->
            semitone.note == offset && semitone.accidental == acc
        }
    }

    @JvmStatic
    fun parseSheet(json: String?, chords: ChordLibrary): SongSheet? {
        if (json == null) return null
        val root = try {
            JsonParser.parseString(json).asJsonObject
        } catch (_: Exception) {
            return null
        }
        val sheet = SongSheet()
        sheet.title = root.getString("title")
        sheet.author = root.getString("artist")
        // Tempo and beats are not read from the JSON; every parsed sheet starts at 90 and 4.
        sheet.tempoBpm = 90
        sheet.beatsPerMeasure = 4
        // Only the leading letter and accidental of the key are used, so "Am" gives A. A key that
        // does not start with A–G leaves key null.
        root.getString("key").let { keyRaw ->
            val m = Regex("""^([A-G])([#b]?)""").find(keyRaw)
            sheet.key = if (m != null) findSemitone(m.groupValues[1][0], m.groupValues[2]) else null
        }
        val sections = root.getAsJsonArray("sections") ?: return null
        for (sectionElem in sections) {
            val o = sectionElem as? JsonObject ?: continue
            val section = SongSheetSection()
            section.label = o.getString("name")
            val lines = o["lines"] as? JsonArray ?: continue
            for (lineElem in lines) {
                val lo = lineElem as? JsonObject ?: continue
                readLine(lo, chords)?.let { line ->
                    section.lines.add(line)
                }
            }
            // A labelled section with no lines is still kept, but the check below rejects the
            // sheet if no section has lines.
            if (section.lines.isNotEmpty() || section.label.isNotEmpty()) {
                sheet.sections.add(section)
            }
        }
        if (sheet.sections.none { it.lines.isNotEmpty() }) return null
        return sheet
    }

    private fun readLine(obj: JsonObject, chords: ChordLibrary): SongSheetLine? {
        // Only non-blank primitive entries count as notes.
        val notes = (obj["notes"] as? JsonArray)
            ?.mapNotNull { elem ->
                if (elem != null && elem.isJsonPrimitive) elem.asString?.trim()?.takeIf { it.isNotEmpty() } else null
            }
            .orEmpty()
        var lyric = obj.getString("lyric")
        val line = SongSheetLine()
        val noteOffsets = mutableListOf<Int>()
        // When notes exist they replace the lyric, joined by single spaces, and each note's start
        // is recorded. For example ["C4","E4","G4"] gives "C4 E4 G4" with offsets 0, 3 and 6.
        if (notes.isNotEmpty()) {
            val sb = StringBuilder()
            for (note in notes) {
                if (sb.isNotEmpty()) sb.append(' ')
                noteOffsets += sb.length
                sb.append(note)
            }
            lyric = sb.toString()
        }
        line.lyric = lyric
        val chordArray = obj["chords"] as? JsonArray ?: JsonArray()
        var index = 0
        for (elem in chordArray) {
            val o = elem as? JsonObject ?: continue
            // A non-numeric "at" throws NumberFormatException and skips that chord, while a
            // missing "at" reads as 0.
            val charIndex = try {
                o.getNumber("at")
            } catch (_: NumberFormatException) {
                continue
            }
            val chordName = o.getString("chord")
            val trackChord = parseChordSymbol(chordName, chords) ?: continue
            // With notes, "at" is a note index clamped into range, so 5 with three notes maps to
            // offset 6. Otherwise it is a character index clamped to the lyric's last character.
            // With neither, chords land at 0, 1, 2 in the order they were added.
            val charOffset = when {
                notes.isNotEmpty() -> noteOffsets[charIndex.coerceIn(0, noteOffsets.size - 1)]
                line.lyric.isNotEmpty() -> charIndex.coerceIn(0, line.lyric.length - 1)
                else -> index
            }
            line.segments.add(ChordSegment.of(trackChord, charOffset, SongSheetProgressionImport.displayNameFor(trackChord)))
            // Counts only chords that were actually added, so skipped entries leave no gaps.
            index++
        }
        // A line with neither text nor chords is dropped.
        if (line.lyric.isEmpty() && line.segments.isEmpty()) return null
        return line
    }

    private fun JsonObject.getString(key: String): String {
        val elem = get(key)
        // Missing keys, JSON null, arrays and objects all read as an empty string, and other
        // values are trimmed.
        return if (elem != null && elem.isJsonPrimitive) elem.asString?.trim().orEmpty() else ""
    }

    private fun JsonObject.getNumber(key: String): Int {
        val elem = get(key)
        // Missing or non-primitive values read as 0.
        return if (elem != null && elem.isJsonPrimitive) elem.asInt else 0
    }
}
