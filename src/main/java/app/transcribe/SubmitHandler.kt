/*
 * Turns a source the user picked into a transcription request, in two steps that share one class.
 * When given a credits Result, it checks the balance against the credits the source needs. It then
 * builds a confirmation dialog whose buttons either submit the scan or open the credits screen.
 * Submitting goes through a second instance of this class with kind 0, called with a preview flag.
 * That instance logs the submit and queues the matching submit task on the activity's repo, and
 * the result handler receives its outcome.
 */
package app.transcribe

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import kotlin.jvm.internal.Ref
import compat.ColorResolver

class SubmitHandler(
    private val activity: TranscribeActivity,
    private val request: PendingScan,
    private val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Kind 0 takes a Boolean preview flag and submits the request. Every other kind takes the
     * credits Result and builds the confirmation dialog.
     */
    override fun invoke(arg: Any?) { when (kind) {
        // Submits the request; the result goes to the result handler.
        0 -> {
            // True asks for a free preview (the preview dialog's accept button passes true); false
            // asks for a full transcription paid with credits.
            val a2m = arg as Boolean
            val transcribeSource = request.source.wire
            app.core.Analytics.track(activity, "transcribe_submit",
                "source" to transcribeSource, "preview" to a2m)
            // Each source type picks its own task constructor, and every branch gets the same
            // preview flag and repo.
            activity.repo.enqueue(
                TranscribeResultHandler(activity, 4),
                when (val r = request) {
                    is UrlSource -> androidx.compose.ui.platform.TranscribeSubmitTask(r.url, a2m, activity.repo)
                    is UriSource -> androidx.compose.ui.platform.TranscribeSubmitTask(activity.repo, r.uri, a2m)
                    is ScanSource -> androidx.compose.ui.platform.TranscribeSubmitTask(3, r.pages, activity.repo, a2m)
                },
            )
        }
        else -> {
            // Passes the argument to the private Result overload. That overload needs @JvmName
            // because a Result parameter would otherwise have the same JVM signature as
            // invoke(Any?).
            invoke(arg as Result<Any?>)
        }
    } }

    /**
     * Only a success is treated as Credits. The failure toast below appears for a failed Result.
     */
    @JvmName("invokeCredits")
    private operator fun invoke(result22: Result<Any?>) {
        val value = result22.getOrNull()
        // If the activity is finishing, the dialog and the failure toast are both skipped.
        if (!activity.isFinishing) {
            if (result22.isSuccess) {
            val cs = value as Credits
            // The new balance is stored and the chip refreshed before any dialog is built, so both
            // show the same total.
            activity.credits = cs
            TranscribeActivity.updateCreditChip(activity)
            // go is the kind-0 handler the dialog buttons call to submit; preview opens the
            // credits screen from the buy buttons.
            val go = SubmitHandler(activity, request, 0)
            val preview = TranscribeCallback(activity, 0)
            val prefs = activity.getSharedPreferences("transcribe", Context.MODE_PRIVATE)
            val box = createContainer(activity)
            box.addView(createDivider(activity))
            box.addView(createTitle(activity, activity.getString(R.string.transcribe_confirm_title)))
            // The text shown after the source label: the URL, the file name taken from the URI's
            // last segment (empty text if it has none), or a plural page count for scans.
            val what = when (val sourceRequest = request) {
                is UrlSource -> sourceRequest.url
                is UriSource -> sourceRequest.uri.lastPathSegment?.substringAfterLast('/') ?: ""
                is ScanSource -> activity.resources.getQuantityString(R.plurals.transcribe_pages, sourceRequest.count, sourceRequest.count)
            }
            // Scans cost one credit per three pages, up to 50 pages; other sources cost one.
            val songs = when (val sourceRequest = request) {
                is ScanSource -> if (sourceRequest.count in 1..50)
                    (sourceRequest.count + 2) / 3 else null
                else -> 1
            }
            // When a scan has more than 50 pages, only a toast naming the limit appears and no
            // dialog is shown. For example, 51 pages gives null here, while 50 pages gives (50 +
            // 2) / 3 = 17 credits.
            if (songs == null)
                Toast.makeText(activity,
                    activity.getString(R.string.transcribe_too_many_pages, 50), Toast.LENGTH_LONG).show()
            else run {
            val row = LinearLayout(activity)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(dpToPx(activity, 12f), dpToPx(activity, 10f), dpToPx(activity, 12f), dpToPx(activity, 10f))
            row.background = ViewFactory.createRoundedBackground(activity, R.color.pc_surface_subtle, 12f)
            val source = request.source
            val icon = ImageView(activity)
            icon.setImageDrawable(TranscribeViews.sourceIcon(activity, source, R.color.pc_ink_soft))
            row.addView(icon, LinearLayout.LayoutParams(dpToPx(activity, 20f), dpToPx(activity, 20f)))
            val label = ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft)
            // Middle ellipsizing keeps both the label and the end of a long URL or file name
            // visible, and LTR direction keeps that text in order in right-to-left locales.
            label.text = TranscribeViews.sourceLabel(activity, source) + " \u00b7 " + what
            label.maxLines = 1
            label.ellipsize = TextUtils.TruncateAt.MIDDLE
            label.textDirection = View.TEXT_DIRECTION_LTR
            label.setPadding(dpToPx(activity, 8f), 0, 0, 0)
            row.addView(label, ViewFactory.createWeightedParams())
            box.addView(row, ViewFactory.createFullWidthParams().apply {
                topMargin = dpToPx(activity, 12f)
                bottomMargin = dpToPx(activity, 8f)
            })

            // A remote flag that defaults to false; while it is off, the preview stage can never
            // be chosen.
            val paymentsEnabled = RemoteConfig.instance.getBoolean("a2m_preview_enabled", false)

            val showAlert = cs.canPreview
            // Picks the dialog mode. Example: a balance of 2 and a 7-page scan needs (7 + 2) / 3 =
            // 3, so the mode is "preview" if the user can still preview and the flag is on,
            // otherwise "empty". A balance of 3 or more gives "credit".
            var stage = if (cs.total < songs) {
                if (showAlert && paymentsEnabled) "preview" else "empty"
            } else "credit"

            app.core.Analytics.track(activity, "transcribe_confirm", "source" to source.wire, "mode" to stage)

            // The button actions get this holder before the dialog exists; its element is filled
            // only after showDialog returns.
            val ref = Ref.ObjectRef<Dialog?>()
            when (stage) {
            "credit" -> {
                val cost = activity.resources.getQuantityString(R.plurals.transcribe_confirm_cost_n, songs, songs)
                box.addView(createIconRow(activity, R.drawable.ic_tx_credit, cost,
                    activity.getString(R.string.transcribe_confirm_balance, cs.total)))
                if (request is ScanSource) {
                    box.addView(createIconRow(activity, R.drawable.ic_tx_scan,
                        activity.getString(R.string.transcribe_confirm_pages), null))
                } else {
                    box.addView(createIconRow(activity, R.drawable.ic_transcribe,
                        activity.getString(R.string.transcribe_confirm_length), null))
                }

                // Set to true only when the user taps the get-notes button, so the rights box is
                // asked once per install of these prefs.
                val ok = prefs.getBoolean("rights_confirmed", false)
                // Once the rights were confirmed, the box stays checked and hidden.
                val rights = CheckBox(activity)
                rights.setText(R.string.transcribe_confirm_rights)
                rights.setTextColor(ColorResolver.getColor(activity, R.color.pc_ink))
                rights.textSize = 15f
                rights.isChecked = ok
                rights.visibility = if (ok) View.GONE else View.VISIBLE
                rights.minHeight = dpToPx(activity, 48f)
                rights.buttonTintList = ColorStateList.valueOf(ColorResolver.getColor(activity, R.color.pc_cta))
                box.addView(rights, ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(activity, 4f)
                })
                val button = TranscribeViews.createPrimaryButton(activity,
                    activity.getString(R.string.transcribe_get_notes), DismissDialogAction(ref) {
                        prefs.edit().putBoolean("rights_confirmed", true).apply()
                        go(false)
                    })
                // The button starts in the same state as the box, and the listener keeps the two
                // in step, so it can't submit until rights are confirmed.
                button.isEnabled = rights.isChecked
                rights.setOnCheckedChangeListener { _, checked -> button.isEnabled = checked }
                box.addView(button, ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(activity, 12f)
                })
            }
            "preview" -> {
                // Scans and audio sources get different preview texts and icons; the subtitle is
                // shared.
                val fact = when (request) {
                    is ScanSource -> activity.getString(R.string.transcribe_preview_fact_scan)
                    else -> activity.getString(R.string.transcribe_preview_fact)
                }
                box.addView(createIconRow(activity, 
                    if (request is ScanSource) R.drawable.ic_tx_scan else R.drawable.ic_transcribe,
                    fact, activity.getString(R.string.transcribe_preview_fact_sub)))

                val freeLabel = when (request) {
                    is ScanSource -> activity.getString(R.string.transcribe_preview_free_scan)
                    else -> activity.getString(R.string.transcribe_preview_free)
                }
                // The free-preview button submits with preview set to true.
                val accept = TranscribeViews.createPrimaryButton(activity, freeLabel, DismissDialogAction(ref) { go(true) })
                box.addView(accept, ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(activity, 16f)
                })

                // Buying a full song goes to the credits screen rather than submitting.
                val buy = TranscribeViews.createSecondaryButton(
                    activity,
                    activity.getString(R.string.transcribe_full_song),
                    0,
                    DismissDialogAction(ref, preview),
                )
                box.addView(buy, ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(activity, 8f)
                })
            }
            else -> {
                // The "preview used" note appears only when the user can no longer preview. If
                // they still can (the remote flag being off), there is no subtitle.
                box.addView(createIconRow(activity, R.drawable.ic_tx_credit,
                    activity.getString(R.string.transcribe_no_credits),
                    if (!showAlert) activity.getString(R.string.transcribe_preview_used) else null))
                val buy = TranscribeViews.createPrimaryButton(activity, activity.getString(R.string.transcribe_full_song),
                    DismissDialogAction(ref, preview))
                box.addView(buy, ViewFactory.createFullWidthParams().apply {
                    topMargin = dpToPx(activity, 16f)
                })
            }
            }
            // Shown for all three modes; only this assignment makes the dialog reachable from the
            // button actions.
            ref.element = showDialog(activity, box)
            }
            }
            // Reached after the success branch too, but exceptionOrNull is non-null only for a
            // failed Result.
            if (result22.exceptionOrNull() != null) {
                Toast.makeText(activity, R.string.transcription_failed_other, Toast.LENGTH_LONG).show()
            }
        }
    }
}
