/*
 * Builds a demo screen with two rows of chips, one of root notes and one of chord types, and shows
 * the chord that the chosen pair spells. A tap on a chip goes through ChipSelectHandler, which
 * stores the chip position in rootIndex or typeIndex and then calls applySelection. applySelection
 * joins the note name and suffix at those positions into a query, parses it with the chord filter
 * and passes the chord to showChord. populateControls checks the first chip in each row and shows
 * that default chord once, without tracking it as an interaction.
 */
package onboarding

import android.widget.LinearLayout
import app.onboarding.ChordSymbols
import app.onboarding.OnboardingFeatureDemo
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.services.ChordNameFormatter

class DictionaryOnboardingFragment : OnboardingFeatureDemo() {

    override val screenIndex = 19
    override val screenName = "demo_dictionary"
    override val titleRes = R.string.onboarding_fd_dict_h1
    override val subtitleRes = R.string.onboarding_fd_dict_sub
    override val whereRes = R.string.onboarding_fd_dict_where

    /**
     * These are positions into ChordSymbols.noteNames and chordSuffixes, and applySelection
     * indexes those lists with them directly, so they must stay within the lists' bounds. Both
     * start at 0, which matches the first chips checked below.
     */
    var rootIndex = 0
    var typeIndex = 0

    override fun populateControls(container: LinearLayout) {
        val finder = AppContainer.chordFilter
        // Chip order must match noteNames, because applySelection indexes noteNames by the chip
        // position; a name that fails to parse is shown as written.
        val roots = ChordSymbols.noteNames.map { root ->
            val sem = ChordSymbols.parseSemitone(root)
            val display = sem?.name?.let { ChordNameFormatter.normalizeAccidentals(it) } ?: root
            display
        }
        val rootGroup = addChipGroup(container, roots, ChipSelectHandler(this, 0))

        // Labels keep the chordSuffixes order for the same reason.
        val types = ChordSymbols.chordSuffixes.map { suffix ->
            when {
                // The empty suffix and "m" get localized major and minor labels instead of
                // formatted chord text.
                suffix.isEmpty() -> getString(R.string.onboarding_fd_type_major)
                suffix == "m" -> getString(R.string.onboarding_fd_type_minor)
                else -> {
                    // Every other suffix is labeled by parsing it on a C root and formatting that
                    // chord. The raw suffix, with display accidentals, is the fallback when there
                    // is no chord filter, the parse fails, or the formatted text stays empty.
                    val chordName = if (finder != null) {
                        val chord = ChordSymbols.parseChord(finder, "C$suffix")
                        if (chord != null) {
                            var formatted = ChordNameFormatter.formatChordText(chord, ChordNameFormatter.defaultStyle)
                            if (formatted.isEmpty() && chord.position == 10) formatted = "maj"
                            if (formatted.isEmpty()) ChordSymbols.toDisplayAccidentals(suffix) else formatted
                        } else ChordSymbols.toDisplayAccidentals(suffix)
                    } else ChordSymbols.toDisplayAccidentals(suffix)
                    chordName
                }
            }
        }
        val typeGroup = addChipGroup(container, types, ChipSelectHandler(this, 1))

        // Checking the first chip of each row agrees with rootIndex and typeIndex starting at 0.
        rootGroup.check(rootGroup.getChildAt(0).id)
        typeGroup.check(typeGroup.getChildAt(0).id)

        // The call is deferred through piano.post, so it runs after populateControls returns.
        // fromUser is false, so this first chord is shown without trackInteraction.
        piano.post { applySelection(fromUser = false) }
    }

    fun applySelection(fromUser: Boolean) {
        val rootName = ChordSymbols.noteNames[rootIndex]
        val suffix = ChordSymbols.chordSuffixes[typeIndex]
        val query = "$rootName$suffix"
        // If there is no chord filter or the query does not parse, the method returns and neither
        // the shown chord nor tracking changes.
        val chord = AppContainer.chordFilter?.let { ChordSymbols.parseChord(it, query) } ?: return

        showChord(chord, fromUser)
        if (fromUser) trackInteraction(query)
    }

}
