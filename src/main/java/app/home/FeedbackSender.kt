/*
 * Collects free-text feedback in a dialog, appends a diagnostic block about the device and app,
 * and posts the combined text as JSON to a feedback endpoint. showFeedbackDialog builds its views
 * in code. Its send button validates the text, calls buildSystemInfo and then sendFeedback.
 * sendFeedback does the HTTP POST on a new background thread and delivers the outcome back on the
 * main looper. On success the dialog shows a status line and closes a second later; on failure the
 * button is re-enabled and AppRaterView.sendFeedbackEmail is invoked.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.media.midi.MidiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppInfo2
import com.solnelin.pianocompanionengine.AppRaterView
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.ColorRes
import com.solnelin.pianocompanionengine.StringRes
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.TimeZone

/**
 * Sends user feedback to the feedback endpoint and shows the feedback dialog.
 */
object FeedbackSender {

    /**
     * Built once on first access to the object; if BackendUrl.of returns a malformed string, the
     * URL constructor throws during that initialization.
     */
    private val ENDPOINT = URL(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.feedback.example/api/v1/sendfeedback"))

    /**
     * Posts [message] to the feedback endpoint. Runs off the main thread and
     * reports success/failure back on the main thread.
     */
    private fun sendFeedback(
        message: String,
        onResult: (Boolean) -> Unit,
    ) {
        // The Handler is bound to the main looper, not to the calling thread, so onResult always
        // runs on the UI thread.
        val main = Handler(Looper.getMainLooper())
        // A new plain thread per call with no queue or cancellation, so dismissing the dialog does
        // not stop a request already in flight.
        Thread {
            val ok = try {
                val connection = (ENDPOINT.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    // Connecting and reading each time out after 15 seconds; a timeout throws and
                    // is turned into false by the outer catch.
                    connectTimeout = 15_000
                    readTimeout = 15_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
                val body = JSONObject()
                    .put("message", message)
                    .put("app", "Piano Companion Android")
                    .toString()
                // The finally guarantees disconnect even when writing the body or reading
                // responseCode throws; the exception then reaches the outer catch.
                val code = try {
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
                // Only a 2xx status counts as success; for example 201 gives true, while 302 or
                // 500 give false.
                code in 200..299
            } catch (_: Exception) {
                false
            }
            // Reached after success, after a non-2xx status and after an exception alike, so each
            // call produces exactly one callback.
            main.post { onResult(ok) }
        }.start()
    }

    /**
     * Builds a diagnostic description of the environment where the feedback was
     * sent: device, OS, app version, edition + purchased tiers, language,
     * theme, MIDI, screen, region, and build number.
     */
    @JvmStatic
    fun buildSystemInfo(context: Context): String {
        // Lines are gathered in display order and joined with CRLF at the end. Each optional
        // section can drop out on failure without aborting the rest.
        val lines = mutableListOf<String>()

        lines += "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
        lines += "OS: Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

        // A null version name becomes an empty string, which leaves a double space before the
        // parenthesised package name.
        lines += "App: Piano Companion ${AppInfo2.getVersionName(context) ?: ""} (${context.packageName})"
        // All settings reads share this try. An exception from any of them stops the remaining
        // settings lines and adds a single "Settings:" line with its message. Lines added before
        // the failure stay.
        try {
            val settings = AppSettings.getInstance()
            lines += "Edition: ${if (settings.isUnlocked) "Lite" else "PRO"}"
            // Each pair is the number passed to isTierEnabled and the label printed when that call
            // returns true; list order is the order in the Purchases line.
            val tiers = listOf(
                4 to "AllInOne",
                1 to "ChordsPro",
                2 to "ScalesPro",
                3 to "ProgressionsPro",
            )
            val purchased = tiers
                .filter { runCatching { settings.isTierEnabled(it.first) }.getOrDefault(false) }
                .map { it.second }
            // For example, if only tiers 1 and 3 report enabled, this yields "Purchases:
            // ChordsPro, ProgressionsPro"; none enabled yields "Purchases: none".
            lines += "Purchases: ${if (purchased.isEmpty()) "none" else purchased.joinToString(", ")}"
            lines += "App language: ${settings.locale}"
            lines += "Notation: ${settings.notation}"
            lines += "Instrument: ${settings.instrument}"
        } catch (e: Exception) {
            lines += "Settings: ${e.message}"
        }
        lines += "System language: ${Locale.getDefault()}"

        // The night flag is true only when the masked uiMode bits equal UI_MODE_NIGHT_YES. It
        // reflects the resolved configuration, independent of the theme setting named before it.
        lines += "Theme: ${ThemeHelper.getThemeName(ThemeHelper.getThemeSetting(context))}, " +
                "night ${(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES}"

        try {
            // Without the MIDI feature the line says so. A missing MidiManager reports 0 devices,
            // and any exception drops the MIDI line entirely.
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
                val midiManager =
                    context.getSystemService(Context.MIDI_SERVICE) as? MidiManager
                lines += "MIDI devices: ${midiManager?.devices?.size ?: 0}"
            } else {
                lines += "MIDI devices: no MIDI support"
            }
        } catch (_: Exception) {
        }

        val metrics = context.resources.displayMetrics
        val config = context.resources.configuration
        // Produces text such as "Screen: 1080x2340 @2.75x, 392x850 dp, sw392", with ", RTL"
        // appended only for right-to-left layouts.
        lines += "Screen: ${metrics.widthPixels}x${metrics.heightPixels} @" +
                "${metrics.density}x, ${config.screenWidthDp}x${config.screenHeightDp} dp, " +
                "sw${config.smallestScreenWidthDp}" +
                if (config.layoutDirection == View.LAYOUT_DIRECTION_RTL) ", RTL" else ""

        lines += "Region: ${Locale.getDefault().country}, time zone ${TimeZone.getDefault().id}"

        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            val build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
            lines += "Build: $build"
        } catch (_: Exception) {
        }

        return lines.joinToString("\r\n")
    }

    /**
     * Opens the feedback dialog: a free-text description plus an optional email.
     * The message sent to the endpoint is the email, the description and the
     * system info.
     */
    @JvmStatic
    fun showFeedbackDialog(activity: Activity) {
        // Logged each time the dialog is opened, before any view is built.
        Analytics.getInstance().trackScreen(activity, "Send Feedback")

        // Converts dp to pixels using the activity's density and truncates; for example 12dp at
        // density 2.75 gives 33px.
        fun Float.dp(): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this, activity.resources.displayMetrics
        ).toInt()

        val primaryTextColor = ContextCompat.getColor(activity, ColorRes.textPrimary)

        // A function rather than a shared value, so each input field gets its own drawable
        // instance.
        fun filledBackground() = GradientDrawable().apply {
            cornerRadius = 12f.dp().toFloat()
            setColor(ContextCompat.getColor(activity, ColorRes.inputBackground))
        }

        val messageInput = EditText(activity).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                    android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
            gravity = android.view.Gravity.TOP or android.view.Gravity.START
            minLines = 5
            maxLines = 10
            setTextColor(primaryTextColor)
            background = filledBackground()
            setPadding(12f.dp(), 10f.dp(), 12f.dp(), 10f.dp())
        }
        val emailInput = EditText(activity).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or
                    android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            isSingleLine = true
            setTextColor(primaryTextColor)
            background = filledBackground()
            setPadding(12f.dp(), 10f.dp(), 12f.dp(), 10f.dp())
        }
        val statusView = TextView(activity).apply {
            setTextColor(ContextCompat.getColor(activity, ColorRes.statusText))
            gravity = android.view.Gravity.CENTER
            setPadding(0, 10f.dp(), 0, 0)
        }
        fun sectionLabel(text: String) = TextView(activity).apply {
            this.text = text
            setTextColor(primaryTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setPadding(0, 12f.dp(), 0, 6f.dp())
        }

        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24f.dp(), 4f.dp(), 24f.dp(), 0)
            addView(sectionLabel(activity.getString(StringRes.feedbackDescriptionLabel)))
            addView(messageInput, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(sectionLabel(activity.getString(StringRes.feedbackEmailLabel)))
            addView(emailInput, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(statusView)
        }

        // The positive button gets a null listener here, and the real click handler replaces it
        // once the dialog is shown. That keeps the dialog open after a tap so validation and the
        // async result can drive it.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(StringRes.sendFeedback)
            .setView(content)
            .setPositiveButton(StringRes.sendFeedback, null)
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                Analytics.getInstance().trackScreen(activity, "SendFeedbackDialog.Cancel")
            }
            .create()
        // Opens the keyboard with the dialog and resizes the window so the inputs stay visible
        // above it.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // getButton only returns the button after the dialog is shown, which is why the click
        // handler is installed here.
        dialog.setOnShowListener {
            val sendButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            sendButton.setOnClickListener {
                val text = messageInput.text.toString()
                // A blank or whitespace-only description sends nothing and logs nothing; it only
                // moves focus back to the field.
                if (text.isBlank()) {
                    messageInput.requestFocus()
                    return@setOnClickListener
                }

                Analytics.getInstance().trackScreen(activity, "SendFeedbackDialog.BeginSend")
                // Disabled for the whole request so repeated taps cannot send duplicate feedback.
                sendButton.isEnabled = false

                val email = emailInput.text.toString().trim()
                // The message starts with a space and keeps the email line even when empty. For
                // example, an empty email and text "crash" give " Email:
                // \r\nDescription:\r\ncrash\r\n\r\n" followed by the system info.
                val combinedMessage = " Email: $email\r\nDescription:\r\n$text\r\n\r\n${buildSystemInfo(activity)}"

                sendFeedback(
                    message = combinedMessage,
                ) { success ->
                    if (activity.isFinishing || activity.isDestroyed) {
                        return@sendFeedback
                    }
                    if (!success) {
                        Analytics.getInstance().trackScreen(activity, "SendFeedbackDialog.Failed")
                        sendButton.isEnabled = true
                        // After a failed post, the button is usable again and sendFeedbackEmail is
                        // called with the activity.
                        AppRaterView.sendFeedbackEmail(activity)
                    } else {
                        Analytics.getInstance().trackScreen(activity, "SendFeedbackDialog.Sent")
                        statusView.setText(StringRes.feedbackSent)
                        // Waits one second so the sent status is readable, and checks isShowing
                        // because the user may already have closed the dialog.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (dialog.isShowing) dialog.dismiss()
                        }, 1000)
                    }
                }
            }
            // Runs on each show, putting focus in the description field that the visible-keyboard
            // mode targets.
            messageInput.requestFocus()
        }
        dialog.show()
    }
}
