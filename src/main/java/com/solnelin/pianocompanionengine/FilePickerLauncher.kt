/*
 * Launches a picker through an activity result launcher and, if no activity can handle it, logs an
 * event and tells the user instead of crashing.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher

fun <I> ActivityResultLauncher<I>.launchFilePicker(activity: Activity, input: I): Boolean {
    return try {
        launch(input)
        true
    } catch (e: ActivityNotFoundException) {
        Analytics.getInstance().sendEvent("FilePicker", "picker_missing", Bundle())
        // The dialog is skipped for a finishing activity; false is returned either way.
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.file_picker_missing_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        false
    }
}
