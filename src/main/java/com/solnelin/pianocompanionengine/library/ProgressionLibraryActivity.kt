/*
 * Shows the curated progressions from ProgressionCatalog as a list that can be filtered by
 * category and by search text. onSafeCreate binds the views and builds the adapter with three
 * click callbacks. It then applies an optional default key from the intent, adds an "all" chip
 * plus one chip per category, and hooks the search box to applyFilters. applyFilters reads the
 * category and searchQuery fields, rebuilds the adapter's items and toggles the empty view. The
 * playback queue is cancelled on pause and destroy, and its callback is replaced on create and on
 * resume. onResume touches the lateinit adapter, so it relies on onSafeCreate having run first.
 */
package com.solnelin.pianocompanionengine.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clicks.DispatchingClickListener

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.services.Accidental
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.ProgressionCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.songbook.LibraryCallbackRef

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import playback.ProgressionPlaybackQueue

import progression.library.ui.ProgressionAdapter
import progression.library.ui.ProgressionSearchLambda

import java.util.Locale

class ProgressionLibraryActivity : BaseActivity() {

    /**
     * Owned by this activity: it is cancelled in onPause and onDestroy, and playback is not
     * restarted on resume.
     */
    val playbackQueue = ProgressionPlaybackQueue()
    lateinit var adapter: ProgressionAdapter

    lateinit var list: RecyclerView
    lateinit var chips: ChipGroup
    lateinit var searchBox: EditText
    lateinit var emptyView: TextView

    /**
     * A null category means no category filter, and an empty searchQuery means no text filter;
     * applyFilters reads both each time it runs.
     */
    var category: CuratedProgression.Category? = null
    var searchQuery = ""
    var selectMode = false

    override fun onDestroy() {
        playbackQueue.cancel()
        // The callbacks are built with this activity as an argument, so clearing the field after
        // cancelling leaves the queue holding no reference to a destroyed activity.
        playbackQueue.callback = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        playbackQueue.cancel()
    }

    override fun onResume() {
        resumePlayer = false
        super.onResume()
        // The player may not be built yet. Any playing track is stopped and the synth's track reset.
        AppContainer.notifier?.let { p ->
            p.stopTrack()
            p.resetTrack()
        }
        playbackQueue.callback = ProgressionSearchLambda(this, 0)
        adapter.setFilter(null)
        UiHelper.updateProTrialBanner(this)
    }
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.activity_progression_library)
        setToolbar(true)
        title = getString(R.string.progression_library)
        Analytics.getInstance().logScreenEvent("ProgressionLibrary", "library_opened",
            bundleOf("source" to (intent.getStringExtra("source") ?: "menu")))

        list = findViewById(R.id.progressionLibraryList)
        chips = findViewById(R.id.progressionLibraryChips)
        searchBox = findViewById(R.id.progressionLibrarySearch)
        emptyView = findViewById(R.id.progressionLibraryEmpty)

        // The three refs are created once and captured by the adapter lambdas below. Whatever
        // transposeClick returns is cast to Semitone, so any other type throws ClassCastException.
        val cardClick = LibraryCallbackRef(1, this)
        val previewClick = LibraryCallbackRef(2, this)
        val transposeClick = LibraryCallbackRef(3, this)
        adapter = ProgressionAdapter(
            onCardClick = { progression, semitone -> cardClick(progression, semitone) },
            onPreviewClick = { progression, semitone -> previewClick(progression, semitone) },
            transpose = { progression, semitone -> transposeClick(progression, semitone) as Semitone },
        )
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        selectMode = intent.getBooleanExtra("select_mode", false)

        // Set default key if provided
        if (intent.hasExtra("default_key_note")) {
            // A missing extra, or a string that is not an exact constant name, falls back to
            // Sharp. For example, "sharp" makes the case-sensitive valueOf throw, the catch yields
            // null, and the elvis then picks Sharp.
            val defaultAccidentalStr = intent.getStringExtra("default_key_accidental")
            val defaultAccidental = defaultAccidentalStr?.let {
                try {
                    Accidental.valueOf(it)
                } catch (_: Exception) {
                    null
                }
            } ?: Accidental.Sharp
            // The extra is known to exist here; 0 is returned only if it was stored as a non-int.
            val defaultNote = intent.getIntExtra("default_key_note", 0)
            // If resolution gives null, the adapter keeps its current default. Otherwise
            // resolvedSemitones is emptied so entries made under the old default are dropped, and
            // every row is redrawn.
            Semitone.resolveSemitone(defaultNote, defaultAccidental)?.let { semitone ->
                adapter.defaultSemitone = semitone
                adapter.resolvedSemitones.clear()
                adapter.notifyDataSetChanged()
            }
        }

        playbackQueue.callback = ProgressionSearchLambda(this, 1)

        // Clears any chips already in the group so the list below is not added twice.
        chips.removeAllViews()
        addCategoryChip(-1, getString(R.string.progression_library_category_all), null, true)
        // The when is used as a value, so it must cover every Category; adding an enum constant
        // fails to compile until it gets a string here.
        CuratedProgression.Category.values().forEachIndexed { index, cat ->
            addCategoryChip(index, getString(
                when (cat) {
                    CuratedProgression.Category.POP -> R.string.progression_library_category_pop
                    CuratedProgression.Category.ROCK -> R.string.progression_library_category_rock
                    CuratedProgression.Category.BLUES -> R.string.progression_library_category_blues
                    CuratedProgression.Category.JAZZ -> R.string.progression_library_category_jazz
                    CuratedProgression.Category.CLASSICAL -> R.string.progression_library_category_classical
                    CuratedProgression.Category.LATIN -> R.string.progression_library_category_latin
                    CuratedProgression.Category.FOLK -> R.string.progression_library_category_folk
                    CuratedProgression.Category.WORSHIP -> R.string.progression_library_category_worship
                    CuratedProgression.Category.FILM -> R.string.progression_library_category_film
                }
            ), cat, false)
        }

        // Each edit re-runs the whole filter over the full catalog.
        searchBox.doAfterTextChanged {
            searchQuery = it?.toString() ?: ""
            applyFilters()
        }

        // The first pass runs with a null category and an empty query, so every progression is
        // shown.
        applyFilters()
        UiHelper.setupProTrialBanner(this)
    }

    /**
     * first sets the chip id and b is the initial checked state; only the "all" chip starts
     * checked.
     */
    fun addCategoryChip(
        first: Int,
        string: String,
        category: CuratedProgression.Category?,
        b: Boolean
    ) {
        // Passing chips as the parent with attachToRoot false gives the chip ChipGroup layout
        // params, while addView below does the actual attaching.
        val chip = LayoutInflater.from(this@ProgressionLibraryActivity)
            .inflate(R.layout.progression_library_chip, this@ProgressionLibraryActivity.chips, false) as Chip
        // The "all" chip (first = -1) gets id 999, and the category at index i gets 1000 + i, so
        // no two chips share an id.
        chip.id = 1000 + first
        chip.text = string
        chip.isChecked = b
        chip.setOnClickListener(
            DispatchingClickListener(
                18, this@ProgressionLibraryActivity, category
            )
        )
        this@ProgressionLibraryActivity.chips.addView(chip)
    }

    fun applyFilters() {
        // Both sides are lowercased with Locale.ROOT so matching does not vary with the device
        // locale. For example, the query "VI" becomes "vi" and matches roman numerals "I-V-vi-IV".
        val q = searchQuery.lowercase(Locale.ROOT)
        val filtered = ArrayList<CuratedProgression>()
        for (p in ProgressionCatalog.getAllProgressions()) {
            if (category != null && p.category != category) {
                continue
            }
            if (q.isNotEmpty()) {
                // A match on name, roman numerals or any famous song leaves the empty branch and
                // the progression is kept; no match skips it.
                if (p.name.lowercase(Locale.ROOT).contains(q) ||
                    p.romanNumerals.lowercase(Locale.ROOT).contains(q) ||
                    p.famousSongs.any { it.lowercase(Locale.ROOT).contains(q) }
                ) {

                } else {
                    continue
                }
            }
            filtered.add(p)
        }
        // The items are replaced in place and the whole list is redrawn; the empty view shows only
        // when nothing passed both filters.
        adapter.items.clear()
        adapter.items.addAll(filtered)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
