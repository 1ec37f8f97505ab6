/*
 * The URL opens through an ACTION_VIEW intent started from the activity, so the system picks the
 * app that handles it.
 */
package com.solnelin.pianocompanionengine.services

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.solnelin.pianocompanionengine.MainMenuActivity

/**
 * OnClickListener for dialog buttons that run okAction then open learn more URL.
 */
internal class OkLearnMoreListener(private val okAction: AnnouncementOkRunnable, private val learnMoreUrl: String, private val activityContext: MainMenuActivity, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Either mode runs okAction before the view intent, so its effect is in place even if
        // starting the activity throws.
        when (mode) {
            0 -> {
                okAction.run()
                val faqIntent = Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl))
                activityContext.startActivity(faqIntent)
            }
            else -> {
                okAction.run()
                val faqIntent = Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl))
                activityContext.startActivity(faqIntent)
            }
        }
    }
}
