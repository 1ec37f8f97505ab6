/*
 * Defines the multi-select pain-points step, which offers six fixed options plus a "symbols_scary"
 * option whose label is cleaned before display. When the selection is done, the chosen ids go
 * first to the session and then to answerAndAdvance.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment
import onboarding.OptionStepFragment.Option

/** Screen 4 - multi-select pain points. */
class PainPointsFragment : OptionStepFragment() {
    override val screenName = "pain_points"
    override val screenIndex = 4
    override val titleRes = ResourceIdTable.pain_points_title
    override val subtitleRes = ResourceIdTable.pain_points_subtitle
    override val isMultiSelect = true
    override val maxSelections = 0

    // Strips surrounding whitespace and quote marks from the translated label.
    private fun getScaryOptionLabel() =
        "\uD83D\uDE30  " + getString(ResourceIdTable.pain_point_symbols_scary).trim().trim('"', '\u201C', '\u201D', '\u201E', '\u00AB', '\u00BB', '\u300C', '\u300D')

    /**
     * The options are rebuilt on every read, so each access calls getString again.
     */
    override val options: List<Option>
        get() {
            val list = mutableListOf(
                Option("forget", getString(ResourceIdTable.pain_point_forget)),
                Option("cant_name", getString(ResourceIdTable.pain_point_cant_name)),
                Option("theory_confusing", getString(ResourceIdTable.pain_point_theory_confusing)),
                Option("fingering", getString(ResourceIdTable.pain_point_fingering)),
                Option("tutorials_differ", getString(ResourceIdTable.pain_point_tutorials_differ)),
                Option("no_time", getString(ResourceIdTable.pain_point_no_time))
            )
            list.add(Option("symbols_scary", getScaryOptionLabel()))
            return list
        }

    override fun onSelectionDone(selected: List<String>) {
        // The selection is saved before advancing, so later screens can read it from the session.
        session.setPainPoints(selected)
        answerAndAdvance(null, selected)
    }

    companion object
}
