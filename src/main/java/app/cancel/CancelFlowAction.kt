/*
 * Runs the button actions of the subscription cancel flow against one CancelSubscriptionActivity,
 * picked by flag. Decline and skip log an event and hand off to the store through goToStore.
 * Submit cleans the chosen reason's comment, builds a feedback report with the subscription state
 * and a diagnostics report, sends it or logs it for the debug token, then runs an ordered chain of
 * checks to decide whether to show a one-time discount offer. The offer sheet replaces the
 * activity's content and bottom bar. Its decline button reuses this class with flag 0, and the
 * shown-at preference written before the sheet is built stops the offer from appearing a second
 * time.
 */
package app.cancel

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.format.DateFormat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import app.core.Analytics
import app.core.DiagnosticsReport
import app.tasks2.ViewFactory
import androidx.core.view.ViewCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.services.RemoteConfig
import java.util.Date

/** Cancel flow actions: decline the offer (0), skip the reason (1), submit the reason (other). */
class CancelFlowAction(
    private val activity: CancelSubscriptionActivity,
    private val flag: Int,
) : () -> Unit {

    /**
     * Because the class is a () -> Unit, an instance can be passed or called directly as a click
     * handler, as onDecline does further down.
     */
    override fun invoke() {
        when (flag) {
            0 -> {
                RetentionReminders.trackEvent("cancel_offer_decline", "via" to "button")
                activity.goToStore("decline")
            }
            1 -> {
                RetentionReminders.trackEvent(
                    "cancel_reason_skip", "selected" to activity.selectedReason?.id,
                )
                activity.goToStore("skip")
            }
            else -> {
                // Submitting with no selected reason returns at once: no event, no report, no
                // toast and no navigation.
                val reason = activity.selectedReason ?: return
                // The stored comment is trimmed and each whitespace run becomes one space, so "
                // too\n\n pricey " becomes "too pricey"; a missing entry becomes an empty string.
                val text = activity.reasonTexts[reason]
                    ?.trim()
                    ?.replace(Regex("\\s+"), " ")
                    .orEmpty()
                // The comment is kept only for a reason that asks for text and only when it is
                // non-empty after cleaning, cut to its first 500 characters. Otherwise clipped is
                // null, so has_text is false and the body shows "(none)".
                val clipped = if (reason.asksText && text.isNotEmpty()) {
                    text.take(500)
                } else null
                RetentionReminders.trackEvent(
                    "cancel_reason_submit",
                    "reason" to reason.id,
                    "has_text" to (clipped != null),
                    "text" to clipped,
                )
                val reasonId = reason.id
                val reasonLabel = activity.getReasonLabel(reason)
                val productId = activity.sku
                val state = activity.renewalState()
                // Only a positive trialEnd is read as a timestamp. Zero or a negative value
                // leaves the trial part out of the body.
                val trialEnd = if (activity.trialEnd > 0L) {
                    Date(activity.trialEnd).toString()
                } else null
                // The diagnostics text goes at the end of the body, after a blank line.
                val diagnostics = DiagnosticsReport.buildDiagnosticsReport(activity)
                // Example body: "Cancel reason: Label (id)\nComment: too pricey\nSubscription:
                // sku, state, trial ends …\n\n" followed by the diagnostics. A null sku prints
                // "unknown".
                val body = buildString {
                    append("Cancel reason: ")
                        .append(reasonLabel)
                        .append(" (")
                        .append(reasonId)
                        .append(")\n")
                        .append("Comment: ")
                        .append(clipped ?: "(none)")
                        .append('\n')
                    append("Subscription: ")
                        .append(productId ?: "unknown")
                        .append(", ")
                        .append(state)
                    if (trialEnd != null) {
                        append(", trial ends ").append(trialEnd)
                    }
                    append("\n\n")
                        .append(diagnostics)
                }
                val appContext = activity.applicationContext
                // A null token never equals the debug string, so it takes the send path below.
                if (activity.token == "debug-token") {
                    // Dev path - nothing is sent, the report shows in the log.
                    Log.i("CancelFlow", "feedback (debug, not sent):\n$body")
                } else {
                    // The result callback logs the sent flag through Analytics with the
                    // application context captured above.
                    DiagnosticsReport.sendMessage(body, "pianocompanion_cancel") { sent ->
                        Analytics.track(appContext, "cancel_feedback_sent", "ok" to sent)
                    }
                }
                // The thank-you toast shows on both paths and does not wait for the send result.
                Toast.makeText(activity, R.string.cancel_thanks, Toast.LENGTH_SHORT).show()
                val offer = activity.offerDetails
                // Percent off, rounded down by toInt: a price of 9.99 and an offer price of 4.99
                // give 4.99 / 9.99 * 100 = 49.95, so 49. A missing offer, a non-positive amount,
                // or an offer price not below the price all give 0.
                val discountPct = if (offer != null) {
                    val price = offer.priceAmount
                    val discountPrice = offer.discountPriceAmount
                    if (price > 0.0 && discountPrice > 0.0 && discountPrice < price) {
                        ((price - discountPrice) / price * 100).toInt()
                    } else {
                        0
                    }
                } else {
                    0
                }
                val wasActive = activity.autoRenewing
                // Any positive timestamp stored under offer_shown_at counts as already shown; the
                // offer branch below writes it.
                val alreadyShown = activity.getSharedPreferences("cancel_flow", Context.MODE_PRIVATE)
                    .getLong(
                        "offer_shown_at",
                        0L,
                    ) > 0L
                // If reading the remote switch throws, the offer counts as switched off rather
                // than taking the default of true.
                val configured = try {
                    RemoteConfig.instance
                        .getBoolean("cancel_flow_offer_enabled", true)
                } catch (e: Throwable) {
                    false
                }
                val tokenReady = activity.token != null
                val policyReady = activity.offerStatus
                val policyOffer = activity.offer
                val catalogReady = activity.catalogReady
                // The checks run in this order and the first match names the skip reason. A
                // renewing user who has already seen the offer gets "shown_before" even when the
                // token is also missing. Null means every check passed.
                val skipReason: String? = when {
                    !wasActive -> "not_renewing"
                    alreadyShown -> "shown_before"
                    !configured -> "switch_off"
                    !tokenReady -> "no_token"
                    policyReady == OfferStatus.PENDING -> "policy_pending"
                    // Catching a null policyOffer here lets the next branch read offerId on a
                    // value known to be non-null.
                    policyReady == OfferStatus.UNREACHABLE || policyOffer == null -> "policy_unreachable"
                    policyOffer.offerId == null -> "policy_none"
                    !catalogReady -> "catalog_not_ready"
                    discountPct <= 0 -> "no_offer"
                    else -> null
                }
                // The offer == null test lets the else branch use offer as non-null. A null offer
                // already gives discountPct 0, so by this point skipReason is set in that case
                // too.
                if (skipReason != null || offer == null) {
                    val key = skipReason ?: "no_offer"
                    RetentionReminders.trackEvent(
                        "cancel_offer_skipped",
                        "why" to key,
                        *activity.offerEventProps(),
                    )
                    // Whenever the offer is skipped, the flow goes straight to the store, tagged
                    // "reason".
                    activity.goToStore("reason")
                } else {
                    activity.step = CancelSubscriptionActivity.Step.OFFER
                    // The shown time is saved before the sheet is built, so a later submit that
                    // reads these preferences stops at "shown_before". apply() writes in the
                    // background.
                    activity.getSharedPreferences("cancel_flow", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("offer_shown_at", System.currentTimeMillis())
                        .apply()
                    RetentionReminders.trackEvent(
                        "cancel_offer_shown",
                        "discount_percent" to discountPct,
                        "price" to offer.price,
                        "offer_price" to offer.discountPrice,
                        "reason" to activity.selectedReason?.id,
                        "state" to activity.renewalState(),
                        *activity.offerEventProps(),
                    )
                    // The sheet replaces everything in content; the bottom bar is cleared on its
                    // own further down.
                    activity.content.removeAllViews()
                    val sheet = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        background = ViewFactory.createRippleBackground(
                            activity,
                            R.color.pc_sand,
                            R.color.pc_sand_stroke,
                            16f,
                        )
                        setPadding(
                            activity.dpToPx(20f),
                            activity.dpToPx(20f),
                            activity.dpToPx(20f),
                            activity.dpToPx(20f),
                        )
                    }
                    sheet.addView(
                        ViewFactory.createCaptionView(activity, R.string.cancel_offer_eyebrow).apply {
                            gravity = Gravity.CENTER
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                        },
                    )
                    sheet.addView(
                        ViewFactory.createTextView(activity, 24f, R.color.pc_ink, medium = false).apply {
                            // The headline is formatted with the computed percent, for example 49
                            // from the example above.
                            this.text = activity.getString(R.string.cancel_offer_title, discountPct)
                            gravity = Gravity.CENTER
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            ViewCompat.setAccessibilityHeading(this, true)
                        },
                        ViewFactory.createFullWidthParams().apply { topMargin = activity.dpToPx(8f) },
                    )
                    sheet.addView(
                        ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft).apply {
                            // Only the TOO_EXPENSIVE reason gets the price-specific subline; every
                            // other reason shares the generic one.
                            setText(
                                if (activity.selectedReason == CancelReason.TOO_EXPENSIVE) {
                                    R.string.cancel_offer_sub_price
                                } else {
                                    R.string.cancel_offer_sub
                                },
                            )
                            gravity = Gravity.CENTER
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                        },
                        ViewFactory.createFullWidthParams().apply { topMargin = activity.dpToPx(6f) },
                    )
                    // The price moment: crossed-out current, new price loud.
                    val priceRow = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(
                            ViewFactory.createTextView(activity, 20f, R.color.pc_ink_muted).apply {
                                this.text = offer.price
                                // The strike-through flag is ORed into the existing paint flags,
                                // so the flags already set on the view stay in place.
                                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            },
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            ).apply { marginEnd = activity.dpToPx(10f) },
                        )
                        addView(
                            ViewFactory.createTextView(activity, 34f, R.color.pc_ink, medium = false).apply {
                                this.text = offer.discountPrice
                            },
                        )
                    }
                    sheet.addView(
                        priceRow,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply { topMargin = activity.dpToPx(16f) },
                    )
                    // The price line formats the offer price first and the current price second,
                    // as display strings rather than amounts.
                    sheet.addView(
                        ViewFactory.createTextView(activity, 13f, R.color.pc_ink).apply {
                            setText(
                                activity.getString(
                                    R.string.exit_offer_price_line,
                                    offer.discountPrice,
                                    offer.price,
                                ),
                            )
                            gravity = Gravity.CENTER
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                        },
                        ViewFactory.createFullWidthParams().apply {
                            topMargin = activity.dpToPx(6f)
                        },
                    )
                    activity.content.addView(
                        sheet,
                        ViewFactory.createFullWidthParams().apply { topMargin = activity.dpToPx(4f) },
                    )
                    // The trial end date while a trial is still running,
                    // otherwise the generic renewal note.
                    val trialLine = if (activity.trialEnd > System.currentTimeMillis()) {
                        // Only a future trialEnd shows the dated trial note. The body check
                        // above accepts any positive value, past ones included.
                        val whenIs = DateFormat.getLongDateFormat(activity).format(Date(activity.trialEnd))
                        activity.getString(R.string.cancel_offer_trial_note, whenIs)
                    } else {
                        activity.getString(R.string.cancel_offer_renewal_note)
                    }
                    activity.content.addView(
                        ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft).apply {
                            this.text = trialLine
                        },
                        ViewFactory.createFullWidthParams().apply { topMargin = activity.dpToPx(16f) },
                    )
                    // The bottom bar is emptied before the keep and decline buttons are added.
                    activity.bottomBar.removeAllViews()
                    // The keep label also carries discountPct, and the click passes these offer
                    // details to onKeepClicked.
                    activity.bottomBar.addView(
                        activity.createPillButton(
                            activity.getString(R.string.cancel_offer_keep, discountPct),
                        ) { activity.onKeepClicked(offer) },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            activity.dpToPx(52f),
                        ),
                    )
                    // Decline reuses flag 0, so tapping it logs cancel_offer_decline with via
                    // "button" and opens the store tagged "decline".
                    val onDecline = CancelFlowAction(activity, 0)
                    activity.bottomBar.addView(
                        Button(activity).apply {
                            this.text = activity.getString(R.string.cancel_offer_decline)
                            isAllCaps = false
                            setTextColor(activity.color(R.color.pc_ink))
                            textSize = 16f
                            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                            // Clearing stateListAnimator removes the platform Button's default
                            // press elevation animation.
                            stateListAnimator = null
                            background = ViewFactory.createRippleBackground(
                                activity,
                                R.color.pc_surface_subtle,
                                0,
                                999f,
                            )
                            setOnClickListener { onDecline() }
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            activity.dpToPx(52f),
                        ).apply { topMargin = activity.dpToPx(8f) },
                    )
                    activity.bottomBar.addView(
                        ViewFactory.createTextView(activity, 12f, R.color.pc_ink_muted).apply {
                            // The store name is passed in as a format argument rather than being
                            // part of the string resource.
                            this.text = activity.getString(R.string.cancel_offer_decline_note, "Google Play")
                            gravity = Gravity.CENTER
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                        },
                        ViewFactory.createFullWidthParams().apply { topMargin = activity.dpToPx(6f) },
                    )
                }
            }
        }
    }
}
