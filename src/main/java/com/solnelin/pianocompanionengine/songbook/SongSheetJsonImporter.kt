package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonParser

/**
 * Converts a song-sheet JSON object into a [SongSheet]:
 *   - top-level `title`, `artist`, `key`, `sections[]`
 *   - each section: `name`, `lines[]` with an optional `lyric`, optional
 *     `notes[]` (syllables) and `chords[]` (each `{chord, at}` where `at`
 *     is a syllable index when `notes` is non-empty, otherwise a character
 *     offset into `lyric`)
 *   - chord names are root + optional accidental, optional quality and an
 *     optional `/Bass` slash-bass.
 *
 * A chord whose name doesn't match [CHORD_PATTERN] or can't be resolved
 * through the [ChordFinder] is skipped rather than guessed.
 */
object SongSheetJsonImporter {

    /**
     * Root + optional accidental, optional quality tokens, optional `/Bass`
     * slash-bass. Groups: 1 root letter, 2 root accidental, 3 quality,
     * 4 bass letter, 5 bass accidental. Longer tokens (`maj`/`min`) come
     * before their prefixes (`ma`/`mi`/`m`) in the alternation.
     */
    @JvmField
    val CHORD_PATTERN: Regex = Regex(
        "^([A-G])([#b]?)((?:maj|min|mi|ma|dim|aug|sus|add|alt|omit|no|m|M|[0-9]|[#b+\\-()])*)(?:/([A-G])([#b]?))?$"
    )

    /** Semitone per natural root letter: C=0 ... B=11. */
    @JvmField
    val NOTE_SEMITONES: Map<Char, Int> = mapOf(
        'C' to 0, 'D' to 2, 'E' to 4, 'F' to 5, 'G' to 7, 'A' to 9, 'B' to 11
    )

    /**
     * Maps (root letter, accidental string) to a [Semitone], or null when
     * the letter is unknown or no semitone matches. The accidental is
     * `"#"` or `"b"`; anything else means no accidental.
     */
    @JvmStatic
    fun semitoneOf(letter: Char, accidental: String): Semitone? {
        val base = NOTE_SEMITONES[letter] ?: return null
        val acc = when (accidental) {
            "#" -> Accidental.Sharp
            "b" -> Accidental.Flat
            else -> null
        }
        // Null when Semitone.Values has no entry with this note and accidental.
        return Semitone.Values.firstOrNull { it.note == base && it.accidental == acc }
    }

    /**
     * Returns the trimmed string value of [key], or "" for missing or
     * non-primitive fields.
     */
    @JvmStatic
    fun stringOrEmpty(obj: JsonObject, key: String): String =
        (obj[key] as? JsonPrimitive)?.asString?.trim().orEmpty()

    /**
     * Parses the raw song-sheet JSON string [json]. Returns null when [json]
     * is null, isn't a JSON object, has no `sections` array, or yields no
     * section with lines.
     */
    @JvmStatic
    fun parseSheet(chordFinder: ChordFinder, json: String?): SongSheet? {
        if (json == null) return null
        // A parse error or a top level that is not an object returns null instead of throwing.
        val obj = try { JsonParser.parseString(json).asJsonObject } catch (e: Exception) { return null }

        val sheet = SongSheet()
        sheet.title = stringOrEmpty(obj, "title")
        sheet.author = stringOrEmpty(obj, "artist")
        // The JSON carries no tempo or time signature; use fixed defaults.
        sheet.tempoBpm = 90
        sheet.beatsPerMeasure = 4

        // Only the root and accidental of `key` are used; anything after
        // them is ignored.
        val sheetKey = stringOrEmpty(obj, "key")
        // "F#m" gives F and #, so the key becomes F sharp; an unmatched key leaves sheet.key null.
        val keyMatch = Regex("^([A-G])([#b]?)").find(sheetKey)
        sheet.key = keyMatch?.let { semitoneOf(it.groupValues[1][0], it.groupValues[2]) }

        // A missing sections array rejects the whole sheet, while malformed sections and lines are
        // only skipped.
        val sections = obj.getAsJsonArray("sections") ?: return null
        for (sectionEl in sections) {
            val sectionObj = sectionEl as? JsonObject ?: continue

            val section = SongSheetSection()
            section.label = stringOrEmpty(sectionObj, "name")

            val lines = sectionObj["lines"] as? JsonArray ?: continue
            for (lineEl in lines) {
                val lineObj = lineEl as? JsonObject ?: continue

                // When notes[] is present the lyric is the syllables joined
                // by single spaces, and each syllable's start offset is
                // recorded; otherwise the raw `lyric` string is used.
                val notes = (lineObj["notes"] as? JsonArray)
                    ?.mapNotNull { (it as? JsonPrimitive)?.asString?.trim()?.takeIf(String::isNotEmpty) }
                    ?: emptyList()

                // Notes [Hel, lo, world] give the lyric "Hel lo world" with starts [0, 4, 7].
                // Blank notes were already dropped.
                val syllableStarts = ArrayList<Int>() // syllable index → charOffset
                val lyricBuilder = StringBuilder()
                var lyric = stringOrEmpty(lineObj, "lyric")
                if (notes.isNotEmpty()) {
                    for (s in notes) {
                        if (lyricBuilder.isNotEmpty()) lyricBuilder.append(' ')
                        syllableStarts.add(lyricBuilder.length)
                        lyricBuilder.append(s)
                    }
                    lyric = lyricBuilder.toString()
                }

                val line = SongSheetLine()
                line.lyric = lyric

                val chords = lineObj["chords"] as? JsonArray ?: JsonArray()
                // This counts only resolved chords. On a line with neither notes nor lyric, it
                // becomes the offset, placing chords at 0, 1, 2 and so on.
                var chordIndex = 0
                for (chordEl in chords) {
                    val chordObj = chordEl as? JsonObject ?: continue
                    // A missing at means 0.
                    val atPrim = chordObj["at"] as? JsonPrimitive
                    val at = if (atPrim == null) 0 else try { atPrim.asInt } catch (e: NumberFormatException) { continue }
                    val chordName = stringOrEmpty(chordObj, "chord")

                    // Normalize ♯/♭ to ASCII, parse root, quality and
                    // optional slash bass, look the quality up (retrying as
                    // plain minor or major), then switch to the inversion
                    // that the slash bass selects.
                    val chordItem: TrackItemChord? = run {
                        val normalized = chordName.replace('♯', '#').replace('♭', 'b')
                        // A name that does not match the pattern, such as a lowercase root, drops
                        // the chord.
                        val m = CHORD_PATTERN.matchEntire(normalized) ?: return@run null
                        val root = semitoneOf(m.groupValues[1][0], m.groupValues[2]) ?: return@run null
                        val quality = m.groupValues[3]
                        val bassSemi = if (m.groupValues[4].isNotEmpty())
                            semitoneOf(m.groupValues[4][0], m.groupValues[5]) else null
                        val qualityTrimmed = quality.trim()
                        // Qualities starting with "m" (but not "ma"/"maj", other than "madd") fall
                        // back to plain minor, all others to plain major.
                        val fallbackQuality = if (qualityTrimmed.startsWith("m") &&
                            (!qualityTrimmed.startsWith("ma") || qualityTrimmed.startsWith("madd")))
                            "m" else ""
                        // The full quality is tried first; "m7" falls back to "m" and "7" to "" if
                        // the finder has no match.
                        val displayed = chordFinder.filterChordsByName(qualityTrimmed)
                            ?: chordFinder.filterChordsByName(fallbackQuality.trim())
                            ?: return@run null
                        val rootPosShape = chordFinder.transposeChord(0, displayed, root)
                            ?: return@run null
                        // The bass position in the root-position shape is used as the inversion; a
                        // null index keeps root position.
                        val bassPresent = JsonUtil.indexOfSemitone(rootPosShape, bassSemi) ?: 0
                        val shape = if (bassPresent > 0)
                            // If that inversion cannot be built, root position is kept.
                            chordFinder.transposeChord(bassPresent, displayed, root) ?: rootPosShape
                        else rootPosShape
                        TrackItemChord(shape, bassSemi, false)
                    }
                    if (chordItem != null) {
                        val charOffset = when {
                            // The index is clamped to the syllable range; with starts [0, 4, 7],
                            // at 9 maps to 7 and -1 maps to 0.
                            notes.isNotEmpty() -> syllableStarts[at.coerceIn(0, syllableStarts.size - 1)]
                            // The offset is clamped so a chord never sits past the last lyric
                            // character.
                            lyric.isNotEmpty() -> at.coerceIn(0, lyric.length - 1)
                            else -> chordIndex
                        }
                        val segment = ChordSegmentFactory.createSegment(
                            chord = chordItem,
                            charOffset = charOffset,
                            displayName = SongSheetProgressionImport.displayNameFor(chordItem),
                        )
                        line.segments.add(segment)
                        chordIndex++
                    }
                }

                // Lines with neither lyric nor chords are dropped.
                if (lyric.isNotEmpty() || line.segments.isNotEmpty()) {
                    section.lines.add(line)
                }
            }

            // A labelled section is kept even when it has no lines.
            if (section.lines.isNotEmpty() || section.label.isNotEmpty()) {
                sheet.sections.add(section)
            }
        }

        // Labelled sections without lines alone do not make a sheet.
        if (sheet.sections.none { it.lines.isNotEmpty() }) return null
        return sheet
    }
}
