/*
 * Runs a two-step rating prompt inside a LinearLayout and provides a feedback form. The first tap
 * picks a branch: positive sets ratePicked and asks for a rating, while negative sets
 * feedbackPicked and asks for feedback. The second tap acts on that branch by recording the
 * rating, opening the store, postponing the next prompt or showing the feedback dialog. Each of
 * these final actions ends in notifyRateActionCompleted, which hides two settings sections and
 * reselects the current chord or scale through the registered listener. The companion builds the
 * feedback dialog when the context leads to an Activity, and otherwise falls back to an email
 * chooser.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import compat.ColorResolver
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.scales.ScaleRow
import com.solnelin.pianocompanionengine.scales.ScalesPage
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.Scale
import app.core.DiagnosticsReport
import app.callbacks.CallbackDispatcher
import app.tasks2.CallbackAction
import app.tasks2.FeedbackDialogShowListener
import app.tasks.DialogClickListener
import sections.AboutSection

open class AppRaterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * promptView and both buttons must be assigned before the first click, because onClick
     * dereferences them with !!.
     */
    var promptView: TextView? = null
    var positiveButton: Button? = null
    var negativeButton: Button? = null
    /**
     * Must be an AboutSection whose owner is a ScalesPage and whose item is a ScaleRow, because
     * notifyRateActionCompleted casts it that way and throws otherwise.
     */
    var rateActionListener: SeederChordReference? = null
    /**
     * The first tap sets at most one of these two flags and nothing here resets them, so every
     * later tap repeats the chosen branch's final action.
     */
    var ratePicked = false
    var feedbackPicked = false
    val inflater: LayoutInflater = LayoutInflater.from(context)

    fun notifyRateActionCompleted() {
        // Both sections are hidden whichever branch finished.
        SettingsManager.getInstance().setSectionVisible(11, 1, false)
        SettingsManager.getInstance().setSectionVisible(11, 2, false)
        val listener = rateActionListener
        if (listener != null) {
            val section = listener as AboutSection
            val page = section.owner as ScalesPage
            // Chords are reselected synchronously and scales through the async path with false;
            // any other value type is ignored.
            when (val selectedItem = (section.item as ScaleRow).value) {
                is Chord -> page.selection.updateSelection(selectedItem)
                is Scale -> page.selection.updateSelectionAsync(selectedItem, false)
            }
        }
    }

    override fun onClick(v: View) {
        val resources = context.resources
        if (v.id == R.id.btnPositive) {
            // The first positive tap switches the prompt to the rate question and relabels the
            // buttons as rate and don't-show.
            if (!ratePicked && !feedbackPicked) {
                promptView!!.text = resources.getString(R.string.apprater_rate_app)
                positiveButton!!.text = resources.getString(R.string.rate)
                negativeButton!!.text = resources.getString(R.string.apprater_dontshow)
                ratePicked = true
            } else if (ratePicked) {
                // Marks the app as rated before opening the store listing.
                AudioEngine.getInstance(context, AppConfig.instance.storageName).setRated(true)
                Analytics.instance.logObjectScreen(this, "AppRater Rate")
                val context: Context = getContext()
                Analytics.instance.logObjectScreen(context, "AppRater Rate")
                val appPackageName = context.applicationContext.packageName
                // The store id is the package name followed by a URL-encoded referrer parameter,
                // whose source gets a lite suffix when limitedAccess is on.
                val utm = appPackageName + "&referrer=utm_source%3Dpianocompanion" + (if (AppSettings.instance.limitedAccess) "-lite" else "") + "%26utm_medium%3Dlink%26utm_campaign%3Dpianocompanion-android"
                val marketIntent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$utm"))
                // The market scheme is tried first; if no app handles it, the same id opens as a
                // web page.
                try {
                    context.startActivity(marketIntent)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=$utm")))
                }
                notifyRateActionCompleted()
            } else if (feedbackPicked) {
                val audioEngine = AudioEngine.getInstance(context, AppConfig.instance.storageName)
                // Pushes the last prompt time 60 days ahead: 60*24*60*60 is 5,184,000, which fits
                // in Int, and the final 1000L widens the result to 5,184,000,000 ms as a Long.
                audioEngine.setLastPromptTime(System.currentTimeMillis() + 60 * 24 * 60 * 60 * 1000L)
                Analytics.instance.logObjectScreen(this, "AppRater Feedback")
                // The feedback form is opened before the completion callback reselects the page.
                showFeedbackDialog(context)
                notifyRateActionCompleted()
            }
        } else if (v.id == R.id.btnNegative) {
            // The first negative tap switches to the feedback question instead of the rate
            // question.
            if (!ratePicked && !feedbackPicked) {
                promptView!!.text = resources.getString(R.string.apprater_provide_feedback)
                positiveButton!!.text = resources.getString(R.string.yes)
                negativeButton!!.text = resources.getString(R.string.apprater_dontshow)
                feedbackPicked = true
            } else if (ratePicked) {
                // Declining the store after choosing to rate stores rated as false.
                AudioEngine.getInstance(context, AppConfig.instance.storageName).setRated(false)
                Analytics.instance.logObjectScreen(this, "AppRater Rate Cancel")
                notifyRateActionCompleted()
            } else if (feedbackPicked) {
                val audioEngine = AudioEngine.getInstance(context, AppConfig.instance.storageName)
                // Declining feedback postpones the prompt by 30 days, which is 2,592,000,000 ms.
                audioEngine.setLastPromptTime(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L)
                Analytics.instance.logObjectScreen(this, "AppRater Feedback Cancel")
                notifyRateActionCompleted()
            }
        }
    }

    open fun setOnRateActionCompletedListener(listener: SeederChordReference) {
        rateActionListener = listener
    }

    companion object {
        @JvmStatic
        fun sendFeedbackEmail(context: Context) {
            // The subject gets a PRO marker only when limitedAccess is off. The body appends
            // device model and manufacturer, SDK level, locale language and the diagnostics
            // report, separated by CRLF lines.
            val emailIntent = Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@mail.example", null))
            val appSettings = AppSettings.instance
            val appVersionName = UiHelper.appVersionName(context)
            val emailSubject = "Feedback: Piano Companion " + (if (appSettings.limitedAccess) "" else "PRO ") + appVersionName
            val deviceInfo = Build.MODEL + " " + Build.MANUFACTURER
            val deviceInfoText = "\r\n\r\nDevice: $deviceInfo\r\nOS: ${UiHelper.sdkLevel()}\r\nLanguage: ${appSettings.locale.language}\r\n\r\n${DiagnosticsReport.buildDiagnosticsReport(context)}"
            emailIntent.putExtra("android.intent.extra.SUBJECT", emailSubject)
            emailIntent.putExtra("android.intent.extra.TEXT", deviceInfoText)
            // Outside an Activity the chooser needs a task of its own to start in.
            context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client:").addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @JvmStatic
        fun showFeedbackDialog(context: Context) {
            var current: Context = context
            // Walks the ContextWrapper chain until it reaches an Activity or a context that is not
            // a wrapper, so a wrapped context still finds its Activity.
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            if (current is Activity) {
                val activity: Activity = current
                Analytics.instance.logObjectScreen(activity, "Send Feedback")
                // dp and inputFill return untyped values, which are cast here to Number and
                // Drawable; any other return type throws ClassCastException.
                val dp = CallbackDispatcher(activity, 6)
                val inkColor = ColorResolver.resolve(activity, R.color.pc_ink)
                val inputFill = CallbackAction(0, dp, activity)
                val feedbackText = EditText(activity).apply {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    gravity = Gravity.TOP or Gravity.START
                    minLines = 5
                    maxLines = 10
                    setTextColor(inkColor)
                    background = inputFill.invoke() as Drawable
                    setPadding((dp.invoke(12f) as Number).toInt(), (dp.invoke(10f) as Number).toInt(), (dp.invoke(12f) as Number).toInt(), (dp.invoke(10f) as Number).toInt())
                }
                val email = EditText(activity).apply {
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    setSingleLine(true)
                    setTextColor(inkColor)
                    background = inputFill.invoke() as Drawable
                    setPadding((dp.invoke(12f) as Number).toInt(), (dp.invoke(10f) as Number).toInt(), (dp.invoke(12f) as Number).toInt(), (dp.invoke(10f) as Number).toInt())
                }
                val status = TextView(activity).apply {
                    setTextColor(ColorResolver.resolve(activity, R.color.pc_ink_soft))
                    gravity = Gravity.CENTER
                    setPadding(0, (dp.invoke(10f) as Number).toInt(), 0, 0)
                }

                // LayoutParams(-1, -2) means MATCH_PARENT width and WRAP_CONTENT height, so both
                // fields span the dialog.
                val content = LinearLayout(activity).apply {
                    orientation = VERTICAL
                    setPadding((dp.invoke(24f) as Number).toInt(), (dp.invoke(4f) as Number).toInt(), (dp.invoke(24f) as Number).toInt(), 0)
                    addView(DiagnosticsReport.buildLabel(activity, inkColor, dp, activity.getString(R.string.feedback_description)))
                    addView(feedbackText, LinearLayout.LayoutParams(-1, -2))
                    addView(DiagnosticsReport.buildLabel(activity, inkColor, dp, activity.getString(R.string.feedback_email)))
                    addView(email, LinearLayout.LayoutParams(-1, -2))
                    addView(status)
                }

                val dialog = AlertDialog.Builder(activity).apply {
                    setTitle(R.string.send_feedback)
                    setView(content)
                    // The positive button gets no click listener here; the dialog, both fields and
                    // the status view are handed to the show listener set below.
                    setPositiveButton(R.string.send_feedback, null)
                    setNegativeButton(android.R.string.cancel, DialogClickListener(activity, 2))
                }.create()
                // Asks for the keyboard to open with the dialog and for the window to resize
                // around it.
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                dialog.setOnShowListener(FeedbackDialogShowListener(dialog, feedbackText, activity, email, status))
                dialog.show()
            } else {
                // With no Activity in the chain, this falls back to the email chooser, which then
                // adds FLAG_ACTIVITY_NEW_TASK.
                sendFeedbackEmail(context)
            }
        }
    }
}
