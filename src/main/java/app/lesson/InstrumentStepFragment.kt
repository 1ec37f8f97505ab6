/*
 * Presents ten instrument choices in two columns for multi-selection. It saves the picked list to
 * the session and records it as extras, without a single answer.
 */
package app.lesson

import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.OptionStepFragment

/** Instruments — multi-select option list with a "none" option. */
class InstrumentStepFragment : OptionStepFragment() {
    override val screenIndex = 17
    override val screenName: String = "instruments"
    override val titleRes = ResourceIdTable.instrumentsTitle
    override val subtitleRes = ResourceIdTable.multiSelectSubtitle
    override val isMultiSelect = true
    override val columns = 2
    /**
     * primaryKey and the last option both use the NONE constant, so their keys always match.
     */
    override val primaryKey = NONE
    override val options: List<Option> get() = listOf(
        Option("piano", getString(ResourceIdTable.instrumentPiano)),
        Option("digital_piano", getString(ResourceIdTable.instrumentDigitalPiano)),
        Option("midi_controller", getString(ResourceIdTable.instrumentMidiController)),
        Option("guitar", getString(ResourceIdTable.instrumentGuitar)),
        Option("ukulele", getString(ResourceIdTable.instrumentUkulele)),
        Option("bass", getString(ResourceIdTable.instrumentBass)),
        Option("voice", getString(ResourceIdTable.instrumentVoice)),
        Option("daw", getString(ResourceIdTable.instrumentDaw)),
        Option("other", getString(ResourceIdTable.optionOther)),
        Option(NONE, getString(ResourceIdTable.instrumentNone))
    )
    /**
     * The selection passes unchanged to both the session and answerAndAdvance; answer stays null
     * and the picks travel only as extras.
     */
    override fun onSelectionDone(selected: List<Any>) {
        session.setInstruments(selected)
        answerAndAdvance(answer = null, extras = selected)
    }
    companion object {
        private const val NONE = "none"
    }
}
