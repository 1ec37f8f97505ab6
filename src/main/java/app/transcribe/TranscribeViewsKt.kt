package app.transcribe

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/** Highlights the card at [ref]'s index and shows the selected pack's label and price on the buy button. */
internal fun updateSelection(
    cards: ArrayList<LinearLayout>,
    packs: List<CreditPack>,
    ref: Ref.IntRef,
    activity: Activity,
    buyButton: Ref.ObjectRef<MaterialButton>
) {
    // Every card is repainted on each call, so the previous highlight is cleared and only the card
    // whose index equals ref.element stays highlighted.
    cards.forEachIndexed { i, card ->
        val selected = i == ref.element
        card.background = ViewFactory.createRippleBackground(
            activity,
            if (selected) R.color.pc_amber_soft else R.color.pc_surface,
            if (selected) R.color.pc_amber else R.color.pc_hairline,
            16f
        )
        // The selected flag is set together with the background, so the view state always matches
        // the highlight.
        card.isSelected = selected
    }
    // An index outside packs, such as -1 or any index when packs is empty, leaves every card
    // unhighlighted and the button text unchanged.
    packs.getOrNull(ref.element)?.let { pack ->
        buyButton.element.text = activity.getString(
            R.string.transcribe_buy,
            packLabel(activity, pack) + " · " + pack.price
        )
    }
}

/** Builds a vertical body container with the sheet's standard padding. */
internal fun createContainer(context: Context): LinearLayout = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    // dpToPx truncates its result. At density 2.75, 24 dp gives 66 px and 12 dp gives 33 px.
    setPadding(
        dpToPx(context, 24f),
        dpToPx(context, 12f),
        dpToPx(context, 24f),
        dpToPx(context, 20f)
    )
}

/** Converts density-independent pixels to raw pixels using the display metrics. */
internal fun dpToPx(context: Context, dp: Float): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    ).toInt()

/**
 * Builds an "[drawableRes] + [heading]" info row, with [body] below the heading when given.
 */
internal fun createIconRow(
    context: Context,
    drawableRes: Int,
    heading: CharSequence,
    body: String?
): LinearLayout = LinearLayout(context).apply {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    setPadding(0, dpToPx(context, 8f), 0, dpToPx(context, 8f))

    // The !! throws if this lookup returns null, so drawableRes must name a drawable that loads.
    val icon = ViewFactory.tintDrawable(context, ContextCompat.getDrawable(context, drawableRes)!!, R.color.pc_ink)
    addView(TranscribeViews.createIconBadge(context, icon, R.color.pc_sand))

    val text = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(context, 12f), 0, 0, 0)
    }
    text.addView(ViewFactory.createTextView(context, 16f, R.color.pc_ink, bold = true).apply {
        setText(heading)
    })
    // With no body, only the heading is added and the row is one line, centred vertically on the
    // badge.
    if (body != null) {
        text.addView(ViewFactory.createTextView(context, 14f, R.color.pc_ink_soft).apply {
            setText(body)
        })
    }
    addView(text, ViewFactory.createWeightedParams())
}

/**
 * The short drag handle that tops every sheet. On a wide screen, where the sheet becomes a
 * centred dialog, it is hidden and left out of accessibility.
 */
internal fun createDivider(context: Context): View = View(context).apply {
    val resources = context.resources
    background = GradientDrawable().apply {
        cornerRadius = ViewFactory.dpToPx(context, 2f).toFloat()
        setColor(ContextCompat.getColor(context, R.color.pc_hairline))
    }
    layoutParams = LinearLayout.LayoutParams(
        dpToPx(context, 36f),
        dpToPx(context, 4f)
    ).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        bottomMargin = dpToPx(context, 16f)
    }
    // This uses the same 600 dp breakpoint as showDialog, so the handle is hidden exactly when the
    // sheet shows as a centred dialog. Change both checks together.
    val wide = resources.configuration.screenWidthDp >= 600
    visibility = if (wide) android.view.View.GONE else android.view.View.VISIBLE
    // The handle is decorative, so it is never announced, even when it is visible.
    importantForAccessibility = android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
}

/**
 * Returns the display label for a credit [pack].
 */
internal fun packLabel(context: Context, pack: CreditPack): String =
    if (pack.songs == 1) context.getString(R.string.transcribe_pack_1)
    else context.getString(R.string.transcribe_pack_n, pack.songs)

/**
 * Shows [content] in a scrollable modal: a bottom-sheet dialog on phones, a centred dialog on
 * wide screens.
 */
internal fun showDialog(activity: Activity, content: LinearLayout): AppCompatDialog {
    // This breakpoint must match createDivider. Otherwise a drag handle shows on the centred
    // dialog, or none shows on the sheet.
    val wide = activity.resources.configuration.screenWidthDp >= 600
    // All content sits in the ScrollView, so long bodies still fit on short screens.
    val scroll = ScrollView(activity).apply {
        addView(content)
    }
    val dialog: AppCompatDialog = if (wide) {
        AlertDialog.Builder(activity, R.style.BrandAlertDialog).setView(scroll).create()
    } else {
        BottomSheetDialog(activity).apply {
            setContentView(scroll)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }
    // The dialog is shown before it is returned, so callers get a live dialog they can dismiss.
    dialog.show()
    return dialog
}

/** Shows the "sign in to continue" prompt; the CTA dismisses the sheet and invokes [onSignIn]. */
internal fun showSignInDialog(activity: TranscribeActivity, onSignIn: () -> Unit) {
    val content = createContainer(activity)
    content.addView(createDivider(activity))
    content.addView(createTitle(activity, activity.getString(R.string.transcribe_confirm_title)))
    content.addView(ViewFactory.createTextView(activity, 15f, R.color.pc_ink_soft).apply {
        setText(R.string.transcribe_confirm_account)
        setPadding(0, dpToPx(activity, 8f), 0, dpToPx(activity, 16f))
    })
    val ref = Ref.ObjectRef<Dialog?>()
    content.addView(
        TranscribeViews.createPrimaryButton(
            activity,
            activity.getString(R.string.transcribe_sign_in),
            DismissDialogAction(ref, onSignIn)
        )
    )
    ref.element = showDialog(activity, content)
}

/** Creates the sheet's title TextView. */
internal fun createTitle(context: Context, text: String): TextView =
    ViewFactory.createTextView(context, 21f, R.color.pc_ink, false).apply {
        this.text = text
        ViewCompat.setAccessibilityHeading(this, true)
    }
