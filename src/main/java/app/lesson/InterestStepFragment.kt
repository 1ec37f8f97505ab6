/*
 * Builds eight interest cards, each with a title, a description and an icon taken from a home
 * section, and drops the transcribe card when transcription is not enabled for this context. The
 * list is a getter, so each read recomputes the icon size, reloads every icon and applies the
 * filter again. When the user finishes, the raw selection is saved to preferences, while only the
 * keys InterestCatalog recognises go into the step's extras.
 */
package app.lesson

import app.home.FeatureAvailability
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.home.HomeSection
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures
import onboarding.InterestCatalog
import onboarding.OptionStepFragment

/**
 * Interests — multi-select card rows with icons.
 *
 * The transcribe option is only offered where transcription is available.
 */
class InterestStepFragment : OptionStepFragment() {
    override val screenIndex = 15
    override val screenName: String = "interests"
    override val titleRes = ResourceIdTable.interestsTitle
    override val subtitleRes = ResourceIdTable.interestsSubtitle
    override val isMultiSelect = true
    /**
     * This is set to one together with isMultiSelect = true; OptionStepFragment decides how the
     * two combine.
     */
    override val maxSelections = 1

    override val options: List<Option>
        get() {
            // Converts 28 dp to pixels and truncates the result: at density 2.0 this gives 56, and
            // at 2.625 it gives 73.5, truncated to 73.
            val iconPx = (28 * resources.displayMetrics.density).toInt()
            // Every card except transcribe passes the filter unconditionally, because the key
            // check short-circuits. Transcribe stays only if TranscribeFeatures.isA2mEnabledFor
            // returns true, so the list holds seven or eight cards.
            return listOf(
                Option(
                    "dictionary",
                    getString(ResourceIdTable.interestDictionary),
                    getString(ResourceIdTable.interestDictionaryDescription),
                    icon = loadIcon(iconPx, HomeSection.CHORDS)
                ),
                Option(
                    "reverse_lookup",
                    getString(ResourceIdTable.interestReverseLookup),
                    getString(ResourceIdTable.interestReverseLookupDescription),
                    icon = loadIcon(iconPx, HomeSection.PIANO)
                ),
                Option(
                    "jazz_chords",
                    getString(ResourceIdTable.interestJazzChords),
                    getString(ResourceIdTable.interestJazzChordsDescription),
                    icon = loadIcon(iconPx, HomeSection.SYMBOLS)
                ),
                Option(
                    "transcribe",
                    getString(ResourceIdTable.interestTranscribe),
                    getString(ResourceIdTable.interestTranscribeDescription),
                    icon = loadIcon(iconPx, HomeSection.TRANSCRIBE)
                ),
                Option(
                    "songwriting",
                    getString(ResourceIdTable.interestSongwriting),
                    getString(ResourceIdTable.interestSongwritingDescription),
                    icon = loadIcon(iconPx, HomeSection.NEW_SONG)
                ),
                Option(
                    "scales",
                    getString(ResourceIdTable.interestScales),
                    getString(ResourceIdTable.interestScalesDescription),
                    icon = loadIcon(iconPx, HomeSection.SCALES)
                ),
                Option(
                    "practice_songs",
                    getString(ResourceIdTable.interestPracticeSongs),
                    getString(ResourceIdTable.interestPracticeSongsDescription),
                    icon = loadIcon(iconPx, HomeSection.PRACTICE_SONGS)
                ),
                Option(
                    "chord_pads",
                    getString(ResourceIdTable.interestChordPads),
                    getString(ResourceIdTable.interestChordPadsDescription),
                    icon = loadIcon(iconPx, HomeSection.CHORD_PADS)
                )
            ).filter { option ->
                option.key != "transcribe" || TranscribeFeatures.isA2mEnabledFor(requireContext())
            }
        }

    /** Loads the home-section icon at the given pixel size. */
    private fun loadIcon(px: Int, section: HomeSection) =
        FeatureAvailability.iconFor(requireContext(), section, px)

    /**
     * Preferences get the selection exactly as delivered, including any unknown keys, while the
     * extras get the result of InterestCatalog.filterKnown instead.
     */
    override fun onSelectionDone(selected: List<Any>) {
        prefsRepo.setInterests(selected)
        answerAndAdvance(answer = null, extras = InterestCatalog.filterKnown(selected))
    }
}
