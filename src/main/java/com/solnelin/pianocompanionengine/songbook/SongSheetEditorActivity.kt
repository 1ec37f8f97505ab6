/*
 * Edits one song sheet, made of sections of lyric lines with chord chips, by changing the shared
 * SongSheet object in place and then telling SongSheetEditorAdapter to rebuild or refresh a line.
 * The activity is the adapter's listener, so every tap, overflow menu and add action from the list
 * lands in one of the callbacks below. Picking a chord or a curated progression opens another
 * activity, and the target position is kept in the pending fields until onActivityResult returns.
 * Section and line clipboards are stored on SongSheetLineOps rather than here. Most structural
 * edits call saveSheet right away, and onPause saves again to catch the rest.
 */
package com.solnelin.pianocompanionengine.songbook

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.library.ProgressionLibraryActivity
import com.solnelin.pianocompanionengine.sequencer.Song
import com.solnelin.pianocompanionengine.sequencer.Track
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.HistoryStore
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.ProgressionCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import theory.Mode
import app.chords.ui.ChordProgressionDialog
import app.chords.ui.SongLoadedListener
import java.text.DateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date

/**
 * Editor for one song sheet: sections of lyric lines with chord chips.
 * The sheet details are edited from the options menu.
 */
class SongSheetEditorActivity : BaseActivity(), SongSheetEditorAdapter.Listener {

    /**
     * The sheet being edited, loaded once in onSafeCreate and changed in place by every handler.
     * Handlers return early while it is null, which is the state after a failed lookup makes the
     * activity finish.
     */
    private var sheet: SongSheet? = null
    @JvmField
    var adapter: SongSheetEditorAdapter? = null
    /**
     * Assigned in onSafeCreate on the same path that sets sheet and adapter, and only used for
     * scrolling after those checks pass.
     */
    private lateinit var list: RecyclerView

    // Chord-chooser round trip for adding/replacing a chip.
    private var pendingSection = -1
    /**
     * Together with pendingSection, this marks where a chosen chord goes while the chooser or the
     * external picker is open. The value -1 means no target: lineAt then returns null and
     * applyPickedChord drops the pick.
     */
    private var pendingLine = -1
    /**
     * Character offset in the lyric for a new chip. applyPickedChord clamps it to the lyric length
     * when the line has a lyric.
     */
    private var pendingOffset = 0
    /**
     * When non-null, the pick replaces this exact segment instead of adding one. It is found again
     * by indexOf, keeps its offset and beats, and is cleared after each apply.
     */
    private var pendingReplace: ChordSegment? = null

    // Progression-insertion round trip.
    private var pendingProgressionSection = -1
    /**
     * With pendingProgressionSection, holds the target line while the progression library is open.
     * onCuratedProgressionPicked reads both and resets them to -1. The saved-progression path does
     * not use these, because its listener captures the indices directly.
     */
    private var pendingProgressionLine = -1

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.activity_songsheet_editor)
        setToolbar(true)

        // A missing extra gives -1. If the collection has no sheet for the id, the activity
        // finishes before the list is set up.
        val id = intent.getIntExtra(EXTRA_SHEET_ID, -1)
        val found = SongSheetService.getCollection(this).findById(id)
        if (found == null) {
            finish()
            return
        }
        sheet = found
        // A sheet with no sections gets one blank section, so the editor always has something to
        // show and confirmDeleteSection can rely on index 0.
        if (found.sections.isEmpty()) found.sections.add(SongSheetSection())
        // An empty title falls back to the untitled string. onMetaClicked applies the same rule
        // after saving details.
        title = found.title.ifEmpty { getString(R.string.songbook_untitled) }
        SongbookAnalytics.trackEventWithoutProps("editor_opened")

        list = findViewById(R.id.songSheetEditorList)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter is given the same SongSheet instance this activity changes, so edits show up
        // after rebuild or notifyLineChanged.
        adapter = SongSheetEditorAdapter(found, this)
        list.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The Details entry is added in code and always kept in the overflow menu. Selecting it
        // routes to onMetaClicked.
        menu.add(0, MENU_DETAILS, 0, R.string.details)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_DETAILS) { onMetaClicked(); return true }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Saving here persists edits that do not call saveSheet themselves, such as beat changes,
        // chip deletion, section deletion and lines added or deleted.
        saveSheet()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored, and the pending fields keep their values until the next
        // chooser overwrites them.
        if (resultCode != RESULT_OK) return
        if (requestCode == REQUEST_CODE_PICK_PROGRESSION) {
            if (data != null) onCuratedProgressionPicked(data)
        } else if (requestCode == REQUEST_CODE_PICK_CHORD && data != null) {
            // The chord picker returns the chord as a JSON string in the "chord" extra. A missing
            // extra or a failed parse ends handling without changing the sheet.
            val json = data.getStringExtra("chord") ?: return
            val chord = try {
                JsonUtil.fromJson(TrackItemChord::class.java, json) as TrackItemChord?
            } catch (_: Exception) {
                null
            }
            if (chord != null) applyPickedChord(chord, "dictionary")
        }
    }

    /**
     * Merges the edited sheet into the loaded collection and then writes the collection out. It
     * returns quietly when no sheet is loaded.
     */
    fun saveSheet() {
        val s = sheet ?: return
        val collection = SongSheetService.getCollection(this)
        SongSheetService.update(collection, s)
        SongSheetService.save(this)
    }

    // --- adapter callbacks -------------------------------------------------

    override fun onSectionOverflow(sectionIndex: Int, anchor: View) {
        if (sheet == null) return
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, MENU_SECTION_DUPLICATE, 0, R.string.songbook_duplicate_section)
        popup.menu.add(0, MENU_SECTION_COPY, 1, R.string.songbook_copy_section)
        // Paste is offered only while SongSheetLineOps holds a section. That state is read fresh
        // each time this menu opens.
        if (SongSheetLineOps.selectedSection != null) {
            popup.menu.add(0, MENU_SECTION_PASTE, 2, R.string.songbook_paste_section)
        }
        popup.menu.add(0, MENU_SECTION_DELETE, 3, R.string.songbook_delete_section)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_SECTION_DUPLICATE -> { duplicateSection(sectionIndex); true }
                MENU_SECTION_COPY -> { copySection(sectionIndex); true }
                // Paste goes directly below the section whose menu was opened. For example, the
                // menu on section 0 inserts at index 1.
                MENU_SECTION_PASTE -> { pasteSection(sectionIndex + 1); true }
                MENU_SECTION_DELETE -> {
                    confirmDeleteSection(sectionIndex)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    private fun copySection(sectionIndex: Int) {
        val section = sheet?.sections?.getOrNull(sectionIndex) ?: return
        // Stores the result of copy() rather than the section itself. pasteSection copies again,
        // so each paste inserts a separate object.
        SongSheetLineOps.selectedSection = section.copy()
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "copy", "scope" to "section")
        )
    }

    private fun duplicateSection(sectionIndex: Int) {
        val s = sheet ?: return
        // Indexes outside the list are ignored. The duplicate is inserted right after its source.
        if (sectionIndex < 0 || sectionIndex >= s.sections.size) return
        val copy = s.sections[sectionIndex].copy()
        // Because sectionIndex is below size, at is at most size, so coerceIn only bounds it. With
        // three sections, duplicating index 2 inserts at 3, which is the end.
        val at = (sectionIndex + 1).coerceIn(0, s.sections.size)
        s.sections.add(at, copy)
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "duplicate", "scope" to "section")
        )
        // Rebuild after the structural change. positionOfSection then maps the section index to an
        // adapter position, and a negative result skips the scroll.
        adapter?.rebuild()
        adapter?.let {
            val pos = it.positionOfSection(at)
            if (pos >= 0) list.scrollToPosition(pos)
        }
        saveSheet()
    }

    private fun pasteSection(atSectionIndex: Int) {
        val s = sheet ?: return
        val copy = SongSheetLineOps.selectedSection?.copy() ?: return
        // Clamping lets onAddSection pass sections.size to append at the end. Any larger value is
        // also placed at the end.
        val at = atSectionIndex.coerceIn(0, s.sections.size)
        s.sections.add(at, copy)
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "paste", "scope" to "section")
        )
        adapter?.rebuild()
        adapter?.let {
            val pos = it.positionOfSection(at)
            if (pos >= 0) list.scrollToPosition(pos)
        }
        saveSheet()
    }

    private fun confirmDeleteSection(sectionIndex: Int) {
        val s = sheet ?: return
        // With only one section left, it is replaced by a fresh empty section without asking. This
        // keeps the rule that a sheet has at least one section.
        if (s.sections.size <= 1) {
            // The last section is cleared, not removed.
            s.sections[0] = SongSheetSection()
            adapter?.rebuild()
            return
        }
        // With two or more sections, removal waits for confirmation. The positive button removes
        // the index captured when the menu was built.
        AlertDialog.Builder(this)
            .setMessage(R.string.songbook_delete_section_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                s.sections.removeAt(sectionIndex)
                adapter?.rebuild()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onChipTapped(sectionIndex: Int, lineIndex: Int, segment: ChordSegment) {
        val s = sheet ?: return
        // The order of these three items must match the 0, 1 and 2 branches of the when below.
        val items = arrayOf(
            getString(R.string.songbook_change_chord),
            getString(R.string.beats_per_bar),
            getString(R.string.delete)
        )
        AlertDialog.Builder(this)
            .setTitle(UiHelper.applySuperscript(segment.label()))
            .setItems(items) { _, which ->
                when (which) {
                    0 -> {
                        pendingSection = sectionIndex
                        pendingLine = lineIndex
                        pendingOffset = segment.charOffset
                        // Keeps the tapped segment object so applyPickedChord can find and replace
                        // it after the chooser returns.
                        pendingReplace = segment
                        showChordChooser()
                    }
                    1 -> {
                        val onChange = { adapter?.notifyLineChanged(sectionIndex, lineIndex) }
                        // Builds the beat list with entry 0 as the sheet default, written as 0
                        // beats, followed by one entry per snap division.
                        val beatChoices = SongSheetLineOps.snapDivisions
                        val options = ArrayList<String>()
                        options.add(getString(R.string.songbook_beats_default, s.beatsPerMeasure))
                        for (beats in beatChoices) options.add(beats.toString())
                        // Entry 0 is the sheet default; the rest follow the beat choices.
                        var checked = 0
                        // A beats value of 0, or one not among the choices, leaves entry 0
                        // checked. If snapDivisions held 2, 3 and 4 and the segment had 3 beats,
                        // indexOf gives 1 and checked becomes 2.
                        if (segment.beats > 0) {
                            val index = beatChoices.indexOf(segment.beats)
                            if (index >= 0) checked = index + 1
                        }
                        AlertDialog.Builder(this)
                            .setTitle(R.string.beats_per_bar)
                            .setSingleChoiceItems(options.toTypedArray(), checked) { dialog, choice ->
                                segment.beats = if (choice == 0) 0 else beatChoices[choice - 1]
                                // Only this line is refreshed, and nothing is saved here; onPause
                                // persists the change.
                                onChange()
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                    }
                    2 -> {
                        // Removes the first segment equal to the tapped one from that line.
                        s.sections[sectionIndex].lines[lineIndex].segments.remove(segment)
                        adapter?.notifyLineChanged(sectionIndex, lineIndex)
                    }
                }
            }
            .show()
    }

    /**
     * A tap on empty lane space always means a new chip, so any earlier replace target is cleared.
     */
    override fun onLaneTapped(sectionIndex: Int, lineIndex: Int, charOffset: Int) {
        pendingSection = sectionIndex
        pendingLine = lineIndex
        pendingOffset = charOffset
        pendingReplace = null
        showChordChooser()
    }

    /** Quick chooser — the last seven chords picked plus the full lookup. */
    private fun showChordChooser() {
        // With no usable history, the dialog is skipped and the full lookup opens directly.
        val recent = recentChords()
        if (recent.isEmpty()) {
            launchChordPicker()
            return
        }
        val labels = ArrayList<CharSequence>(recent.size + 1)
        // One label per recent chord, then a final entry for the full lookup. Taps with which
        // below recent.size pick a recent chord, and the last entry launches the picker.
        for (chord in recent) labels.add(UiHelper.applySuperscript(ChordFormatter.baseNameOf(chord)))
        labels.add(getString(R.string.chord_lookup) + "…")
        AlertDialog.Builder(this)
            .setTitle(R.string.songbook_add_chord)
            .setItems(labels.toTypedArray()) { _, which ->
                if (which < recent.size) {
                    // The source string only labels the pick for analytics.
                    applyPickedChord(TrackItemChord(recent[which]), "recent")
                } else {
                    launchChordPicker()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun launchChordPicker() {
        val intent = Intent(this, ChordsLookupFragmentActivity::class.java)
        // Asks the lookup activity to return a chord instead of browsing. The result comes back in
        // onActivityResult under REQUEST_CODE_PICK_CHORD.
        intent.putExtra("select_mode", true)
        UiHelper.startActivityForResultWithTransition(this, intent, REQUEST_CODE_PICK_CHORD)
    }

    private fun applyPickedChord(item: TrackItemChord, source: String) {
        // lineAt returns null for -1 or out-of-range indexes, so a pick with no valid target
        // changes nothing.
        val line = lineAt(pendingSection, pendingLine) ?: return
        val replace = pendingReplace
        if (replace != null) {
            // A replacement keeps the old chip's offset and beats. If the old chip is no longer in
            // the list, indexOf is -1 and nothing is replaced.
            val index = line.segments.indexOf(replace)
            if (index >= 0) {
                val replaced = ChordSegment.fromTrackItemChord(item, replace.charOffset, displayNameFor(item))
                replaced.beats = replace.beats
                line.segments[index] = replaced
            }
        } else {
            // Lines without a lyric keep the raw offset. Otherwise it is clamped; for a lyric
            // "Hello" of length 5, an offset of 9 becomes 5.
            val offset = if (line.lyric.isEmpty()) pendingOffset
            else pendingOffset.coerceIn(0, line.lyric.length)
            line.segments.add(ChordSegment.fromTrackItemChord(item, offset, displayNameFor(item)))
            // Sorting keeps chips in lyric order. sortBy is stable, so chips with equal offsets
            // keep their insertion order.
            if (line.segments.size > 1) line.segments.sortBy { it.charOffset }
            // Added only for new chips, not replacements. The chord string joins root name, button
            // name and "/bass", and uses empty text for any null part.
            SongbookAnalytics.trackEvent(
                "chord_added",
                mapOf(
                    "chord" to ((item.semitone?.name ?: "") + (item.buttonName ?: "") +
                            (item.bassSemitone?.let { "/" + it.name } ?: "")),
                    "hasBass" to (item.bassSemitone != null),
                    "source" to source
                )
            )
        }
        pendingReplace = null
        // History is recorded only when the chord has a root semitone. These entries feed
        // recentChords the next time the chooser opens.
        item.semitone?.let {
            HistoryStore.addEntry(
                HistoryService.Kind.CHORD, item.chordId, it, item.inversion,
                item.name ?: displayNameFor(item)
            )
        }
        // The pending indices are still set here, so the refresh targets the line that was edited.
        adapter?.notifyLineChanged(pendingSection, pendingLine)
        saveSheet()
    }

    // --- sections & lines --------------------------------------------------

    override fun onAddSection() {
        val s = sheet ?: return
        // The labels list has an optional paste entry first, then the presets, then custom. With
        // paste available, which 1 gives presetIndex 0, the intro preset.
        val presets = sectionPresets()
        val pasteAvailable = SongSheetLineOps.selectedSection != null
        val labels = ArrayList<CharSequence>(presets.size + 2)
        if (pasteAvailable) labels.add(getString(R.string.songbook_paste_section))
        for (preset in presets) labels.add(preset.second)
        labels.add(getString(R.string.songbook_section_custom))
        AlertDialog.Builder(this)
            .setTitle(R.string.songbook_add_section)
            .setItems(labels.toTypedArray()) { _, which ->
                if (pasteAvailable && which == 0) {
                    // Pasting from this dialog appends the clipboard section at the end of the
                    // sheet.
                    pasteSection(s.sections.size)
                    return@setItems
                }
                val presetIndex = if (pasteAvailable) which - 1 else which
                val section = SongSheetSection()
                val kind: String
                // A presetIndex equal to presets.size is the custom entry: the new section keeps
                // its default label and is reported as "custom".
                if (presetIndex < presets.size) {
                    section.label = presets[presetIndex].second
                    kind = presets[presetIndex].first
                } else {
                    kind = "custom"
                }
                s.sections.add(section)
                SongbookAnalytics.trackEvent(
                    "section_added", mapOf("label" to kind)
                )
                // Nothing is saved here; onPause persists the new section.
                adapter?.rebuild()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onAddLine(sectionIndex: Int) {
        val s = sheet ?: return
        // The new blank line is appended at the end of the section.
        s.sections[sectionIndex].lines.add(SongSheetLine())
        SongbookAnalytics.trackEventWithoutProps("line_added")
        adapter?.rebuild()
    }

    override fun onLineOverflow(sectionIndex: Int, lineIndex: Int, anchor: View) {
        val s = sheet ?: return
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, MENU_LINE_ADD_CHORD, 0, R.string.songbook_add_chord)
        popup.menu.add(0, MENU_LINE_INSERT_PROGRESSION, 1, R.string.songbook_insert_progression)
        popup.menu.add(0, MENU_LINE_INSERT_ABOVE, 2, R.string.songbook_insert_line_above)
        popup.menu.add(0, MENU_LINE_INSERT_BELOW, 3, R.string.songbook_insert_line_below)
        popup.menu.add(0, MENU_LINE_DUPLICATE, 4, R.string.songbook_duplicate_line)
        popup.menu.add(0, MENU_LINE_COPY, 5, R.string.songbook_copy_line)
        if (SongSheetLineOps.selectedLine != null) {
            popup.menu.add(0, MENU_LINE_PASTE, 6, R.string.songbook_paste_line)
        }
        popup.menu.add(0, MENU_LINE_DELETE, 7, R.string.delete)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_LINE_ADD_CHORD -> {
                    val line = s.sections[sectionIndex].lines[lineIndex]
                    // With a lyric, the new chip goes at the end of the lyric. Without one, the
                    // offset equals the chip count; for example, three chips give offset 3, so the
                    // new chip sorts after any chips whose offsets are below 3.
                    val offset = if (line.lyric.isEmpty()) line.segments.size else line.lyric.length
                    onLaneTapped(sectionIndex, lineIndex, offset)
                    true
                }
                MENU_LINE_INSERT_PROGRESSION -> {
                    showInsertProgression(sectionIndex, lineIndex)
                    true
                }
                MENU_LINE_INSERT_ABOVE -> { insertLine(sectionIndex, lineIndex, above = true); true }
                MENU_LINE_INSERT_BELOW -> { insertLine(sectionIndex, lineIndex, above = false); true }
                MENU_LINE_DUPLICATE -> { duplicateLine(sectionIndex, lineIndex); true }
                MENU_LINE_COPY -> { copyLine(sectionIndex, lineIndex); true }
                MENU_LINE_PASTE -> { pasteLineBelow(sectionIndex, lineIndex); true }
                MENU_LINE_DELETE -> {
                    // Deletes the line at once, with no confirmation, and saves it later through
                    // onPause.
                    s.sections[sectionIndex].lines.removeAt(lineIndex)
                    adapter?.rebuild()
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    private fun copyLine(sectionIndex: Int, lineIndex: Int) {
        val line = lineAt(sectionIndex, lineIndex) ?: return
        SongSheetLineOps.selectedLine = line.copy()
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "copy", "scope" to "line")
        )
    }

    private fun duplicateLine(sectionIndex: Int, lineIndex: Int) {
        val s = sheet ?: return
        if (sectionIndex < 0 || sectionIndex >= s.sections.size) return
        val section = s.sections[sectionIndex]
        val at = if (lineIndex >= 0 && lineIndex < section.lines.size) {
            // The copy is inserted directly below its source, and insertLine's returned index is
            // used for focus. An invalid lineIndex yields -1, and nothing happens.
            SongSheetLineOps.insertLine(section, lineIndex + 1, section.lines[lineIndex].copy())
        } else {
            -1
        }
        if (at < 0) return
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "duplicate", "scope" to "line")
        )
        rebuildAndFocus(sectionIndex, at)
        saveSheet()
    }

    private fun pasteLineBelow(sectionIndex: Int, lineIndex: Int) {
        val s = sheet ?: return
        if (sectionIndex < 0 || sectionIndex >= s.sections.size) return
        val copy = SongSheetLineOps.selectedLine?.copy() ?: return
        // at is the index where insertLine placed the copy, and it is used for focusing and
        // scrolling.
        val at = SongSheetLineOps.insertLine(s.sections[sectionIndex], lineIndex + 1, copy)
        SongbookAnalytics.trackEvent(
            "clipboard",
            mapOf("action" to "paste", "scope" to "line")
        )
        rebuildAndFocus(sectionIndex, at)
        saveSheet()
    }

    private fun insertLine(sectionIndex: Int, lineIndex: Int, above: Boolean) {
        val s = sheet ?: return
        if (sectionIndex < 0 || sectionIndex >= s.sections.size) return
        val section = s.sections[sectionIndex]
        // Above inserts at lineIndex and pushes the current line down. Below inserts at lineIndex
        // + 1.
        val at = if (above) SongSheetLineOps.insertLine(section, lineIndex, SongSheetLine())
        else SongSheetLineOps.insertLine(section, lineIndex + 1, SongSheetLine())
        SongbookAnalytics.trackEvent(
            "line_inserted",
            mapOf("position" to (if (above) "above" else "below"))
        )
        rebuildAndFocus(sectionIndex, at)
        saveSheet()
    }

    /** Rebuild the lane and scroll so the (new) line is in view. */
    private fun rebuildAndFocus(sectionIndex: Int, lineIndex: Int) {
        val a = adapter ?: return
        // The focus request is registered before rebuild so that binding the new line can pick it
        // up.
        a.focusLineOnBind(sectionIndex, lineIndex)
        a.rebuild()
        // positionOfLine maps section and line to an adapter position. A negative result skips the
        // scroll.
        val pos = a.positionOfLine(sectionIndex, lineIndex)
        if (pos >= 0) list.scrollToPosition(pos)
    }

    /**
     * Bounds-checked lookup that returns null for any index out of range, including -1.
     */
    private fun lineAt(sectionIndex: Int, lineIndex: Int): SongSheetLine? {
        val s = sheet ?: return null
        val section = s.sections.getOrNull(sectionIndex) ?: return null
        return section.lines.getOrNull(lineIndex)
    }

    private fun showInsertProgression(sectionIndex: Int, lineIndex: Int) {
        val items = arrayOf(
            getString(R.string.songbook_my_progressions),
            getString(R.string.progression_library)
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.songbook_insert_progression)
            .setItems(items) { _, which ->
                when (which) {
                    // Entry 0 opens the user's saved progressions, and entry 1 opens the curated
                    // library.
                    0 -> pickSavedProgression(sectionIndex, lineIndex)
                    1 -> pickCuratedProgression(sectionIndex, lineIndex)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun pickSavedProgression(sectionIndex: Int, lineIndex: Int) {
        val dialog = ChordProgressionDialog(this, false, null, false)
        dialog.listener = object : SongLoadedListener {
            override fun onSongLoaded(song: Song?) {
                // Only the first track of the loaded song is imported. A null song or a song with
                // no tracks is ignored.
                val track = song?.list?.firstOrNull() ?: return
                // A null song name becomes an empty string for the analytics id.
                applyProgressionTrack(sectionIndex, lineIndex, track, "saved", song.name ?: "")
            }
        }
        dialog.show()
    }

    private fun pickCuratedProgression(sectionIndex: Int, lineIndex: Int) {
        val s = sheet ?: return
        pendingProgressionSection = sectionIndex
        pendingProgressionLine = lineIndex
        val intent = Intent(this, ProgressionLibraryActivity::class.java)
        intent.putExtra("source", "songbook")
        intent.putExtra("select_mode", true)
        // Passes the sheet key so the library starts in it. The accidental is sent only when the
        // key has one.
        s.key?.let {
            intent.putExtra("default_key_note", it.value)
            it.accidental?.let { accidental ->
                intent.putExtra("default_key_accidental", accidental.name)
            }
        }
        UiHelper.startActivityForResultWithTransition(
            this, intent, REQUEST_CODE_PICK_PROGRESSION
        )
    }

    private fun onCuratedProgressionPicked(data: Intent) {
        val s = sheet ?: return
        val id = data.getStringExtra("progression_id") ?: return
        val progression = ProgressionCatalog.getAllProgressions()
            .firstOrNull { it.id == id } ?: return
        // The key note falls back to the progression's default. A missing accidental, or one that
        // is not an Accidental name, falls back to Sharp, and an unresolvable semitone falls back
        // to C.
        val keyValue = data.getIntExtra("key_note", progression.defaultKeyValue)
        val accidental = data.getStringExtra("key_accidental")?.let {
            try { Accidental.valueOf(it) } catch (_: Exception) { null }
        } ?: Accidental.Sharp
        val key = Semitone.resolveSemitone(keyValue, accidental) ?: Semitone.C
        val sectionIndex = pendingProgressionSection
        val lineIndex = pendingProgressionLine
        // The targets are reset before applying, so a later result cannot reuse stale indices.
        pendingProgressionSection = -1
        pendingProgressionLine = -1
        applyProgressionTrack(
            sectionIndex, lineIndex,
            buildCuratedTrack(s, progression, key), "curated", progression.id
        )
    }

    private fun buildCuratedTrack(
        s: SongSheet, progression: CuratedProgression, key: Semitone
    ): Track {
        val services = AppContainer.instance
        // Tempo comes from the progression and the bar length comes from the sheet.
        val track = Track(progression.tempoBpm, s.beatsPerMeasure)
        val mode = progression.mode
        val pattern = progression.pattern
        val copy = Arrays.copyOf(pattern, pattern.size)
        // Gives each chord at least one beat, even when the sheet stores 0 or a negative bar
        // length.
        val universalBeats = Math.max(1, s.beatsPerMeasure)
        // Clears any items the track starts with, so only the pattern's chords remain.
        track.RemoveAll()
        val resolver = Mode.create(mode, services.chordFilter)
        // Iterates the copy of the pattern, adding one chord per scale degree, each built in the
        // chosen key and lasting universalBeats.
        for (degree in copy) {
            track.addItem(resolver.buildChord(degree, key), 4, 1, universalBeats, false)
        }
        return track
    }

    /** Inserts the chords of a track as lines, using the sheet's own bar length. */
    private fun applyProgressionTrack(
        sectionIndex: Int,
        lineIndex: Int,
        track: Track,
        source: String,
        contentId: String
    ) {
        val s = sheet ?: return
        if (sectionIndex < 0 || sectionIndex >= s.sections.size) return
        // toLines splits the track into lines using the sheet's bar length. An empty result leaves
        // the sheet untouched.
        val lines = SongSheetProgressionImport.toLines(track, s.beatsPerMeasure).toMutableList()
        if (lines.isEmpty()) return
        val section = s.sections[sectionIndex]
        val target = lineAt(sectionIndex, lineIndex)
        var at = lineIndex + 1
        var importedChords = 0
        // Chords are counted before any line is taken out, so the analytics total includes a line
        // that replaces a stub.
        for (line in lines) importedChords += line.segments.size
        // A blank, lyric-less stub line is reused rather than left behind.
        if (target != null && target.isChordOnly && target.segments.isEmpty()) {
            section.lines[lineIndex] = lines.removeAt(0)
        }
        // Incrementing at keeps the imported lines in their original order below the target.
        for (line in lines) {
            SongSheetLineOps.insertLine(section, at, line)
            at++
        }
        SongbookAnalytics.trackEvent(
            "progression_inserted",
            mapOf(
                "source" to source, "chords" to importedChords,
                "id" to contentId
            )
        )
        adapter?.rebuild()
        adapter?.let {
            // Scrolls to the target line, clamped to the last line. For example, lineIndex 5 in a
            // section that now has 3 lines gives 2.
            val pos = it.positionOfLine(sectionIndex, Math.min(lineIndex, section.lines.size - 1))
            if (pos >= 0) list.scrollToPosition(pos)
        }
        saveSheet()
    }

    override fun onMetaClicked() {
        val s = sheet ?: return
        // Runs only from the Save button: it refreshes the title, rebuilds the list and persists
        // the sheet.
        val onSaved = {
            title = s.title.ifEmpty { getString(R.string.songbook_untitled) }
            adapter?.rebuild()
            saveSheet()
        }
        val keys = SongSheetDialogs.keyOptions
        val view = layoutInflater.inflate(R.layout.dialog_song_metadata, null)
        val titleInput = view.findViewById<EditText>(R.id.songMetaTitle)
        val authorInput = view.findViewById<EditText>(R.id.songMetaAuthor)
        val dateButton = view.findViewById<Button>(R.id.songMetaDate)
        val keySpinner = view.findViewById<Spinner>(R.id.songMetaKey)
        val tempoInput = view.findViewById<EditText>(R.id.songMetaTempo)
        val beatsInput = view.findViewById<EditText>(R.id.songMetaBeats)
        titleInput.setText(s.title)
        authorInput.setText(s.author)
        tempoInput.setText(s.tempoBpm.toString())
        beatsInput.setText(s.beatsPerMeasure.toString())
        // A sheet with no date shows today. dateMs is captured by the picker and written to the
        // sheet only on Save, so Cancel discards a changed date.
        var dateMs = if (s.dateEpochMs > 0L) s.dateEpochMs else System.currentTimeMillis()
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        dateButton.text = dateFormat.format(Date(dateMs))
        dateButton.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = dateMs
            DatePickerDialog(
                this,
                { _, year, month, day ->
                    calendar.set(year, month, day)
                    dateMs = calendar.timeInMillis
                    dateButton.text = dateFormat.format(Date(dateMs))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // Entry 0 is the "no key" label, and entry n is keys[n - 1].
        val keyNames = ArrayList<String?>()
        keyNames.add(getString(R.string.songbook_key_none))
        for (semitone in keys) keyNames.add(semitone.name)
        keySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, keyNames)
        // Entry 0 is "no key"; the rest follow the key options.
        val key = s.key
        val selected = if (key != null) {
            // A match requires both value and accidental. If the key is not found, indexOfFirst
            // gives -1, plus 1 is 0, and "no key" is shown; matching keys[2] gives position 3.
            keys.indexOfFirst { it.value == key.value && it.accidental == key.accidental } + 1
        } else {
            0
        }
        keySpinner.setSelection(Math.max(0, selected))
        AlertDialog.Builder(this)
            .setTitle(R.string.details)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                s.title = titleInput.text.toString().trim()
                s.author = authorInput.text.toString().trim()
                s.dateEpochMs = dateMs
                val position = keySpinner.selectedItemPosition
                // Position 0 clears the key. Any other position maps back through position - 1.
                s.key = if (position > 0) keys[position - 1] else null
                // Text that does not parse as an integer leaves the old tempo or bar length
                // unchanged.
                tempoInput.text.toString().toIntOrNull()?.let { s.tempoBpm = it }
                beatsInput.text.toString().toIntOrNull()?.let { s.beatsPerMeasure = it }
                onSaved()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The most recent chords from the history, at most seven. */
    private fun recentChords(): List<Chord> {
        // Without a chord filter, no chords can be rebuilt, so the chooser goes straight to the
        // full lookup.
        val filter = AppContainer.instance.chordFilter ?: return emptyList()
        val result = ArrayList<Chord>(RECENT_CHORDS_MAX)
        // Entries are taken in the order loadHistory returns them, and only chord entries are
        // used.
        for (entry in HistoryStore.loadHistory()) {
            if (entry.kind != HistoryService.Kind.CHORD) continue
            // An entry is skipped when its root JSON fails to parse, its chord id is unknown, or
            // transposition throws.
            val semitone = try {
                JsonUtil.fromJson(Semitone::class.java, entry.rootJson) as Semitone?
            } catch (_: Exception) {
                null
            } ?: continue
            val chord = filter.getChordById(entry.id) ?: continue
            val transposed = try {
                filter.transposeChord(entry.inversion, chord, semitone)
            } catch (_: Exception) {
                null
            } ?: continue
            result.add(transposed)
            // Stops as soon as RECENT_CHORDS_MAX chords are collected.
            if (result.size >= RECENT_CHORDS_MAX) break
        }
        return result
    }

    /**
     * Each pair holds an analytics key and the label shown and stored on the section. The two
     * verse presets share one string with " 1" and " 2" appended.
     */
    private fun sectionPresets(): List<Pair<String, String>> = listOf(
        "intro" to getString(R.string.songbook_section_intro),
        "verse1" to getString(R.string.songbook_section_verse) + " 1",
        "verse2" to getString(R.string.songbook_section_verse) + " 2",
        "prechorus" to getString(R.string.songbook_section_prechorus),
        "chorus" to getString(R.string.songbook_section_chorus),
        "bridge" to getString(R.string.songbook_section_bridge),
        "solo" to getString(R.string.songbook_section_solo),
        "outro" to getString(R.string.songbook_section_outro)
    )

    companion object {
        // Int extra read in onSafeCreate to find the sheet in the collection.
        const val EXTRA_SHEET_ID = "sheet_id"

        // The two request codes let onActivityResult tell a progression result from a chord
        // result, so they must differ.
        private const val REQUEST_CODE_PICK_PROGRESSION = 7302

        private const val REQUEST_CODE_PICK_CHORD = 7301
        // Caps both the recent-chords list and the number of entries in the quick chooser.
        private const val RECENT_CHORDS_MAX = 7
        // Menu ids are matched in when blocks. Ids placed in the same menu must differ, and
        // MENU_LINE_DELETE is declared below but still sits between the section ids.
        private const val MENU_DETAILS = 10
        private const val MENU_SECTION_DELETE = 11
        private const val MENU_LINE_ADD_CHORD = 13
        private const val MENU_LINE_INSERT_PROGRESSION = 14
        private const val MENU_LINE_INSERT_ABOVE = 15
        private const val MENU_LINE_INSERT_BELOW = 16
        private const val MENU_LINE_DUPLICATE = 17
        private const val MENU_LINE_COPY = 18
        private const val MENU_LINE_PASTE = 19
        private const val MENU_SECTION_DUPLICATE = 20
        private const val MENU_SECTION_COPY = 21
        private const val MENU_SECTION_PASTE = 22
        private const val MENU_LINE_DELETE = 12

        /** The readable name of a picked chord, for segment storage and display. */
        fun displayNameFor(item: TrackItemChord): String =
            SongSheetProgressionImport.displayNameFor(item)
    }
}
