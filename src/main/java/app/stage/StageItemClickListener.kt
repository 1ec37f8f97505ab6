package app.stage

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.core.RecordUtils
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import java.io.File

/** Click handling for a library row: [which] 0 undoes a load, 1 opens the row's menu, anything else opens the row. */
class StageItemClickListener(
    val activity: StageLibraryActivity,
    val item: LibraryItem,
    val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (which) {
            0 -> {
                // The list is rebuilt so the row no longer shows as selected.
                activity.selectedIds.remove(item.ref)
                activity.adapter.rebuild()
                activity.logEvent("stage_load_undo")
            }
            1 -> {
                // Needs the clicked view as anchor; a null view throws here.
                val popup = PopupMenu(activity, view!!)
                val menu = popup.menu
                // Export MIDI carries a PRO badge without pro access.
                val exportTitle = activity.getString(R.string.stage_export_midi) +
                    if (activity.proAccess) "" else "  ·  " + activity.getString(R.string.stage_pro_badge)
                // The second argument is the id the menu listener acts on, the third sets display
                // order; ids and actions must stay paired.
                menu.add(0, 3, 0, R.string.stage_open_in_stage)
                menu.add(0, 4, 1, R.string.stage_open_in_piano)
                // Only takes keep a name of their own; takes and piano records can be deleted.
                if (item.kind == Screen.RECORDING) menu.add(0, 1, 2, R.string.stage_rename)
                menu.add(0, 5, 3, exportTitle)
                if (item.kind == Screen.RECORDING || item.kind == Screen.PIANO) menu.add(0, 2, 4, R.string.delete)
                popup.setOnMenuItemClickListener { menuItem -> onMenuItem(menuItem.itemId); true }
                popup.show()
            }
            else -> if (activity.selectedPath == null) activity.onItemPicked(item, false)
        }
    }

    /** The row menu's actions: 3 opens in stage, 4 in the piano, 1 renames, 5 exports MIDI (pro), 2 deletes. */
    private fun onMenuItem(id: Int) {
        when (id) {
            3 -> activity.onItemPicked(item, false)
            4 -> loadMidi(ExportHandler(activity, item, 1))
            5 -> if (!activity.proAccess) {
                activity.logEvent("stage_upsell", "reason" to "export_midi")
                BaseActivity.showProGate(4, activity, "stage")
            } else {
                loadMidi(ExportHandler(activity, item, 0))
            }
            1 -> if (item.kind == Screen.RECORDING) {
                // A take's name is kept under its file name in "stage_take_names".
                val prefs = activity.getSharedPreferences("stage_take_names", Context.MODE_PRIVATE)
                val key = File(item.ref).name
                val edit = EditText(activity)
                edit.setText(prefs.getString(key, null) ?: "")
                edit.hint = item.title
                edit.setSingleLine()
                AlertDialog.Builder(activity).setTitle(R.string.stage_rename).setView(edit)
                    .setPositiveButton(R.string.save) { _, _ ->
                        val name = edit.text.toString().trim().take(60)
                        if (name.isEmpty()) prefs.edit().remove(key).apply() else prefs.edit().putString(key, name).apply()
                        Thread(StageListLoader(activity, 1)).start()
                    }
                    .setNegativeButton(R.string.cancel, null).show()
            }
            2 -> AlertDialog.Builder(activity).setTitle(R.string.delete).setMessage(item.title)
                .setPositiveButton(R.string.delete) { _, _ ->
                    Thread {
                        when (item.kind) {
                            Screen.RECORDING -> File(item.ref).delete()
                            Screen.PIANO -> runCatching { LibraryDatabase.getInstance(activity).deleteRecord(item.ref.toInt()) }
                            else -> Unit
                        }
                        StageListLoader(activity, 1).run()
                    }.start()
                }
                .setNegativeButton(R.string.cancel, null).show()
        }
    }

    /** The row as a MIDI file (a piano record is written out first), handed to [done] on the main thread. */
    fun loadMidi(done: ExportHandler) {
        Thread {
            val file = if (item.kind == Screen.PIANO) {
                runCatching { RecordUtils.exportPianoMidiFile(activity, item.ref.toInt()) }.getOrNull()
            } else {
                File(item.ref).takeIf { it.isFile }
            }
            activity.runOnUiThread { done(file) }
        }.start()
    }
}
