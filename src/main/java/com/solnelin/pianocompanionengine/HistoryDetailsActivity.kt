/*
 * Reopens one history entry from intent extras: a kind name, a positive id, a root semitone as
 * JSON, an inversion and an optional HTML label. If the kind, id or root is missing or cannot be
 * parsed, the activity finishes before showing anything. For a chord, the stored chord is fetched
 * and the inversion is applied over the root; for a scale, the stored scale is transposed to the
 * root. The result goes to the LookupDetailsFragment found at R.id.details. The title is then
 * computed again from the same data, and it replaces the passed label when that succeeds.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.scales.LookupDetailsFragment
import com.solnelin.pianocompanionengine.services.ChordServiceException
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone

class HistoryDetailsActivity : BaseActivity() {

    companion object {
        const val DEFAULT_ID = 0
    }

    var detailsFragment: LookupDetailsFragment? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        UiHelper.updateProTrialBanner(this)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.history_details_activity)
        setToolbar(true)
        // The safe cast leaves null when that id holds no LookupDetailsFragment; in that case only
        // the title is set.
        detailsFragment = supportFragmentManager.findFragmentById(R.id.details) as? LookupDetailsFragment

        val kindName = intent.getStringExtra("history_kind")
        val id = intent.getIntExtra("history_id", DEFAULT_ID)
        val rootJson = intent.getStringExtra("history_root_json")
        val inversion = intent.getIntExtra("history_inversion", 0)
        val titleHtml = intent.getStringExtra("history_label")
        // The passed label is shown first and stays as the title if the lookup below yields
        // nothing.
        if (titleHtml != null && titleHtml.isNotEmpty()) {
            title = Html.fromHtml(titleHtml)
        }

        // valueOf throws for an absent or unknown name, and runCatching turns that into null.
        val kind = runCatching { HistoryService.Kind.valueOf(kindName ?: "") }.getOrNull()
        // An id of 0 or less is rejected, so DEFAULT_ID counts as no entry.
        if (kind == null || id <= 0 || rootJson.isNullOrEmpty()) {
            finish(); return
        }

        // Malformed JSON, or any error while parsing it, is treated as having no root.
        val root = try {
            ScaleCatalog.fromJson(Semitone::class.java, rootJson) as Semitone?
        } catch (e: Exception) {
            null
        }
        if (root == null) {
            finish()
            return
        }

        val fragment = detailsFragment
        if (fragment != null) {
            when (kind) {
                HistoryService.Kind.CHORD -> {
                    val container = AppContainer.instance
                    val chord = container.chordFilter.getChord(id)
                    if (chord != null) {
                        // If the inversion fails, the fragment keeps whatever it showed instead of
                        // crashing the screen.
                        val finalChord = try {
                            container.chordFilter.applyInversion(inversion, chord, root)
                        } catch (e: ChordServiceException) {
                            null
                        }
                        if (finalChord != null) {
                            fragment.showChordDetails(finalChord)
                        }
                    }
                }
                HistoryService.Kind.SCALE -> {
                    val container = AppContainer.instance
                    val scale = container.chordBuilder.getScaleById(id)
                    if (scale != null) {
                        fragment.showScaleDetails(ScaleService.transposeScale(scale, root), false)
                    }
                }
            }
        }

        // The title path looks the chord or scale up again, separately from the fragment, so a
        // title is set even when no fragment is present. Any exception from the inversion here
        // yields no title.
        val computedTitle = when (kind) {
            HistoryService.Kind.CHORD -> {
                val chordFilter = AppContainer.instance.chordFilter
                val chord = chordFilter.getChord(id)
                var chordTitle: String? = null
                if (chord != null) {
                    val finalChord = try {
                        chordFilter.applyInversion(inversion, chord, root)
                    } catch (e: Exception) {
                        null
                    }
                    if (finalChord != null) {
                        chordTitle = ChordUtils.getChordDisplayName(chordFilter, AppContainer.instance.chordBuilder, finalChord)
                    }
                }
                chordTitle
            }
            HistoryService.Kind.SCALE -> {
                val scale = AppContainer.instance.chordBuilder.getScaleById(id)
                // The title is the root's name, a space, then the scale's display name.
                if (scale != null) "${root.name} ${ScaleCatalog.displayName(scale)}" else null
            }
        }
        if (computedTitle != null) {
            // The result is parsed as HTML, so markup returned by getChordDisplayName is rendered.
            title = Html.fromHtml(computedTitle)
        }

        UiHelper.setupProTrialBanner(this)
    }
}
