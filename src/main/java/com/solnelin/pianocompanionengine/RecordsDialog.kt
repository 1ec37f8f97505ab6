/*
 * Dialog that saves the piano's current recording under a typed name and then offers to share it.
 * onCreate binds the views, gets the LibraryDatabase instance, takes the activity's recorded notes
 * and fills the list of stored takes through loadRecords. Pressing OK trims the name and writes
 * the take as a JSON row in the records table. It then closes the dialog and, if the name is not
 * empty, asks whether to share.
 */
package com.solnelin.pianocompanionengine

import android.content.ContentValues
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import java.util.Date
import java.util.LinkedList

class RecordsDialog(val activity: PianoFragmentActivity) : AppCompatDialog(activity, com.solnelin.pianochords.R.style.PianoRecordsDialogTheme), View.OnClickListener {

    /**
     * Reference to the activity's recorded notes, taken in onCreate. When it is null or empty,
     * nothing is saved or shared.
     */
    var records: LinkedList<RecordNoteDto>? = null
    /**
     * Fixed at true, so the dialog shows the name field, uses the save title and keeps the
     * empty-list message hidden.
     */
    val saveMode: Boolean = true
    lateinit var storage: LibraryDatabase

    lateinit var recordsList: ListView
    lateinit var nameInput: EditText

    /**
     * Copies the notes to an array before building the prompt, so the share button sends that
     * snapshot. With no notes no prompt appears, and No only closes it.
     */
    fun shareRecords(recordName: String){
        val records = records?.toTypedArray()
        if (records != null && !records.isEmpty()) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            builder.setTitle(com.solnelin.pianochords.R.string.share)
            builder.setMessage(com.solnelin.pianochords.R.string.share_record_prompt)
            // Sharing uploads the take under its name and opens the share link.
            builder.setPositiveButton(com.solnelin.pianochords.R.string.share) { _, _ -> activity.shareSong(recordName, records) }
            builder.setNegativeButton(com.solnelin.pianochords.R.string.no, null)
            builder.show()
        }
    }

    fun loadRecords(){
        // The database returns the stored takes as a raw list of PianoRecordItemDto.
        @Suppress("UNCHECKED_CAST")
        val list = storage.getRecords()!! as ArrayList<PianoRecordItemDto?>
        // The adapter receives this dialog as well as the activity, along with the raw list, which
        // may contain null entries.
        val adapter = SpinnerItemAdapter(this, activity, list)
        recordsList.adapter = adapter
        val empty = list.isEmpty()
        recordsList.visibility = if (empty) View.GONE else View.VISIBLE
        if (!empty) {
            // Cap the list height at 200dp or 32% of the screen height, whichever is smaller
            val screenHeight = activity.resources.displayMetrics.heightPixels
            val innerDesired = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, activity.resources.displayMetrics).toInt()
            val maxListPx = (screenHeight * 0.32f).toInt()
            // The smaller of the two values wins. On a 1600px-tall screen at density 3.5, 200dp is
            // 700px and 32% is 512px, so the list gets 512px. On a 2400px screen at density 2.75
            // it gets 550px.
            val listPx = innerDesired.coerceAtMost(maxListPx)
            val params = recordsList.layoutParams
            params.height = listPx
            recordsList.layoutParams = params
        }
        // The message shows only when the list is empty and the dialog is not in save mode; with
        // saveMode true it stays hidden.
        findViewById<TextView>(com.solnelin.pianochords.R.id.no_records_view)!!.visibility = if (!empty || saveMode) View.GONE else View.VISIBLE
    }

    /**
     * Builds a PianoRecordItemDto from the name, the notes as an array, the locale-formatted time
     * and the activity's track, then serialises the whole DTO to JSON. It inserts one row that
     * also stores the name and date in their own columns. record_id is written only when the DTO
     * carries an id.
     */
    fun saveRecord(recordName: String){
        val today = Date()
        val date = Date(today.time)
        val record = records
        // With no notes nothing is written; an empty name is still saved.
        if (record != null && record.size > 0){
            val piano = PianoRecordItemDto(recordName, null, record.toTypedArray(), date.toLocaleString(), activity.track)
            val db = storage.writableDatabase
            val value = ContentValues()
            val serialized = JsonUtil.toJson(piano)
            if (piano.id != null) {
                value.put("record_id", piano.id)
            }
            value.put("record_name", piano.name)
            value.put("record_date", piano.date)
            value.put("record_data", serialized)
            db.insert("records", null, value)
        }
    }

    /**
     * The take is saved before the dialog closes and before the share prompt, so it is stored
     * whether or not it is shared. An empty trimmed name is saved but skips sharing.
     */
    override fun onClick(v: View) {
        if (v.id == com.solnelin.pianochords.R.id.btnOk) {
            if (!saveMode) {
                dismiss()
                return
            }
            val recordName = nameInput.text.toString().trim()
            saveRecord(recordName)
            dismiss()
            if (recordName.isNotEmpty()) {
                shareRecords(recordName)
            }
        } else if (v.id == com.solnelin.pianochords.R.id.btnCancel) {
            dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (saveMode) com.solnelin.pianochords.R.string.save else com.solnelin.pianochords.R.string.load)
        // The content view must be set before any of the findViewById calls below, since they look
        // up views from this layout.
        setContentView(com.solnelin.pianochords.R.layout.piano_records_dialog)

        findViewById<View>(com.solnelin.pianochords.R.id.btnCancel)!!.setOnClickListener(this)
        findViewById<View>(com.solnelin.pianochords.R.id.btnOk)!!.setOnClickListener(this)

        // The database has to be assigned before loadRecords, which queries it.
        storage = LibraryDatabase.getInstance(activity)

        recordsList = findViewById<View>(com.solnelin.pianochords.R.id.main) as ListView
        nameInput = findViewById<View>(com.solnelin.pianochords.R.id.etNewName) as EditText
        val nameContainer = findViewById<View>(com.solnelin.pianochords.R.id.llNewNameContainer)
        if (saveMode) {
            nameContainer!!.visibility = View.VISIBLE
        } else {
            nameContainer!!.visibility = View.GONE
        }
        // The share and save paths read this reference later, so it must be taken before the user
        // can press OK.
        records = activity.recordedNotes
        loadRecords()

        recordsList.setOnItemClickListener(ItemClickDispatcher(this, 1))
        recordsList.setOnItemLongClickListener(ItemLongClickListener(this, 0))
    }
}
