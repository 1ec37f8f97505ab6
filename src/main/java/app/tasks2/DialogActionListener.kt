package app.tasks2

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.x_2
import app.midi.bluetooth.Choices
import app.stage.BadgeSettingsPanel
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AnalyticsTracker
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.StaffSearchHandler
import com.solnelin.pianocompanionengine.StaffSearchView
import com.solnelin.pianocompanionengine.metronome.MetronomeActivity
import com.solnelin.pianocompanionengine.practice.MySongsActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.HistoryStore
import com.solnelin.pianocompanionengine.services.MetronomePrefs
import com.solnelin.pianocompanionengine.services.MetronomePreset
import com.solnelin.pianocompanionengine.songbook.ChordSegment
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorActivity
import com.solnelin.pianocompanionengine.songbook.SongSheetLibraryActivity
import com.solnelin.pianocompanionengine.songbook.SongSheetLineOps
import com.solnelin.pianocompanionengine.stage.StageActivity
import com.taldavia.nexus.NexusClient
import org.json.JSONObject
import practice.LoopState
import practice.MySongStore
import practice.PracticeEntry
import java.io.File
import java.util.Locale

/**
 * For dialog buttons and list option actions; [kind] selects the action and `first`/`second`
 * hold its captured values.
 */
class DialogActionListener2(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(d: DialogInterface, which: Int) {
        // The casts of first/second must match the kind. kinds 1, 2, 3 and 9 also rely on `which`
        // indexing the same list the dialog shows.
        when (kind) {
            // Removes a history entry.
            0 -> {
                val item = first as HistoryService.Entry
                val homeScreen = second as HomeScreen
                val kindName = item.kind.name.lowercase(Locale.ROOT)
                val extra = HashMap<String, Any?>(mapOf("kind" to kindName))
                extra["flavor"] = if (AppSettings.instance.limitedAccess) "lite" else "full"

                // Analytics failures are swallowed so the entry is still removed.
                try {
                    NexusClient.track("recent_removed", extra, null)
                    AnalyticsTracker.getInstance().logEvent("recent_removed", extra)
                } catch (_: Exception) {
                }
                JSONObject(extra).toString()

                // Keep every stored entry except those matching the removed one.
                val remaining = ArrayList<HistoryService.Entry>()
                for (stored in HistoryStore.loadEntries()) {
                    // An entry matches only if kind, id, rootJson and inversion are all equal.
                    // Every stored duplicate is dropped, and entries differing in any of these are
                    // kept.
                    if (stored.kind == item.kind && stored.id == item.id &&
                        stored.rootJson == item.rootJson && stored.inversion == item.inversion
                    ) {
                        continue
                    }
                    remaining.add(stored)
                }
                HistoryStore.saveEntries(ArrayList(remaining))

                homeScreen.buildHome()
            }

            // Adds the chosen tool.
            1 -> {
                val editor = first as x_2
                val available = second as List<*>
                (editor.d as ArrayList<Any?>).add(available[which])
                editor.g()
                d.dismiss()
            }

            // Applies the chosen key signature.
            2 -> {
                val view = first as StaffSearchView
                val keys = second as Array<StaffSearchView.Key>
                // The dialog is dismissed first, so re-picking the current key still closes it.
                d.dismiss()
                val picked = keys[which]
                // Picking the key already set does nothing more: no save, no analytics and no
                // formula callback.
                if (picked != view.key) {
                    view.key = picked
                    view.keyChip.setText(picked.label)
                    view.saveNotes()
                    view.staffView.invalidate()
                    // A listener of any type other than StaffSearchHandler makes this cast throw.
                    val keyListener = view.listener
                    if (keyListener != null) {
                        val bundle = Bundle()
                        bundle.putInt("fifths", picked.fifths)
                        AnalyticsTracker.getInstance().logObjectEvent(
                            bundle,
                            (keyListener as StaffSearchHandler).activity,
                            "staff_key_changed",
                        )
                    }
                    val formulaListener = view.listener
                    if (formulaListener != null) {
                        (formulaListener as StaffSearchHandler).onFormulaSelected(view.getFormula())
                    }
                }
            }

            // Sets the segment length; the first option clears it (-1).
            3 -> {
                val item = first as ChordSegment
                val refresh = second as () -> Unit
                // which 0 stores -1. which n ≥ 1 takes snapDivisions[n - 1]; for example, which 2
                // uses snapDivisions[1]. The dialog must list one more option than snapDivisions
                // has.
                item.beats = if (which != 0) SongSheetLineOps.snapDivisions[which - 1] else -1; refresh(); d.dismiss()
            }

            4 -> SongSheetEditorActivity.onChordPicked(
                first as List<String>,
                second as SongSheetEditorActivity,
                d,
                which,
            )

            5 -> SongSheetLibraryActivity.onDeleteConfirmed(
                first as SongSheetLibraryActivity,
                second as SongSheet,
                d,
                which,
            )

            // Saves the current settings as a named preset.
            6 -> {
                val nameEdit = first as AppCompatEditText
                val activity = second as MetronomeActivity
                val name = nameEdit.text?.toString() ?: ""
                // Blank names are ignored. The saved name is trimmed, so "  Slow " becomes "Slow".
                if (!name.isBlank()) {
                    val settings = activity.settings
                    // The load-modify-save runs under the MetronomePrefs lock, so it does not
                    // interleave with other code locking on the same object.
                    val saved: ArrayList<MetronomePreset>? = synchronized(MetronomePrefs) {
                        var result: ArrayList<MetronomePreset>? = null
                        val trimmed = name.trim()
                        if (trimmed.isNotEmpty()) {
                            val presets = MetronomePrefs.loadPresets()
                            // The match ignores case: saving "slow" replaces "Slow" and takes the
                            // new spelling.
                            val existing = presets.indexOfFirst { it.name.equals(trimmed, ignoreCase = true) }
                            // A preset with the same name is replaced; new ones are limited to 20.
                            if (existing >= 0 || presets.size < 20) {
                                val snapshot = settings.snapshot()
                                val preset = MetronomePreset(
                                    snapshot.bpm,
                                    snapshot.beatsPerBar,
                                    snapshot.subdivision,
                                    snapshot.sound,
                                    trimmed,
                                )
                                if (existing >= 0) {
                                    presets[existing] = preset
                                } else {
                                    presets.add(preset)
                                }
                                MetronomePrefs.savePresets(presets)
                                result = presets
                            }
                        }
                        result
                    }
                    // null here means only that the limit was hit, since blank names never reach
                    // this block.
                    if (saved == null) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.metronome_presets_full, 20),
                            Toast.LENGTH_SHORT,
                        ).show()
                    } else {
                        activity.refreshPresets()
                        val bundle = Bundle()
                        // count is the total number of presets after saving, not the number added.
                        bundle.putInt("count", saved.size)
                        AnalyticsTracker.getInstance().logObjectEvent(bundle, activity, "metronome_preset_saved")
                    }
                }
            }

            // Removes a song from My Songs.
            7 -> {
                val activity = first as MySongsActivity
                val song = second as PracticeEntry
                MySongStore.remove(activity, song.id)
                val tracker = AnalyticsTracker.getInstance()
                val bundle = Bundle()
                bundle.putString("kind", song.kind)
                tracker.logObjectEvent(bundle, activity, "my_songs_remove")
                // The list is reloaded from the store so the screen reflects what was actually
                // removed.
                activity.songs = MySongStore.load(activity)
                activity.refreshList()
            }

            // Applies the chosen loop settings; the speed is kept unless the choice sets one.
            8 -> {
                val activity = first as PracticeActivity
                val result = second as LoopState
                val count = result.count
                val hasSpeed = result.hasSpeed
                var speed = result.speed
                // The state is built from result.speed before the fallback below, so it keeps that
                // value even when hasSpeed is false.
                val state = LoopState(speed, count, hasSpeed)
                // Without a speed, the current activity speed is reapplied to the player.
                if (!hasSpeed) {
                    speed = activity.speed
                }
                activity.speed = speed
                // With no player, only the activity's speed is updated.
                activity.player?.speed = speed
                activity.invalidateOptionsMenu()
                activity.loopState = state
                activity.applyLoopState()
                activity.notesView.restart()
            }

            // Selects a MIDI input; an empty name means all inputs.
            9 -> {
                val activity = first as StageActivity
                val choices = second as Choices
                val inputs = choices.items
                activity.selectMidiInput(inputs[which])
                activity.logEvent(
                    "stage_midi_select", Pair(
                        "all",
                        if (inputs[which].isEmpty()) "1" else "0"
                    )
                )
                d.dismiss()
            }

            // Saves the badge text and turns the badge on.
            else -> {
                val panel = first as BadgeSettingsPanel
                val editText = second as EditText
                // The text is stored trimmed, and badge_on is set true even when the text is
                // empty.
                panel.prefs.edit().putString("badge_text", editText.text.toString().trim())
                    .putBoolean("badge_on", true).apply()
                panel.badgeSwitch.isChecked = true
                val context = panel.context
                // "photo" is true only when the file exists and decodes to a bitmap.
                val badgeFile = File(context.filesDir, "stage-badge.png").takeIf { it.exists() }
                panel.onTrack(
                    "stage_badge_saved", arrayOf(
                        Pair("photo", (badgeFile?.let { BitmapFactory.decodeFile(it.path) } != null).toString()),
                        Pair("text", (!editText.text.isBlank()).toString())
                    )
                )
                panel.refreshPreview()
            }
        }
    }
}
