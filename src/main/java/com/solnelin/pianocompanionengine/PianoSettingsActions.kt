/*
 * One callback type serves every piano settings row, and mode picks the row. It writes the
 * incoming value into settingsHost.settings, rebuilds or refreshes the list, or opens the scale
 * picker. value is cast to Boolean or Int depending on the mode, so each row must pass the
 * matching type.
 */
package com.solnelin.pianocompanionengine

import android.content.Intent

import app.tasks.TaskRunnable
import com.solnelin.pianocompanionengine.scales.ScaleLookupFragmentActivity

class PianoSettingsActions(
    private val settingsHost: PianoSettingsDialog,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> settingsHost.settings.showNotes = value as Boolean
            1 -> {
                val act = settingsHost.activity
                // Turning chord names off skips the paywall check. Turning them on when
                // showLitePaywall returns true keeps the setting false and posts a task on the
                // list, so it runs after this callback returns.
                if (value as Boolean && UiHelper.showLitePaywall(act, "piano_settings_switch")) {
                    UiHelper.logPaywallEvent(act, "piano_chord_names_unlock_tapped")
                    settingsHost.settings.showChordNames = false
                    settingsHost.settingsList?.post(TaskRunnable(settingsHost, 16))
                } else {
                    settingsHost.settings.showChordNames = value
                }
            }
            2 -> {
                settingsHost.settings.dualKeyboardsEnabled = value as Boolean
                // The flag is set first, so buildSettingItems runs with the new value when the
                // adapter is replaced.
                settingsHost.settingsList!!.setAdapter(
                    PianoCompanionAdapter(
                        settingsHost,
                        settingsHost.buildSettingItems()
                    )
                )
            }
            3 -> {
                val act = settingsHost.activity
                // The scale picker opens only once the app's data is loaded (LicenseManager.isReady).
                // It opens in select mode and answers with request code 400.
                if (LicenseManager.isReady()) {
                    val intent = Intent(act, ScaleLookupFragmentActivity::class.java)
                    intent.putExtra("select_mode", true)
                    UiHelper.startActivityForResultWithTransition(act, intent, 400)
                }
            }
            4 -> {
                settingsHost.settings.scaleId = null
                // Clearing scaleId is followed by a list refresh so the row reflects the removed
                // scale.
                settingsHost.refreshList()
            }
            5 -> settingsHost.settings.firstOctave = value as Int
            else -> settingsHost.settings.secondOctave = value as Int
        }
    }
}
