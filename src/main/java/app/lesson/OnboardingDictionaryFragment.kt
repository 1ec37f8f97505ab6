/*
 * Builds a two-row chip picker, one row for the key and one for the mode, whose selections are
 * joined into a chord name, looked up in the shared chord database and shown through the base demo
 * fragment. Each chip callback writes keyIndex or modeIndex and then calls applySelection, which
 * reads both indices.
 */
package app.lesson

import android.widget.LinearLayout
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.ResourceIdTable
import onboarding.ChordRepository
import onboarding.OnboardingDemoFragment

/**
 * Dictionary demo: the user picks a key and a mode from two chip rows and
 * the matching chord is shown and played.
 */
class OnboardingDictionaryFragment : OnboardingDemoFragment() {

    override val screenIndex = 19
    override val screenName = "demo_dictionary"
    override val titleRes = ResourceIdTable.dictionaryDemoTitle
    override val subtitleRes = ResourceIdTable.dictionaryDemoSubtitle
    override val bodyRes = ResourceIdTable.dictionaryDemoBody

    /**
     * Indices into ChordRepository.keyNames() and modeNames(). Both start at 0 to match the first
     * chips, which buildLayout checks.
     */
    private var keyIndex = 0
    private var modeIndex = 0

    override fun buildLayout(container: LinearLayout) {
        val library = AppContainer.getInstance().chordDatabase
        val keys = ChordRepository.keyNames()
        val keyGroup = addChipGroup(container, keys.map { ChordRepository.chipKeyLabel(it) }) { idx ->
            keyIndex = idx
            applySelection(true)
        }
        val modes = ChordRepository.modeNames()
        // The mode suffixes "" and "m" get localized major and minor labels, and any other suffix
        // is expanded through the chord database.
        val modeGroup = addChipGroup(container, modes.map { m ->
            when (m) {
                "" -> getString(ResourceIdTable.majorModeLabel)
                "m" -> getString(ResourceIdTable.minorModeLabel)
                else -> ChordRepository.modeFullName(library, m)
            }
        }) { idx ->
            modeIndex = idx
            applySelection(true)
        }
        keyGroup.check(keyGroup.getChildAt(0).id)
        modeGroup.check(modeGroup.getChildAt(0).id)

        // The first chord is shown silently once the piano has been laid out. The isAdded check
        // skips this if the fragment was detached in the meantime.
        piano.post { if (isAdded) applySelection(playSound = false) }
    }

    /** Looks up the chord for the selected key and mode and shows it. */
    private fun applySelection(playSound: Boolean) {
        // The chord name is the key name followed by the mode suffix. For example, key C with
        // suffix "m" gives "Cm", while an empty suffix leaves just "C".
        val name = ChordRepository.keyNames()[keyIndex] + ChordRepository.modeNames()[modeIndex]
        val library = AppContainer.getInstance().chordDatabase ?: return
        // Nothing is shown if the database is unavailable or no chord has that name.
        val chord = ChordRepository.findChord(library, name) ?: return
        showChord(chord, playSound)
        // Only user taps, which pass playSound = true, are recorded; the initial silent display is
        // not.
        if (playSound) recordSelection(name)
    }
}
