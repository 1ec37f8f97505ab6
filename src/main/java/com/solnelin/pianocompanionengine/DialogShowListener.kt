/*
 * Sets up a dialog once it is on screen, choosing the work by kind. Kind 0 treats target as an
 * AlertDialog and attaches ClickHandler2 to its positive button. Any other kind sizes a WebView to
 * a 16:9 box and loads an iframe page for the given source. The untyped fields must hold the types
 * the chosen kind casts them to, or the cast throws at runtime.
 */
package com.solnelin.pianocompanionengine

import android.content.DialogInterface
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.clicks.ClickHandler2

class DialogShowListener(private val target: KeyEvent.Callback, private val payload: Any, private val host: KeyEvent.Callback, private val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                val dialog = target as AlertDialog
                // This runs in onShow because AlertDialog creates its buttons while showing. A
                // listener set directly on the button also replaces the builder's handler, which
                // would otherwise dismiss the dialog after every click.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(ClickHandler2(payload as EditText, host as PurchaseActivity2, dialog, 3))
            }

            else -> {
                val mWebView = target as WebView
                val videoId = payload as String
                val mProgress = host as ProgressBar
                val screenWidth = mWebView.measuredWidth
                // Division happens before multiplication. A width of 1080 gives 1080 / 16 = 67,
                // then 67 * 9 = 603 rather than 607.5. A width under 16, including an unmeasured
                // width of 0, gives a height of 0.
                val videoHeight = screenWidth / 16 * 9
                val layoutParams = mWebView.layoutParams
                layoutParams.height = videoHeight
                layoutParams.width = screenWidth
                // Assigning the params back asks the view to lay out again, so the new width and
                // height take effect.
                mWebView.layoutParams = layoutParams
                val html = "<html><body\"><iframe style=\"border: 0; width: 100%; height: 100%; padding:0px; margin:0px\"  class=\"youtube-player\" scrolling=no type=\"text/html\" src=\"$videoId\" frameborder=\"0\"></body></html>"
                mWebView.settings.javaScriptEnabled = true
                // The progress bar is made visible just before loading starts; nothing in this
                // method hides it again.
                mProgress.visibility = ProgressBar.VISIBLE
                mWebView.loadData(html, "text/html", "utf-8")
            }
        }
    }
}
