/*
 * Handles the purchase screen's buttons, with kind choosing the action. The actions are: open a
 * creator-code entry dialog, retry the purchase, send the user to the store app's page for
 * updating, or show the exit offer on back. The code dialog hands its input field and this
 * activity to DialogShowListener with kind 0, which wires the apply button once the dialog is
 * shown.
 */
package com.solnelin.pianocompanionengine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianochords.R

class PurchaseClickListener(private val activity: PurchaseActivity2, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                // Log to Analytics
                Analytics.getInstance().logScreenEvent(
                    "Purchases", "Paywall.CreatorCode.Opened", activity.baseBundle()
                )

                // Build the Dialog UI
                val dlgPadding = (20 * activity.resources.displayMetrics.density).toInt()
                val codeEditText = EditText(activity).apply {
                    hint = activity.getString(R.string.creator_code_hint)
                    // The flags ask for a plain text keyboard that capitalises every character and
                    // offers no suggestions.
                    inputType = android.text.InputType.TYPE_CLASS_TEXT or
                            android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                            android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    isSingleLine = true
                }
                val container = FrameLayout(activity).apply {
                    // dlgPadding is 20dp in pixels. At density 2.75 that gives 55 px left and
                    // right and 27 px on top (integer halving), with none at the bottom.
                    setPadding(dlgPadding, dlgPadding / 2, dlgPadding, 0)
                    addView(codeEditText)
                }

                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.creator_code_title)
                builder.setView(container)
                // The apply button is given no handler here; its real handler is attached in
                // onShow.
                builder.setPositiveButton(R.string.creator_code_apply, null)
                builder.setNegativeButton(android.R.string.cancel, null)

                val dialog = builder.create()

                // The listener has to be registered before show() so that it fires for this
                // showing.
                dialog.setOnShowListener(
                    DialogShowListener(
                        dialog, codeEditText, activity, 0
                    )
                )

                dialog.show()
            }

            // Retries the purchase with the reason "button".
            1 -> activity.retryPurchase("button")

            // Updating Google play
            2 -> {
                // The attempt count is added to the base analytics bundle for this event.
                val bundle = activity.baseBundle().apply {
                    putInt("attempt", activity.attemptCount)
                }
                Analytics.getInstance().logScreenEvent(
                    "Purchases",
                    "paywall.update_play_tap",
                    bundle
                )
                try {
                    // The market: URI needs an app that can handle it. If none exists, the web
                    // listing is tried next, and if that also fails a short error toast is shown.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.vending")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    try {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.android.vending")
                            )
                        )
                    } catch (anfe2: ActivityNotFoundException) {
                        Toast.makeText(activity, R.string.unexpected_error_message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            // Back
            else -> activity.showExitOffer("back")
        }
    }

}
