/*
 * Handles the choice made in a saved recording's action menu: rename and share, send as MIDI, send
 * as MP3, or open in the stage screen. The row position comes from the clicked view's tag and is
 * used to load the record from the dialog's storage. Choices 1 and 2 run only when
 * warnLiteVersion(4) returns false. Choices 0 and 3 check that the recording has notes and show a
 * no-records toast when they cannot continue. Choice 3 closes the records dialog before starting
 * the stage screen.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import app.core.NoteSequenceBuilder
import app.util2.FeatureScreens
import app.stage.MidiFile
import app.util.ShareFiles
import java.io.File
import java.io.IOException

    class RecordShareClickListener(private val owner: RecordsDialog, private val adapter: SpinnerItemAdapter, private val view: View) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val activity = owner.activity
            val storage = owner.storage!!
            // The row view's tag must hold an Int position into the adapter; any other tag type
            // makes this cast throw.
            val pos = view.tag as Int
            val item = adapter.getItem(pos) as PianoRecordItemDto
            val record = storage.getRecord(item.id!!)
            var intent: Intent? = null
            when (which) {
                0 -> {
                    val notes = record.record
                    // A null or empty note list never opens the name dialog; the user sees the
                    // no-records toast instead.
                    if (notes != null && notes.size != 0) {

                        val passWord = EditText(activity)
                        passWord.setText(record.name)
                        // Puts the cursor after the current name so typing adds to it.
                        passWord.setSelection(passWord.getText().length)
                        passWord.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE)
                        passWord.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        passWord.setSingleLine(true)
                        val fArray = 80
                        // Caps the name at 80 characters.
                        passWord.filters = arrayOf(InputFilter.LengthFilter(fArray))

                        // Converts 20 dp to pixels; at a density of 2.0 that gives 40, so the
                        // padding is 40 left and right, 20 on top and 0 below.
                        val dvp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
                                activity.getResources().getDisplayMetrics()).toInt()
                        val container = LinearLayout(activity)
                        container.orientation = LinearLayout.VERTICAL
                        container.setPadding(dvp, dvp / 2, dvp, 0)
                        container.addView(passWord)

                        val builder = AlertDialog.Builder(
                                activity)
                        builder.setTitle(R.string.share)
                        builder.setView(container)
                        builder.setPositiveButton(R.string.ok,
                                RecordNameClickListener(passWord, record, owner, notes))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.show()
                    } else {
                        Toast.makeText(activity,
                                R.string.no_records, Toast.LENGTH_SHORT).show()
                    }
                }
                1 -> {
                    if (!activity.warnLiteVersion(4)) {
                        Analytics.getInstance().logObjectScreen(this, "Send MIDI")
                        val helper = ShareFiles
                        val midiFileName = "pianocompanion_melody.mid"
                        val absolutePath = activity.cacheDir.absolutePath
                        // The MIDI file always goes to one fixed name in the cache folder, so each
                        // send overwrites the last one.
                        val path = absolutePath + "/" + midiFileName

                        // The share intent is built first and dropped again if the file cannot be
                        // opened or written.
                        intent = helper.createShareIntent(path, record.name.orEmpty(), "/" + midiFileName, true)
                        val stream = helper.openOutputStream(path)
                        if (stream != null) {
                            try {
                                stream.writeRecording(record)
                            } catch (e: IOException) {
                                intent = null
                            }
                        } else {
                            intent = null
                        }

                        // A failed stream or write ends here with a toast, and no chooser is
                        // shown.
                        if (intent == null) {
                            Toast.makeText(activity, "Attachment error!", Toast.LENGTH_SHORT).show()
                            return
                        }
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.send_midi)))
                    }
                }
                2 -> {
                    if (!activity.warnLiteVersion(4)) {
                        Analytics.getInstance().logObjectScreen(this, "Send MP3")
                        var mp3: String? = null
                        val helper = ShareFiles
                        // Without a FluidSynth, mp3 stays null and an empty path goes to
                        // createShareIntent.
                        mp3 = AppContainer.player.exportMp3(record, "pianocompanion_melody.mp3")
                        // Unlike the MIDI branch, this intent is sent to the chooser without a
                        // null check.
                        val intent = helper.createShareIntent(mp3.orEmpty(), record.name.orEmpty(), "/pianocompanion_melody.mp3", false)
                        activity.startActivity(Intent.createChooser(intent, "Send MP3"))
                    }
                }
                3 -> {
                    Analytics.getInstance().logObjectEvent(Bundle(), activity, "piano_record_stage")
                    val notes = record.record

                    if (notes != null) {
                        // Copies each event's delta, note and on flag into a timed note.
                        val stageNotes = ArrayList<Triple<Long, Int, Boolean>>(notes.size)
                        for (note in notes) {
                            stageNotes.add(Triple(note.delta, note.note, note.isOn))
                        }
                        // Turns the on/off events into a note sequence; a sequence with no notes
                        // leaves intent null and ends in the toast below.
                        val noteSequence = NoteSequenceBuilder.toNoteSequence(stageNotes)
                        if (noteSequence.notes.isNotEmpty()) {
                            val projectDirectory = File(activity.filesDir, "stage-takes")
                            projectDirectory.mkdirs()
                            // A millisecond timestamp in the file name keeps each stage take apart
                            // from earlier ones in the same folder.
                            val projectFile = File(projectDirectory, "piano-${System.currentTimeMillis()}.mid")
                            val midiBytes = MidiFile.writeMidi(noteSequence, 0L)
                            projectFile.writeBytes(midiBytes)
                            intent = FeatureScreens.createStageIntent(activity, projectFile, "piano_record")
                        }
                    }

                    // Covers both a null note list and an empty sequence.
                    if (intent == null) {
                        Toast.makeText(activity, R.string.no_records, Toast.LENGTH_SHORT).show()
                        return
                    }

                    owner.dismiss()
                    activity.startActivity(intent)
                }
            }
        }
    }
