/*
 * Handles dialog button and list-choice clicks by switching on kind; each branch casts first and
 * second to the objects its dialog captured, changes stored or in-memory state, then refreshes the
 * owning screen. History removal rewrites the stored list and rebuilds the home screen, while the
 * tool branch appends to the editor's tools and redraws its slots. Preset saving runs a load,
 * modify and save cycle under a lock on MetronomePrefs, and song removal deletes from MySongStore
 * and then reloads the list from it. Kinds with no branch do nothing.
 */
package app.tasks2

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.QuickToolsEditor
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppSettings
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
import practice.Entry as PracticeEntry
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
        // Kinds 2, 4, 5, 8, 9 and the last one (other versions' staff key picker, song-sheet chord
        // and delete dialogs, practice loop, stage MIDI input and stage badge), constructed nowhere,
        // were dropped.
        when (kind) {
            // Removes a history entry.
            0 -> {
                val item = first as HistoryService.Entry
                val homeScreen = second as HomeScreen
                // Locale.ROOT keeps the lowercased name the same on every device locale, so
                // locale-specific case rules cannot change the tracked value.
                val kindName = item.kind.name.lowercase(Locale.ROOT)
                val extra = HashMap<String, Any?>(mapOf("kind" to kindName))
                // The flavor is "lite" when limitedAccess is set and "full" otherwise.
                extra["flavor"] = if (AppSettings.instance.limitedAccess) "lite" else "full"

                // Tracking failures are swallowed, so the history entry is still removed.
                try {
                    NexusClient.track("recent_removed", extra, null)
                    Analytics.getInstance().logEvent("recent_removed", extra)
                } catch (_: Exception) {
                }
                JSONObject(extra).toString()

                // Keep every stored entry except those matching the removed one.
                val remaining = ArrayList<HistoryService.Entry>()
                // An entry is dropped only when kind, id, rootJson and inversion all match, so
                // every identical copy goes and an entry differing in inversion alone stays.
                for (stored in HistoryStore.loadHistory()) {
                    if (stored.kind == item.kind && stored.id == item.id &&
                        stored.rootJson == item.rootJson && stored.inversion == item.inversion
                    ) {
                        continue
                    }
                    remaining.add(stored)
                }
                HistoryStore.saveHistory(ArrayList(remaining))

                // The home screen is rebuilt from the saved history so the removed item
                // disappears.
                homeScreen.buildHome()
            }

            // Adds the chosen tool.
            1 -> {
                val editor = first as QuickToolsEditor
                val available = second as List<*>
                (editor.tools as ArrayList<Any?>).add(available[which])
                // The chosen tool is appended after the existing slots, and the slots are redrawn
                // to show it.
                editor.renderSlots()
                d.dismiss()
            }


            // Sets the segment length; the first option clears it (-1).
            3 -> {
                val item = first as ChordSegment
                val refresh = second as () -> Unit
                // Option 0 stores -1; option 2 stores snapDivisions[1], one less than which
                // because option 0 has no division.
                item.beats = if (which != 0) SongSheetLineOps.snapDivisions[which - 1] else -1; refresh(); d.dismiss()
            }



            // Saves the current settings as a named preset.
            6 -> {
                val nameEdit = first as AppCompatEditText
                val activity = second as MetronomeActivity
                // Null text counts as empty, and a blank name returns with no save and no message.
                val name = nameEdit.text?.toString() ?: ""
                if (!name.isBlank()) {
                    val settings = activity.settings
                    // The lock serialises this load, modify and save cycle with any other code
                    // that synchronises on MetronomePrefs.
                    val saved: ArrayList<MetronomePreset>? = synchronized(MetronomePrefs) {
                        var result: ArrayList<MetronomePreset>? = null
                        val trimmed = name.trim()
                        if (trimmed.isNotEmpty()) {
                            val presets = MetronomePrefs.loadPresets()
                            // Names match without regard to case, so saving "Waltz" replaces a
                            // preset named "waltz" and stores the new spelling.
                            val existing = presets.indexOfFirst { it.name.equals(trimmed, ignoreCase = true) }
                            // A preset with the same name is replaced; new ones are limited to 20.
                            if (existing >= 0 || presets.size < 20) {
                                val snapshot = settings
                                val preset = MetronomePreset(
                                    snapshot.bpm,
                                    snapshot.beatsPerBar,
                                    snapshot.subdivision,
                                    snapshot.crossRhythm,
                                    trimmed,
                                )
                                // A replaced preset keeps its place in the list, and a new one
                                // goes at the end.
                                if (existing >= 0) {
                                    presets[existing] = preset
                                } else {
                                    presets.add(preset)
                                }
                                MetronomePrefs.savePresets(presets)
                                result = presets
                            }
                        }
                        // Null means 20 presets already exist and none has this name, so nothing
                        // was saved.
                        result
                    }
                    if (saved == null) {
                        // The message is given the limit of 20 to show.
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.metronome_presets_full, 20),
                            Toast.LENGTH_SHORT,
                        ).show()
                    } else {
                        activity.refreshPresets()
                        val bundle = Bundle()
                        // The count is the total number of presets after this save.
                        bundle.putInt("count", saved.size)
                        Analytics.getInstance().logObjectEvent(bundle, activity, "metronome_preset_saved")
                    }
                }
            }

            // Removes a song from My Songs.
            7 -> {
                val activity = first as MySongsActivity
                val song = second as PracticeEntry
                // The song is removed by id, and the list is then reloaded from the store rather
                // than edited in memory, so the screen shows what was actually stored.
                MySongStore.removeSong(activity, song.id)
                val tracker = Analytics.getInstance()
                val bundle = Bundle()
                bundle.putString("kind", song.kind)
                tracker.logObjectEvent(bundle, activity, "my_songs_remove")
                activity.songs = MySongStore.loadSongs(activity)
                activity.refreshList()
            }
        }
    }
}
