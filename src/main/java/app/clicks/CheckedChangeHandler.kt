package app.clicks

import android.preference.PreferenceManager
import android.widget.CompoundButton
import app.ui.actions.UiActionHandler
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.SettingsData
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.scales.FilterSettingDetails
import com.solnelin.pianocompanionengine.services.FlashcardsService
import com.solnelin.pianocompanionengine.services.FlashcardsStorage
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip

class CheckedChangeHandler(
    val target: Any,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // kind decides how target is cast; a kind that does not match the target throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val activity = target as FlashcardPreSessionActivity
                activity.smartRandomNotes = isChecked
                // Load, change and save run under one lock, so writers using the same lock cannot
                // drop each other's deck prefs.
                synchronized(FlashcardsStorage) {
                    val key = activity.deckKey
                    val prefs = FlashcardsStorage.loadDeckPrefs()
                    val existing = prefs[key]
                    // The existing timestamp is kept, or 0 when the deck has no prefs yet.
                    val newPrefs = FlashcardsService.DeckPrefs(
                        key,
                        existing?.timestamp ?: 0L,
                        isChecked,
                    )
                    prefs[key] = newPrefs
                    val context = AppContainer.appContext
                    // Without an app context, nothing is written to shared preferences.
                    if (context != null) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("flashcards_deck_prefs_v1", JsonUtil.toJson(prefs))
                            .apply()
                    }
                }
                // Runs outside the lock, after the prefs update.
                activity.refresh()
            }
            1 -> {
                val item = target as SettingsData
                item.setStartValue(isChecked)
                item.action?.invoke(isChecked)
            }
            2 -> {
                val item = target as FilterSettingDetails
                item.setting.setShow(isChecked)
            }
            3 -> {
                val chip = target as Chip
                val internalListener = chip.v
                if (internalListener != null) {
                    val chipGroup = (internalListener as UiActionHandler).target as com.google.android.material.internal.a_2
                    if (if (isChecked) {
                            chipGroup.a(chip)
                        } else {
                            chipGroup.f(chip, chipGroup.e)
                        }
                    ) {
                        chipGroup.e()
                    }
                }
                // This runs for every chip, whether or not the group branch ran.
                chip.u?.onCheckedChanged(buttonView, isChecked)
            }
            else -> {
                // Any kind other than 0..3 is treated as a MaterialButton whose enabled state
                // follows the check.
                val go = target as MaterialButton
                go.setEnabled(isChecked)
            }
        }
    }
}
