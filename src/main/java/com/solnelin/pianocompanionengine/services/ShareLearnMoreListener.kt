/*
 * shareAction is an AnnouncementRunnable, so a click logs an announcement event and runs its
 * advance step before the share sheet opens as an ACTION_SEND of plain text through the system
 * chooser.
 */
package com.solnelin.pianocompanionengine.services

import android.content.DialogInterface
import android.content.Intent
import com.solnelin.pianocompanionengine.MainMenuActivity

/**
 * OnClickListener for dialog buttons that run shareAction, then share the text together with the learn more URL.
 */
internal class ShareLearnMoreListener(private val shareAction: AnnouncementRunnable, private val activity: MainMenuActivity, private val textResId: Int, private val learnMoreUrl: String, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Either mode runs the same steps, with shareAction first.
        when (mode) {
            0 -> {
                shareAction.run()
                val shareIntent = Intent()
                shareIntent.setAction(Intent.ACTION_SEND)
                // The shared text is the resource string, a line break, then the URL.
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(textResId) + "\n" + learnMoreUrl)
                shareIntent.setType("text/plain")
                // A null chooser title leaves the system's default title.
                activity.startActivity(Intent.createChooser(shareIntent, null))
            }
            else -> {
                shareAction.run()
                val shareIntent = Intent()
                shareIntent.setAction(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(textResId) + "\n" + learnMoreUrl)
                shareIntent.setType("text/plain")
                activity.startActivity(Intent.createChooser(shareIntent, null))
            }
        }
    }
}
