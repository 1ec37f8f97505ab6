/*
 * Shows three kinds of alert dialogs from a shared instance. One dialog plays an embedded video in
 * a WebView and sizes it to 16:9 once the dialog is shown. The other two offer OK, share and
 * cancel buttons. Their OK button opens a learn-more URL and their share button sends the message
 * text through a chooser. Each button first runs the caller's Runnable and then starts any intent.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianocompanionengine.DrawableIds
import com.solnelin.pianocompanionengine.BaseApplication
import com.solnelin.pianocompanionengine.LayoutIds
import com.solnelin.pianocompanionengine.ResourceIdTable
import com.solnelin.pianocompanionengine.ViewIds

class DialogHelper : ConfirmationDialogs {

    /**
     * The layout is inflated with the application context, but the dialog itself is built with the
     * activity context.
     */
    override fun showConfirm(activityContext: Context, youtubeUrl: String, okAction: Runnable, cancelAction: Runnable) {
        val inflater = LayoutInflater.from(BaseApplication.appContext)
        val root = inflater.inflate(LayoutIds.dialogYoutube, null)
        val trainingVideo = root.findViewById<android.webkit.WebView>(ViewIds.videoView)
        val progressBar = root.findViewById<ProgressBar>(ViewIds.progressBar)
        // The chrome client hides the progress bar once loading reaches 100.
        trainingVideo.webChromeClient = VideoChromeClient(progressBar, activityContext)

        val builder = AlertDialog.Builder(activityContext)
        builder.setView(root)
                .setPositiveButton(ResourceIdTable.ok) { _, _ -> okAction.run() }
                .setNegativeButton(ResourceIdTable.cancel) { _, _ -> cancelAction.run() }

        val alert = builder.create()
        // Sizing happens in the show listener because the WebView has a measured width only after
        // it is laid out. The height uses integer division: a width of 330 gives 330/16=20, times
        // 9 = 180.
        alert.setOnShowListener {
            val width = trainingVideo.measuredWidth
            val height = width / 16 * 9
            val layoutParams = trainingVideo.layoutParams
            layoutParams.height = height
            layoutParams.width = width
            trainingVideo.layoutParams = layoutParams
            // The URL is HTML-encoded so that quotes or angle brackets in it stay inside the src
            // attribute.
            val video = "<html><body\"><iframe style=\"border: 0; width: 100%; height: 100%; padding:0px; margin:0px\"  class=\"youtube-player\" scrolling=no type=\"text/html\" src=\"${TextUtils.htmlEncode(youtubeUrl)}\" frameborder=\"0\"></body></html>"
            // JavaScript is enabled before loadData, so the embedded player loads with scripts
            // allowed.
            trainingVideo.settings.javaScriptEnabled = true
            progressBar.visibility = View.VISIBLE
            trainingVideo.loadData(video, "text/html", "utf-8")
        }
        alert.show()
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its three buttons.
     */
    override fun showChoice(activityContext: Context, titleRes: Int, messageRes: Int, learnMoreUrl: String, okAction: Runnable, cancelAction: Runnable, shareAction: Runnable) {
        val builder = AlertDialog.Builder(activityContext)
        builder.setTitle(titleRes).setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(ResourceIdTable.ok) { _, _ ->
                    okAction.run()
                    // Runs after okAction, so the caller's action completes before the view intent
                    // is started.
                    activityContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl)))
                }
                .setNegativeButton(ResourceIdTable.share) { _, _ ->
                    shareAction.run()
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The shared text is the resolved message string, a newline, and then the
                        // URL.
                        putExtra(Intent.EXTRA_TEXT, activityContext.resources.getString(messageRes) + "\n" + learnMoreUrl)
                        type = "text/plain"
                    }

                    // The chooser has a null title, so the platform's default chooser heading is
                    // used.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    activityContext.startActivity(shareIntent)
                }
                .setNeutralButton(ResourceIdTable.cancel) { _, _ -> cancelAction.run() }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Behaves like showChoice, but uses a custom layout with an image, and the caller supplies the
     * positive button label.
     */
    override fun showMultiChoice(activityContext: Context, titleRes: Int, messageRes: Int, imageRes: Int, okLabelRes: Int, learnMoreUrl: String, okAction: Runnable, cancelAction: Runnable, shareAction: Runnable) {
        val inflater = LayoutInflater.from(activityContext)
        val root = inflater.inflate(LayoutIds.dialogMultiChoice, null)
        val image = root.findViewById<ImageView>(ViewIds.image)
        val title = root.findViewById<TextView>(ViewIds.title)
        val message = root.findViewById<TextView>(ViewIds.message)
        image.setImageResource(imageRes)
        title.setText(titleRes)
        message.setText(messageRes)

        val builder = AlertDialog.Builder(activityContext)
        builder.setView(root)
                .setCancelable(false)
                .setPositiveButton(okLabelRes) { _, _ ->
                    okAction.run()
                    activityContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl)))
                }
                .setNegativeButton(ResourceIdTable.share) { _, _ ->
                    shareAction.run()
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, activityContext.resources.getString(messageRes) + "\n" + learnMoreUrl)
                        type = "text/plain"
                    }

                    val shareIntent = Intent.createChooser(sendIntent, null)
                    activityContext.startActivity(shareIntent)
                }
                .setNeutralButton(ResourceIdTable.cancel) { _, _ -> cancelAction.run() }

        val alert = builder.create()
        alert.show()
    }

    /**
     * Supplies a poster bitmap for video and reports load progress to the dialog's progress bar.
     */
    class VideoChromeClient(private val bar: ProgressBar, private val context: Context) : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap? {
            // Falls back to the bundled drawable only when the platform gives no default poster.
            return if (super.getDefaultVideoPoster() == null) {
                BitmapFactory.decodeResource(context.resources, DrawableIds.defaultVideoPoster)
            } else super.getDefaultVideoPoster()
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The bar stays visible for any progress below 100.
            if (newProgress == 100) {
                bar.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        private var INSTANCE: DialogHelper? = null

        /**
         * Lazily creates one shared instance; the lock keeps concurrent first callers from each
         * creating their own.
         */
        @Synchronized
        fun getInstance(): DialogHelper {
            if (INSTANCE == null)
                INSTANCE = DialogHelper()

            return INSTANCE!!
        }
    }

}
