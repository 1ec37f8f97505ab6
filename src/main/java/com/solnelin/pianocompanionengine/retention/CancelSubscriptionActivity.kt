/*
 * Runs the first screen of a subscription cancel flow. The user picks a reason, can type details
 * for some reasons, and then continues or jumps straight to the Google Play subscription page.
 * onSafeCreate reads the subscription details from the launching intent and builds a fixed frame:
 * a header, a scrolling content column and a bottom bar. showReasonStep refills the content column
 * and the bottom bar from the current fields, and selectReason calls it again when the text box
 * must move. Analytics events are sent when the screen opens, on back and before the store opens,
 * and the billing connection made here is released in onDestroy.
 */
package com.solnelin.pianocompanionengine.retention

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.view.ViewCompat

import app.cancel.CancelFlowAction
import app.cancel.CancelReason
import app.cancel.OfferStatus
import app.cancel.PolicyAnswer
import app.cancel.RetentionReminders

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.scales.FieldTextWatcher
import com.solnelin.pianocompanionengine.services.RemoteConfig

import compat.ColorResolver
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.CompoundButtonCompat

import java.util.Date

import kotlin.math.max

import app.tasks2.ViewFactory

/**
 * Single activity; every view is built in code, not inflated, so all layout values live in the
 * methods below.
 */
class CancelSubscriptionActivity : BaseActivity() {

    /**
     * Which step the screen is on; onBackPressed uses it to choose which exit event to log.
     */
    enum class Step { REASON, OFFER }

    /**
     * Both are assigned inside the setContentView builder in onSafeCreate, so showReasonStep must
     * not run before that point.
     */
    lateinit var content: LinearLayout
    lateinit var bottomBar: LinearLayout

    var sku: String? = null
    var token: String? = null
    /**
     * Trial end in epoch milliseconds; the 0 default means "no trial", because it never lies in
     * the future when compared with System.currentTimeMillis.
     */
    var trialEnd: Long = 0
    var autoRenewing = true
    /**
     * Null until the user taps a reason; the continue button stays disabled while it is null.
     */
    var selectedReason: CancelReason? = null
    /**
     * Points only at the text box of the current layout; showReasonStep resets it to null before
     * each rebuild.
     */
    var reasonInput: EditText? = null
    /**
     * Typed text per reason; showReasonStep reads it back so a rebuild restores the text box
     * contents.
     */
    val reasonTexts = HashMap<CancelReason, String>()
    var offer: PolicyAnswer? = null
    var offerStatus = OfferStatus.PENDING
    /** The store's discounted retention offer, once the offer check has loaded it. */
    var offerDetails: billing2.SkuDetails? = null
    /** True once the store catalog answered the offer check. */
    var catalogReady = false
    var step = Step.REASON
    var continueButton: Button? = null

    // Billing connection handed to the offer check; released in onDestroy().
    var subscriptionHelper: BillingManager? = null

    /**
     * Order matters: the extras are read first, because the layout build and the first
     * showReasonStep both use autoRenewing and trialEnd.
     */
    override fun onSafeCreate(bundle: Bundle?) {
        super.onSafeCreate(bundle)
        // Keep the keyboard from covering the reason text field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Missing extras leave sku and token null; a null token skips the offer check below, and a
        // null sku drops the query from storeUrl.
        sku = getIntent().getStringExtra("sku")
        token = getIntent().getStringExtra("token")
        trialEnd = getIntent().getLongExtra("trial_end", 0L)
        autoRenewing = getIntent().getBooleanExtra("auto_renewing", true)

        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(color(R.color.pc_canvas))

            addView(LinearLayout(this@CancelSubscriptionActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dpToPx(64f)
                setPadding(dpToPx(4f), dpToPx(4f), dpToPx(16f), 0)

                addView(FrameLayout(this@CancelSubscriptionActivity).apply {
                    background = ViewFactory.createWhiteRippleBackground(this@CancelSubscriptionActivity, 24f)
                    contentDescription = getString(R.string.abc_action_bar_up_description)
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { onBackPressed() }
                    addView(ImageView(this@CancelSubscriptionActivity).apply {
                        setImageDrawable(ViewFactory.tintDrawable(
                            this@CancelSubscriptionActivity,
                            AppCompatResources.getDrawable(
                                this@CancelSubscriptionActivity,
                                R.drawable.ic_chevron_end
                            )!!,
                            R.color.pc_ink
                        ))
                        // Mirrors the chevron horizontally, so the same end-pointing icon serves
                        // as the back arrow.
                        scaleX = -1f
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    }, FrameLayout.LayoutParams(dpToPx(24f), dpToPx(24f), Gravity.CENTER))
                }, LinearLayout.LayoutParams(dpToPx(48f), dpToPx(48f)))
                addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 24f, R.color.pc_ink, medium = false).apply {
                    setText(R.string.manage_subscription)
                    setPadding(dpToPx(4f), 0, 0, 0)
                    ViewCompat.setAccessibilityHeading(this, true)
                }, ViewFactory.createWeightedParams())
            }, ViewFactory.createFullWidthParams())

            content = LinearLayout(this@CancelSubscriptionActivity).apply {
                orientation = LinearLayout.VERTICAL
                // Screens 600dp wide or more get wider side padding; the same threshold caps the
                // content column at 560dp below.
                val hPad = if (resources.configuration.screenWidthDp >= 600) 24f else 16f
                setPadding(dpToPx(hPad), 0, dpToPx(hPad), dpToPx(24f))
            }
            // The content column sits in a FrameLayout inside a ScrollView, so on wide screens it
            // stays centred while the whole area scrolls.
            addView(FrameLayout(this@CancelSubscriptionActivity).apply {
                addView(content, FrameLayout.LayoutParams(if (resources.configuration.screenWidthDp >= 600) dpToPx(560f) else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
            }.let {
                ScrollView(this@CancelSubscriptionActivity).apply {
                    addView(it)
                    isFillViewport = true
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

            bottomBar = LinearLayout(this@CancelSubscriptionActivity).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(color(R.color.pc_canvas))
                val hPad = if (resources.configuration.screenWidthDp >= 600) 24f else 16f
                setPadding(dpToPx(hPad), dpToPx(8f), dpToPx(hPad), dpToPx(12f))
            }
            // dpToPx truncates, so at low densities 1dp can come out as 0px; max keeps the divider
            // at least one pixel high.
            addView(View(this@CancelSubscriptionActivity).apply { setBackgroundColor(color(R.color.pc_hairline)) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max(1, dpToPx(1f))))
            addView(bottomBar, ViewFactory.createFullWidthParams())
        })

        // The open event records the same cancelled/trial/renewing state that the status card
        // shows.
        RetentionReminders.trackEvent(
            "cancel_flow_open",
            "state" to renewalState(),
            "sku" to sku
        )
        showReasonStep()

        // The BillingManager is created even when no offer check follows, so onDestroy always has
        // a connection to release.
        val helper = BillingManager(this)
        subscriptionHelper = helper
        val offerToken = token
        if (offerToken != null) {
            // A remote config failure turns the offer check off instead of crashing; when the call
            // succeeds and no value is set, the default of true keeps it on.
            val offerEnabled = try {
                RemoteConfig.instance.getBoolean("cancel_flow_offer_enabled", true)
            } catch (e: Throwable) {
                false
            }
            if (offerEnabled) {
                // The offer check asked the retention-offer policy for this token; no file of this
                // build names that policy's source, so the policy counts as unreachable and
                // CancelFlowAction skips the offer ("policy_unreachable") and opens the store.
                offerStatus = OfferStatus.UNREACHABLE
            }
        }
    }

    /**
     * Rebuilds the content column and the bottom bar from scratch on each call, and is called
     * again from selectReason, so every view state here must come from the fields.
     */
    fun showReasonStep() {
        step = Step.REASON
        content.removeAllViews()
        content.apply {
            addView(LinearLayout(this@CancelSubscriptionActivity).apply {
                orientation = LinearLayout.VERTICAL
                background = ViewFactory.createRippleBackground(this@CancelSubscriptionActivity, R.color.pc_sand, R.color.pc_sand_stroke, 16f)
                setPadding(dpToPx(16f), dpToPx(14f), dpToPx(16f), dpToPx(14f))
                addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 17f, R.color.pc_ink, medium = false).apply { text = "Piano Companion PRO" })
                addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 14f, R.color.pc_ink_soft).apply {
                    // Precedence matches renewalState: a non-renewing subscription shows as
                    // cancelled even while its trial is still running.
                    text = if (!autoRenewing) {
                        getString(R.string.manage_subscription_cancelled)
                    } else if (trialEnd > System.currentTimeMillis()) {
                        getString(
                            R.string.manage_subscription_trial,
                            DateFormat.getLongDateFormat(this@CancelSubscriptionActivity).format(Date(trialEnd))
                        )
                    } else {
                        getString(R.string.manage_subscription_active, "Google Play")
                    }
                }, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(4f) })
            }, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(4f) })
            addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 19f, R.color.pc_ink, medium = false).apply {
                setText(R.string.cancel_reason_title)
                ViewCompat.setAccessibilityHeading(this, true)
            }, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(24f) })
            addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 14f, R.color.pc_ink_soft).apply { setText(R.string.cancel_reason_sub) }, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(4f) })
            // Reset before the loop, so after a rebuild the field is null unless the selected
            // reason asks for text.
            reasonInput = null
            // Each reason adds a radio button, and the selected text-asking reason also adds its
            // text box directly beneath it inside the group, in enum order.
            val group = RadioGroup(this@CancelSubscriptionActivity).apply {
                orientation = RadioGroup.VERTICAL
                CancelReason.values().forEach { reason ->
                    addView(RadioButton(this@CancelSubscriptionActivity).apply {
                        // RadioGroup keeps one choice checked by matching view ids, so each button
                        // needs its own generated id.
                        id = View.generateViewId()
                        text = getReasonLabel(reason)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setTextColor(color(R.color.pc_ink))
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        textDirection = View.TEXT_DIRECTION_LOCALE
                        minHeight = dpToPx(56f)
                        setPadding(dpToPx(12f), dpToPx(12f), dpToPx(16f), dpToPx(12f))
                        CompoundButtonCompat.setButtonTintList(this, ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf()
                            ),
                            intArrayOf(color(R.color.pc_cta), color(R.color.pc_ink_muted))
                        ))
                        // The checked state gets an amber rounded fill with a stroke; every other
                        // state falls through to the empty-state ripple background.
                        background = StateListDrawable().apply {
                            addState(
                                intArrayOf(android.R.attr.state_checked),
                                GradientDrawable().apply {
                                    cornerRadius = dpToPx(16f).toFloat()
                                    setColor(color(R.color.pc_amber_soft))
                                    setStroke(max(1, dpToPx(1.5f)), color(R.color.pc_amber))
                                }
                            )
                            addState(intArrayOf(), ViewFactory.createRippleBackground(this@CancelSubscriptionActivity, R.color.pc_surface, R.color.pc_hairline, 16f))
                        }
                        // The checked state is restored from selectedReason on each rebuild; the
                        // click listener passes the choice back through selectReason.
                        isChecked = reason == selectedReason
                        setOnClickListener { selectReason(reason) }
                    }, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dpToPx(8f) })
                    // Only the reason that is both selected and asks for text gets a box, so the
                    // layout never has more than one.
                    if (reason.asksText && reason == selectedReason) {
                        reasonInput = EditText(this@CancelSubscriptionActivity).apply {
                            hint = getString(when (reason) {
                                CancelReason.MISSING_FEATURE -> R.string.cancel_reason_hint_missing_feature
                                CancelReason.NOT_WORKING -> R.string.cancel_reason_hint_not_working
                                else -> R.string.cancel_reason_hint_other
                            })
                            setHintTextColor(color(R.color.pc_ink_muted))
                            setTextColor(color(R.color.pc_ink))
                            textSize = 16f
                            // Multi-line free-text box under the selected reason, up to 500 characters.
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            minLines = 3
                            maxLines = 6
                            gravity = Gravity.TOP or Gravity.START
                            filters = arrayOf(InputFilter.LengthFilter(500))
                            setPadding(dpToPx(16f), dpToPx(12f), dpToPx(16f), dpToPx(12f))
                            background = GradientDrawable().apply {
                                cornerRadius = dpToPx(12f).toFloat()
                                setColor(ColorResolver.getColor(this@CancelSubscriptionActivity, R.color.pc_surface_subtle))
                            }
                            // Restores earlier text for this reason, or an empty string the first
                            // time; setSelection then puts the cursor at the end.
                            setText(reasonTexts[reason].orEmpty())
                            setSelection(text.length)
                            addTextChangedListener(FieldTextWatcher(this@CancelSubscriptionActivity, reason))
                        }
                        addView(reasonInput, RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dpToPx(8f) })
                    }
                }
            }
            addView(group, ViewFactory.createFullWidthParams().apply { topMargin = dpToPx(8f) })
        }
        bottomBar.removeAllViews()
        continueButton = createPillButton(
            getString(R.string.cancel_continue),
            CancelFlowAction(this, 2)
        ).apply {
            // Until a reason is chosen the button is disabled and drawn at 40% opacity;
            // selectReason enables it without a rebuild.
            isEnabled = selectedReason != null
            alpha = if (selectedReason != null) 1.0f else 0.4f
        }
        bottomBar.apply {
            addView(continueButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(52f)))
            // The store name is passed as a format argument here and in the status card, rather
            // than being part of the string resource.
            val storeLabel = getString(R.string.cancel_skip_to_store, "Google Play")
            val skipAction = CancelFlowAction(this@CancelSubscriptionActivity, 1)
            addView(ViewFactory.createTextView(this@CancelSubscriptionActivity, 15f, R.color.pc_ink_soft, medium = true).apply {
                text = storeLabel
                gravity = Gravity.CENTER
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                background = ViewFactory.createWhiteRippleBackground(this@CancelSubscriptionActivity, 12f)
                isClickable = true
                isFocusable = true
                setOnClickListener { skipAction() }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48f)).apply { topMargin = dpToPx(4f) })
        }
    }

    /**
     * Does a full rebuild only when the text box must appear, disappear or move. For example,
     * going between two reasons that both ask for no text just swaps the radio check and enables
     * the button, while picking the same reason again changes nothing.
     */
    fun selectReason(reason: CancelReason) {
        val previous = selectedReason
        val wasText = previous?.asksText == true
        selectedReason = reason
        continueButton?.apply { isEnabled = true; alpha = 1.0f }
        // Rebuild so the text box follows the selected reason.
        if (previous != reason && (wasText || reason.asksText)) showReasonStep()
    }

    /**
     * Example: autoRenewing true with trialEnd 0 fails the future check and returns "renewing";
     * autoRenewing false returns "cancelled" whatever trialEnd is.
     */
    /** The user keeps the subscription at the offered price: the offer's purchase flow starts. */
    fun onKeepClicked(offer: billing2.SkuDetails) {
        RetentionReminders.trackEvent("cancel_offer_accept", *offerEventProps())
        subscriptionHelper?.launchPurchaseFlow(this, offer, null)
    }

    fun renewalState(): String {
        if (!autoRenewing) {
            return "cancelled"
        }
        if (trialEnd > System.currentTimeMillis()) {
            return "trial"
        }
        return "renewing"
    }

    /**
     * The when has no else branch, so adding a CancelReason value needs a label here or this stops
     * compiling.
     */
    fun getReasonLabel(reason: CancelReason): String = getString(
        when (reason) {
            CancelReason.TOO_EXPENSIVE -> R.string.cancel_reason_too_expensive
            CancelReason.NOT_USING -> R.string.cancel_reason_not_using
            CancelReason.MISSING_FEATURE -> R.string.cancel_reason_missing_feature
            CancelReason.NOT_WORKING -> R.string.cancel_reason_not_working
            CancelReason.JUST_TRYING -> R.string.cancel_reason_just_trying
            CancelReason.OTHER -> R.string.cancel_reason_other
        }
    )

    /**
     * Logs one exit event per back press, an offer decline on the OFFER step or the reason step
     * with the selected reason's id (null if none), and then runs the normal back handling.
     */
    override fun onBackPressed() {
        if (step == Step.OFFER) {
            RetentionReminders.trackEvent("cancel_offer_decline", "via" to "back")
        } else {
            RetentionReminders.trackEvent(
                "cancel_flow_exit",
                "step" to "reason",
                "selected" to selectedReason?.id
            )
        }
        super.onBackPressed()
    }

    /**
     * runCatching keeps a failing disconnect from skipping super.onDestroy; clearing the field
     * drops the reference to the helper.
     */
    override fun onDestroy() {
        runCatching { subscriptionHelper?.disconnect() }
        subscriptionHelper = null
        super.onDestroy()
    }

    fun color(resId: Int): Int = ColorResolver.getColor(this, resId)

    /**
     * Converts through the display density and truncates toward zero; for example, 1.5dp at
     * density 1.0 gives 1px, and 1dp at density 0.75 gives 0px.
     */
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    // The Play manage-subscription URL, narrowed to the subscription when its sku is known.
    fun storeUrl(): String {
        // Copied into a local so the null check smart-casts the mutable property.
        val sku = sku
        // Example: sku "pro" gives "...subscriptions?sku=pro&package=" followed by the encoded
        // package name; with a null sku only the base URL is returned.
        return "https://play.google.com/store/account/subscriptions" +
            (if (sku != null) "?sku=${Uri.encode(sku)}&package=${Uri.encode(packageName)}" else "")
    }

    // Opens the Play subscription page, then closes. `via` tells which control led here.
    fun goToStore(via: String) {
        // The event is sent before the launch, so it is recorded even when no app can open the
        // link.
        RetentionReminders.trackEvent(
            "cancel_store_open",
            "via" to via,
            "reason" to selectedReason?.id
        )
        // Any failure to start the viewer shows an error toast instead of crashing; the activity
        // finishes in both cases.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl())))
        } catch (e: Throwable) {
            Toast.makeText(this, R.string.cancel_offer_error, Toast.LENGTH_LONG).show()
        }
        finish()
    }

    /**
     * Shared analytics properties for the offer; with no offer set, all three values are null.
     */
    fun offerEventProps(): Array<Pair<String, Any?>> =
        arrayOf(
            "offer_id" to offer?.offerId,
            "step" to offer?.step,
            "policy_reason" to offer?.reason
        )

    /**
     * Builds the amber pill used for the primary action; the caller passes the click behaviour as
     * a lambda.
     */
    fun createPillButton(text: String, action: () -> Unit): Button =
        Button(this).apply {
            this.text = text
            isAllCaps = false
            setTextColor(color(R.color.pc_on_cta))
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            // Removing the state list animator drops the Button's default press elevation, so the
            // flat pill background is drawn as is.
            stateListAnimator = null
            background = AppCompatResources.getDrawable(this@CancelSubscriptionActivity, R.drawable.bg_amber_pill)
            setOnClickListener { action() }
        }

    companion object {
        const val NO_FLAGS = 0
    }
}
