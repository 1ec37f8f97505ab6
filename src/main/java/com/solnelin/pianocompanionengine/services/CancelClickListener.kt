/*
 * Dialog click listener that runs its stored cancel action when any button is clicked; every
 * actionType value leads to the same run call.
 */
package com.solnelin.pianocompanionengine.services

import android.content.DialogInterface

class CancelClickListener(
    private val cancelAction: AnnouncementRunnable,
    private val actionType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, i: Int) {
        when (actionType) {
            0 -> cancelAction.run()
            1 -> cancelAction.run()
            else -> cancelAction.run()
        }
    }
}
