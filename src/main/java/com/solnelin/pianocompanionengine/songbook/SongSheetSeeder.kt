/*
 * Seeds the songbook once: a default shared-preferences flag is checked and then set, and only if
 * the stored collection has no items is a sample sheet added and saved. buildSample assembles that
 * sheet as four labelled sections, each line holding one lyric and exactly one chord segment. The
 * chordC, chordG, chordAm and chordF factories feed segment, which fills a fresh ChordSegment with
 * an id, root, display name and formula. The order in seedIfNeeded matters: flag first, then
 * getCollection, add and save.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.Context
import android.preference.PreferenceManager
import com.solnelin.pianocompanionengine.services.Semitone

/**
 * Adds the one bundled sample song on first run when the songbook is empty.
 */
object SongSheetSeeder {

    private const val PREF_KEY = "songbook_sample_seeded"

    /**
     * Adds the sample song once, when the user owns no other songs. Returns true if
     * the sample was actually added (so callers can report it).
     */
    fun seedIfNeeded(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Once the flag is set, later calls return false without loading the collection.
        if (prefs.getBoolean(PREF_KEY, false)) {
            return false
        }
        // The flag is written before the emptiness check. A user who already has songs on the
        // first call is therefore never offered the sample, even after deleting them all.
        prefs.edit().putBoolean(PREF_KEY, true).apply()
        val collection = SongSheetService.getCollection(context)
        if (collection.items.isNotEmpty()) {
            return false
        }
        // The add only changes the collection in memory; the save call right after it persists the
        // new sheet.
        SongSheetService.add(collection, buildSample())
        SongSheetService.save(context)
        return true
    }

    /**
     * Builds the bundled sample sheet: four sections, one chord per line.
     */
    @JvmStatic
    fun buildSample(): SongSheet {
        val sheet = SongSheet()
        sheet.title = "I Know One Chord"
        sheet.key = Semitone.C
        sheet.tempoBpm = 100
        sheet.beatsPerMeasure = 4

        // Sections are appended in place to the sheet's own list, so the order of the add calls
        // below is the reading order.
        val sections = sheet.sections
        sections.add(section(
            "Intro",
            line("I said, \u201cI\u2019m writing music,\u201d", SongSheetSeeder::chordC),
            line("Then stared at middle C,", SongSheetSeeder::chordG),
            line("Piano Companion opened,", SongSheetSeeder::chordAm),
            line("And did the job for me.", SongSheetSeeder::chordF)
        ))
        sections.add(section(
            "Verse",
            line("I opened Piano Companion,", SongSheetSeeder::chordC),
            line("Like I knew what I do,", SongSheetSeeder::chordG),
            line("Pressed three random buttons,", SongSheetSeeder::chordAm),
            line("Now I\u2019m Beethoven 2.", SongSheetSeeder::chordF),
            line("My left hand is confused,", SongSheetSeeder::chordC),
            line("My right hand wants to quit,", SongSheetSeeder::chordG),
            line("But the app said \u201ctry inversion,\u201d", SongSheetSeeder::chordAm),
            line("So I pretended that was it.", SongSheetSeeder::chordF)
        ))
        sections.add(section(
            "Chorus",
            line("Piano Companion, carry me please,", SongSheetSeeder::chordC),
            line("I know one chord and two melodies,", SongSheetSeeder::chordG),
            line("If this song becomes a hit somehow,", SongSheetSeeder::chordAm),
            line("I wrote it all myself\u2026 wow.", SongSheetSeeder::chordF)
        ))
        sections.add(section(
            "Outro",
            line("Now I\u2019m on the stage,", SongSheetSeeder::chordC),
            line("With confidence and fear,", SongSheetSeeder::chordG),
            line("Playing C, G, Am, F,", SongSheetSeeder::chordAm),
            line("For the fifth straight year.", SongSheetSeeder::chordF)
        ))
        return sheet
    }

    /**
     * The offset becomes the segment's charOffset. Only line calls these factories, and it always
     * passes 0.
     */
    fun chordAm(offset: Int) =
        segment(offset, 11, Semitone.A, "Am", intArrayOf(9, 12, 16))

    fun chordC(offset: Int) =
        segment(offset, 10, Semitone.C, "C", intArrayOf(0, 4, 7))

    fun chordF(offset: Int) =
        segment(offset, 10, Semitone.F, "F", intArrayOf(5, 9, 12))

    fun chordG(offset: Int) =
        segment(offset, 10, Semitone.G, "G", intArrayOf(7, 11, 14))

    /**
     * Passing a factory gives each line its own new ChordSegment, so no segment instance is shared
     * between lines or sections.
     */
    private fun line(lyric: String, chord: (Int) -> ChordSegment) =
        SongSheetLine().also {
            it.lyric = lyric
            it.segments.add(chord(0))
        }

    private fun section(label: String, vararg lines: SongSheetLine) =
        SongSheetSection().also {
            it.label = label
            for (line in lines) {
                it.lines.add(line)
            }
        }

    /**
     * Fields not set here, such as beats and bass, keep ChordSegment's own defaults.
     */
    private fun segment(
        offset: Int,
        chordId: Int,
        root: Semitone,
        name: String,
        formula: IntArray
    ): ChordSegment = ChordSegment().also {
        it.charOffset = offset
        it.chordId = chordId
        it.root = root
        it.formula = formula
        it.displayName = name
    }
}
