/*
 * Shows piano display settings as a RecyclerView list in a dialog and stores them under the
 * "PianoSettings" key. onCreate loads the stored PianoSettingsDto, falling back to built-in
 * defaults when none is stored, then builds the rows. The lateinit settings field must be loaded
 * there before buildSettingItems or onClick run. Each row's PianoSettingsActions holds this dialog
 * and an index, and refreshList rebuilds the whole adapter from the current settings.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoSettingsDto
import com.solnelin.pianocompanionengine.services.ScaleCatalog

class PianoSettingsDialog(val activity: PianoFragmentActivity) : BaseScreenActivity(activity, R.style.ThemeCustomDialog), View.OnClickListener {
  lateinit var settings: PianoSettingsDto
  var settingsList: RecyclerView? = null

  init {
    screenName = "PianoSettingsDialog"
  }

  // Item types: 0 title, 1 boolean, 2 octave number, 3 scale.
  fun buildSettingItems(): ArrayList<SettingsData> {
    // This local list shadows the settings field, hence this.settings for the DTO.
    val settings = ArrayList<SettingsData>()
    settings.add(SettingsData(0, activity.getResources().getString(com.solnelin.pianochords.R.string.settings)))
    // The show-notes row appears only when no scale is set.
    if (this.settings.getScale() == null) {
      settings.add(SettingsData(1, activity.getResources().getString(com.solnelin.pianochords.R.string.show_notes), this.settings.showNotes, PianoSettingsActions(this, 0)))
    }
    // Chord names read as on only in the full version; the pro chip shows when access is limited
    // and the full version is absent.
    settings.add(SettingsData(1, activity.getResources().getString(com.solnelin.pianochords.R.string.show_chord_names), this.settings.showChordNames && UiHelper.isFullVersion(), PianoSettingsActions(this, 1), proChip = (AppSettings.instance.limitedAccess && !UiHelper.isFullVersion())))
    settings.add(SettingsData(1, activity.getResources().getString(com.solnelin.pianochords.R.string.dual_keyboard_enabled), this.settings.dualKeyboardsEnabled, PianoSettingsActions(this, 2)))
    val scaleDescription = ScaleCatalog.describeScale(this.settings.getScale())
    // The scale row carries two actions, 3 and 4, and a flag telling whether a scale id is set.
    settings.add(SettingsData(3, activity.getResources().getString(com.solnelin.pianochords.R.string.scale), scaleDescription, PianoSettingsActions(this, 3), PianoSettingsActions(this, 4), this.settings.scaleId != null))
    // The octave rows appear under their own title only while dual keyboards are enabled.
    if (this.settings.dualKeyboardsEnabled) {
      settings.add(SettingsData(0, activity.getResources().getString(com.solnelin.pianochords.R.string.dual_keyboard_settings)))
      settings.add(SettingsData(2, activity.getResources().getString(com.solnelin.pianochords.R.string.first_octave), this.settings.firstOctave, PianoSettingsActions(this, 5)))
      settings.add(SettingsData(2, activity.getResources().getString(com.solnelin.pianochords.R.string.second_octave), this.settings.secondOctave, PianoSettingsActions(this, 6)))
    }
    return settings
  }

  /**
   * Does nothing until onCreate has found the list view; after that it replaces the adapter with
   * freshly built rows rather than updating the old one.
   */
  fun refreshList() {
    (settingsList ?: return).adapter = PianoCompanionAdapter(this, buildSettingItems())
  }

  override fun onClick(v: View) {
    if (v.id == R.id.btnOk) {
      val bundle = Bundle();
      bundle.putBoolean("show_notes", settings.showNotes)
      bundle.putBoolean("show_chord_names", settings.showChordNames)
      bundle.putBoolean("dual_keyboards_enabled", settings.dualKeyboardsEnabled)
      bundle.putInt("first_octave", settings.firstOctave)
      bundle.putInt("second_octave", settings.secondOctave)
      Analytics.getInstance().logObjectEvent(bundle, this, "piano_settings_changed")
      // Only OK writes to the store; Cancel dismisses without saving.
      AppContainer.instance.keyValueStore.saveObject(settings, "PianoSettings")
      dismiss()
    } else if (v.id == R.id.btnCancel) dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(com.solnelin.pianochords.R.layout.scale_filter_dialog_view)
    findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(this)
    findViewById<Button>(R.id.btnOk)!!.setOnClickListener(this)
    settings = AppContainer.instance.keyValueStore.loadObject(PianoSettingsDto::class.java, "PianoSettings") ?: PianoSettingsDto(true, false, 2, 4, null, null)
    settingsList = findViewById(R.id.scaleFilterSettings)
    settingsList?.layoutManager = LinearLayoutManager(activity)
    refreshList()
  }

  companion object {
    const val DEFAULT_VALUE = 0
  }
}
