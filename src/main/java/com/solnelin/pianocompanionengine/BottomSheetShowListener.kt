/*
 * When the dialog is shown, this clears the background of the Material bottom sheet's container
 * view so the sheet's own layout shows through. If that view is missing, nothing is done.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog as DialogBase

class BottomSheetShowListener(val dialog: DialogBase) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        val view = dialog.findViewById<View>(com.solnelin.pianochords.R.id.design_bottom_sheet)
        view?.setBackgroundColor(Color.TRANSPARENT)
    }
}
