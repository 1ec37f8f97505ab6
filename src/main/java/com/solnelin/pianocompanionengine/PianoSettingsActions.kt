package com.solnelin.pianocompanionengine

import android.content.Intent

import app.tasks.TaskRunnable
import util.StringFormatter
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity

class PianoSettingsActions(
    private val settingsHost: PianoSettingsDialog,
    private val mode: Int
) : (Any?) -> Unit {

    /**
     * value must be a Boolean for modes 0–2 and an Int for mode 5 and above. Modes 3 and 4 ignore
     * it.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> settingsHost.settings!!.setShowNotes(value as Boolean)
            1 -> {
                val act = settingsHost.activity
                // When the switch is turned on and the lite paywall is shown, the option is stored
                // as off and a follow-up task is posted to the list.
                if (value as Boolean && UiHelper.showLitePaywall(act, "piano_settings_switch")) {
                    UiHelper.logEvent(act, "piano_chord_names_unlock_tapped")
                    settingsHost.settings!!.setShowChordNames(false)
                    settingsHost.settingsList?.post(TaskRunnable(settingsHost, 16))
                } else {
                    settingsHost.settings!!.setShowChordNames(value)
                }
            }
            2 -> {
                settingsHost.settings!!.setDualKeyboardsEnabled(value as Boolean)
                // The adapter is replaced with newly built items so the list matches the new
                // dual-keyboard setting.
                settingsHost.settingsList!!.setAdapter(
                    PianoCompanionAdapter(
                        settingsHost,
                        settingsHost.buildSettingItems()
                    )
                )
            }
            3 -> {
                val act = settingsHost.activity
                // The scale picker opens only when StringFormatter.isReady passes. It opens in
                // select mode and answers with request code 400.
                if (StringFormatter.isReady(act)) {
                    val intent = Intent(act, ScaleLookupFragmentActivity::class.java)
                    intent.putExtra("select_mode", true)
                    UiHelper.startActivityForResult(act, intent, 400)
                }
            }
            4 -> {
                // Clears the chosen scale and refreshes the list to show it.
                settingsHost.settings!!.setScaleId(null)
                settingsHost.refreshList()
            }
            5 -> settingsHost.settings!!.setFirstOctave(value as Int)
            else -> settingsHost.settings!!.setSecondOctave(value as Int)
        }
    }
}
