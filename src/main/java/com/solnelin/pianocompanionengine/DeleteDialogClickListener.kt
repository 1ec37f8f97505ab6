/*
 * Handles a click in a records dialog. Mode 0 deletes the item and reloads the host's list. Any
 * other mode deletes it, saves a record under its name, closes the dialog and shares by that name.
 */
package com.solnelin.pianocompanionengine

class DeleteDialogClickListener(val host: com.solnelin.pianocompanionengine.RecordsDialog, val item: com.solnelin.pianocompanionengine.dto.PianoRecordItemDto, val mode: kotlin.Int) : android.content.DialogInterface.OnClickListener {
	 override fun onClick(dialog: android.content.DialogInterface?, which: kotlin.Int): kotlin.Unit {
		when (mode) {
			0 ->{
				host.storage!!.deleteRecord(item.id!!);
				host.loadRecords()
			}
			else ->{
				host.storage!!.deleteRecord(item.id!!);
				host.saveRecord(item.name!!);
				host.dismiss();
				item.name?.let { host.shareRecords(it) }
			}
		}
	}
}
