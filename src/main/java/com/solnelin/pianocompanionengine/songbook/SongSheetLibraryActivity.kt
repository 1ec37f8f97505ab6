/*
 * Shows the user's songs as a filtered list, newest first. Card taps open the viewer, the new
 * button and Edit open the editor, and the overflow menu offers duplicate, share-as-PDF and
 * delete. Every change goes through SongSheetService on the collection returned by collection(),
 * is saved, is tracked with SongbookAnalytics and is followed by refresh(), which rebuilds the
 * adapter's list from the current search text. onResume also calls refresh(), so edits made in
 * other screens show when the user returns. Creating and duplicating use the same free-tier check.
 */
package com.solnelin.pianocompanionengine.songbook

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.UiHelper
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import java.util.Locale

/**
 * The songbook library screen: the user's own songs as a list of cards, a search box,
 * a new-song button, and a per-card overflow (Edit / Duplicate / Share PDF / Delete).
 * Creating past the free-tier limit shows the paywall via [SongSheetService.canCreate].
 */
class SongSheetLibraryActivity : BaseActivity() {
    private lateinit var adapter: SongSheetLibraryAdapter
    private lateinit var list: RecyclerView
    private lateinit var searchBox: EditText
    private lateinit var emptyView: TextView
    private lateinit var newButton: ExtendedFloatingActionButton
    /**
     * Trimmed search text, kept in a field so that refresh() calls from onResume and after edits
     * still apply the filter.
     */
    private var currentQuery: String = ""

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.activity_songsheet_library)
        setToolbar(true)
        setTitle(getString(R.string.songbook))

        // Seed the sample song when needed.
        if (SongSheetSeeder.seedIfNeeded(this)) {
            SongbookAnalytics.trackEventWithoutProps("sample_song_seeded")
        }
        // The songs count covers the whole collection, including a sample song seeded just above.
        SongbookAnalytics.trackEvent(
            "library_opened",
            mapOf("songs" to collection().items.size),
        )

        list = findViewById(R.id.songSheetList)
        searchBox = findViewById(R.id.songSheetSearch)
        emptyView = findViewById(R.id.songSheetEmpty)
        newButton = findViewById(R.id.songSheetNewButton)

        // Card taps go to onCardClicked; the overflow icon passes itself as the anchor for the
        // popup menu.
        adapter = SongSheetLibraryAdapter(::onCardClicked, ::showOverflowMenu)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        newButton.setOnClickListener { onNewSongClicked() }
        wireSearch()
        UiHelper.setupProTrialBanner(this)

        // Started with EXTRA_NEW_SONG: create a song and open it in the editor (on first creation only,
        // not after a rotation).
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_NEW_SONG, false)) {
            onNewSongClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every return to this screen, so edits, renames and deletions made
        // in the editor or viewer appear without a manual reload.
        refresh()
        UiHelper.updateProTrialBanner(this)
    }

    private fun collection(): SongSheetCollection = SongSheetService.getCollection(this)

    /** Whether the free-tier limits do not apply to this user. */
    private fun isEntitled(): Boolean {
        val settings = AppSettings.instance
        // Entitled when access is not limited, or when isKeyboardEnabled is set even under limited
        // access; e.g. limited=true and keyboard=false gives false, so canCreate applies the cap.
        return !settings.isLimitedAccess || settings.isKeyboardEnabled
    }

    private fun onNewSongClicked() {
        // The cap is checked against the whole collection, not the filtered list, so an active
        // search never changes the count.
        if (!SongSheetService.canCreate(collection().items.size, isEntitled())) {
            SongbookAnalytics.trackEventWithoutProps("free_cap_paywall")
            warnLiteVersion(3)
            return
        }
        val sheet = SongSheet().apply { title = getString(R.string.songbook_untitled) }
        // The song is added and saved before the editor starts, so it is already stored when the
        // editor receives its id.
        SongSheetService.add(collection(), sheet)
        SongSheetService.save(this)
        SongbookAnalytics.trackEventWithoutProps("song_created")
        openSheet(sheet)
        refresh()
    }

    private fun openSheet(sheet: SongSheet) {
        // Only the sheet's id travels in the intent, under "sheet_id", the same key the viewer
        // gets in onCardClicked.
        startActivity(Intent(this, SongSheetEditorActivity::class.java).putExtra("sheet_id", sheet.id))
    }

    // region Library list

    private fun wireSearch() {
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query, which shows every song.
                currentQuery = s?.toString()?.trim().orEmpty()
                refresh()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun refresh() {
        // Lowercasing both sides with Locale.ROOT makes the match case-insensitive, whatever the
        // device locale; e.g. "Bach" becomes "bach" and matches the author "J. S. Bach". An empty
        // query keeps all songs, and the result is ordered by modifiedAt, newest first.
        val query = currentQuery.lowercase(Locale.ROOT)
        val filtered = collection().items
            .filter {
                query.isEmpty() ||
                    it.title.lowercase(Locale.ROOT).contains(query) ||
                    it.author.lowercase(Locale.ROOT).contains(query)
            }
            .sortedByDescending { it.modifiedAt }
        adapter.submit(filtered)
        // The empty view shows both when there are no songs and when nothing matches the search.
        emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    fun onCardClicked(sheet: SongSheet) {
        startActivity(Intent(this, SongSheetViewerActivity::class.java).putExtra("sheet_id", sheet.id))
    }

    fun showOverflowMenu(sheet: SongSheet, anchor: View) {
        val popup = PopupMenu(this, anchor)
        val menu = popup.menu
        // The fourth argument of add sets the display order (Edit, Duplicate, Share PDF, Delete).
        // The item ids are only matched in the listener below and only need to be distinct.
        menu.add(0, MENU_EDIT, 0, R.string.edit)
        menu.add(0, MENU_DUPLICATE, 1, R.string.duplicate)
        menu.add(0, MENU_SHARE_PDF, 2, R.string.songbook_share_pdf)
        menu.add(0, MENU_DELETE, 3, R.string.delete)

        // Returning true marks the click as handled; unknown ids return false.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_EDIT -> {
                    openSheet(sheet)
                    true
                }
                MENU_DUPLICATE -> {
                    duplicate(sheet)
                    true
                }
                MENU_SHARE_PDF -> {
                    sharePdf(sheet)
                    true
                }
                MENU_DELETE -> {
                    confirmDelete(sheet)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    private fun duplicate(sheet: SongSheet) {
        if (!SongSheetService.canCreate(collection().items.size, isEntitled())) {
            SongbookAnalytics.trackEventWithoutProps("free_cap_paywall")
            warnLiteVersion(3)
            return
        }
        // The copy's title is built from the source title, or from the untitled string when that
        // title is empty.
        val title = getString(R.string.songbook_copy_title, sheet.title.ifEmpty { getString(R.string.songbook_untitled) })
        SongSheetService.duplicate(collection(), sheet, title)
        SongSheetService.save(this)
        SongbookAnalytics.trackEventWithoutProps("song_duplicated")
        refresh()
    }

    private fun confirmDelete(sheet: SongSheet) {
        val title = sheet.title.ifEmpty { getString(R.string.songbook_untitled) }
        // Nothing is deleted unless the positive button is pressed; Cancel has no listener and
        // only dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.songbook_delete_confirm, title))
            .setPositiveButton(R.string.delete) { _, _ ->
                SongSheetService.delete(collection(), sheet)
                SongSheetService.save(this)
                SongbookAnalytics.trackEventWithoutProps("song_deleted")
                refresh()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun sharePdf(sheet: SongSheet) {
        // When warnLiteVersion returns true, the share stops here, before any file is written.
        if (warnLiteVersion(3)) {
            SongbookAnalytics.trackEventWithoutProps("pdf_paywall")
            return
        }
        // Any exception from writing the PDF or starting the chooser is caught, tracked as
        // pdf_failed and logged, so the screen keeps running.
        try {
            SongSheetPdfWriter.writePdf(this, sheet)
            // pdf_shared is counted after the PDF is written but before the chooser opens, so it
            // does not mean the user finished sharing.
            SongbookAnalytics.trackEvent(
                "pdf_shared",
                mapOf("source" to "library"),
            )
            startActivity(
                Intent.createChooser(
                    SongSheetPdfWriter.shareIntent(),
                    getString(R.string.songbook_share_pdf),
                ),
            )
        } catch (e: Exception) {
            SongbookAnalytics.trackEventWithoutProps("pdf_failed")
            Analytics.getInstance().logException("Songbook:pdf", e, false)
        }
    }

    // endregion

    companion object {
        /** Intent extra: create a blank song on launch and open it in the editor. */
        const val EXTRA_NEW_SONG = "songbook_new_song"

        private const val MENU_EDIT = 3
        private const val MENU_DUPLICATE = 1
        private const val MENU_SHARE_PDF = 4
        private const val MENU_DELETE = 2
    }
}
