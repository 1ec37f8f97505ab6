/*
 * Builds the app's Android views in code: text views, section headers, list rows, icons and
 * dividers, plus the rounded ripple backgrounds and layout params they use. Sizes are given in dp
 * and converted through dpToPx against the context's display metrics, and color arguments are
 * color resource ids resolved with ContextCompat. Larger builders compose smaller ones:
 * createListItem combines createRippleBackground, createTextView, createChevronIcon and
 * createWeightedParams, and the section headers reuse createTextView and
 * createWhiteRippleBackground. Click handlers are wrapped in CallbackClickListener or
 * TaggedClickListener with kind 0, which only run the given callback.
 */
package app.tasks2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import kotlin.math.max

internal object ViewFactory {

    /**
     * Makes the view clickable and focusable and uses the label as its content description. It
     * also installs an accessibility delegate that reports the Button class name.
     */
    fun View.makeAccessibleClickable(label: CharSequence) {
        setClickable(true)
        setFocusable(true)
        contentDescription = label
        // Screen readers announce the view as a button.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = android.widget.Button::class.java.name
            }
        })
    }

    /**
     * Builds a rounded background whose ripple color comes from R.color.pc_ripple. A strokeColor
     * of 0 means no border. The radius is in dp, so 16 dp at density 2.0 gives a 32 px corner.
     */
    fun createRippleBackground(
        context: Context,
        fillColor: Int,
        strokeColor: Int,
        cornerRadius: Float
    ): RippleDrawable {

        val normalDrawable = GradientDrawable().apply {
            setCornerRadius(dpToPx(context, cornerRadius).toFloat())
            setColor(ContextCompat.getColor(context, fillColor))

            if (strokeColor != 0) {
                // dpToPx truncates, so 1 dp on a display with a density below 1.0 would give a 0
                // px stroke. The max keeps the border at least 1 px wide.
                val strokeWidth = max(1, dpToPx(context, 1.0f))
                setStroke(
                    strokeWidth,
                    ContextCompat.getColor(context, strokeColor)
                )
            }
        }

        // The mask shares the corner radius, which keeps the ripple inside the rounded shape. Only
        // its shape and opacity matter, so plain white works.
        val maskDrawable = GradientDrawable().apply {
            setCornerRadius(dpToPx(context, cornerRadius).toFloat())
            setColor(Color.WHITE)
        }

        return RippleDrawable(
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.pc_ripple)
            ),
            normalDrawable,
            maskDrawable
        )
    }

    /**
     * The same background with the corner radius fixed at 16 dp, the radius that createListItem
     * also passes explicitly.
     */
    fun createDefaultRippleBackground(
        context: Context,
        fillColor: Int,
        strokeColor: Int
    ): RippleDrawable {

        return createRippleBackground(
            context, fillColor, strokeColor, 16.0f
        )
    }

    /**
     * Ripple-only background. The content layer is null, so the view stays transparent until
     * pressed, and the ripple is clipped to the rounded white mask.
     */
    fun createWhiteRippleBackground(context: Context, cornerRadius: Float): RippleDrawable {

        val maskDrawable = GradientDrawable().apply {
            setCornerRadius(dpToPx(context, cornerRadius).toFloat())
            setColor(Color.WHITE)
        }

        return RippleDrawable(
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.pc_ripple)
            ),
            null,
            maskDrawable
        )
    }

    /**
     * The size is in sp because the TextView textSize setter takes scaled pixels. When both bold
     * and medium are true, bold wins because the when checks it first. Locale direction and start
     * alignment make right-to-left layouts line up correctly.
     */
    fun createTextView(
        context: Context,
        sizeSp: Float,
        colorRes: Int,
        bold: Boolean = false,
        medium: Boolean = false
    ): TextView {

        return TextView(context).apply {
            textSize = sizeSp
            setTextColor(ContextCompat.getColor(context, colorRes))

            setTypeface(
                when {
                    bold -> Typeface.DEFAULT_BOLD
                    medium -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    else -> Typeface.DEFAULT
                }
            )

            includeFontPadding = true
            textDirection = View.TEXT_DIRECTION_LOCALE
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
    }

    /**
     * Small, all-caps, muted heading with wide letter spacing, 24 dp above and 8 dp below, marked
     * as an accessibility heading. Its LinearLayout params assume a LinearLayout parent.
     */
    fun createCaptionView(
        context: Context,
        textRes: Int
    ): TextView {

        return createTextView(
            context,
            12.0f,
            R.color.pc_ink_muted,
            bold = true
        ).apply {
            setText(textRes)
            isAllCaps = true
            letterSpacing = 0.08f

            layoutParams = createFullWidthParams().apply {
                topMargin = dpToPx(context, 24.0f)
                bottomMargin = dpToPx(context, 8.0f)
            }

            ViewCompat.setAccessibilityHeading(this, true)
        }
    }

    /**
     * Passing 0 and null leaves out the action button, so only the title is shown.
     */
    fun createSectionHeader(
        context: BaseActivity,
        textRes: Int
    ): LinearLayout {

        return createSectionHeaderWithAction(
            context,
            textRes,
            0,
            null
        )
    }

    fun createSectionHeaderWithAction(
        context: BaseActivity,
        titleRes: Int,
        actionRes: Int,
        onAction: (() -> Unit)?
    ): LinearLayout {

        // A bold 19 sp title fills the free width through weighted params. The 40 dp minimum
        // height applies even when no action is added.
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            layoutParams = createFullWidthParams().apply {
                topMargin = dpToPx(context, 24.0f)
                bottomMargin = dpToPx(context, 8.0f)
            }

            minimumHeight = dpToPx(context, 40.0f)

            addView(
                createTextView(
                    context,
                    19.0f,
                    R.color.pc_ink,
                    bold = true
                ).apply {
                    setText(titleRes)
                    ViewCompat.setAccessibilityHeading(this, true)
                },
                createWeightedParams()
            )

            // The action button is only shown when both its label and its callback are given
            if (actionRes != 0 && onAction != null) {

                // The 48 dp minimum width and height give the action a touch target of at least 48
                // by 48 dp, even for short labels. A click runs onAction through
                // CallbackClickListener kind 0.
                addView(
                    createTextView(
                        context,
                        15.0f,
                        R.color.pc_amber_text,
                        medium = true
                    ).apply {
                        setText(actionRes)
                        gravity = Gravity.CENTER
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        minWidth = dpToPx(context, 48.0f)
                        minHeight = dpToPx(context, 48.0f)

                        setPadding(
                            dpToPx(context, 8.0f),
                            0,
                            dpToPx(context, 4.0f),
                            0
                        )

                        background = createWhiteRippleBackground(context, 12.0f)
                        setOnClickListener(CallbackClickListener(0, onAction))
                        isFocusable = true
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * Builds a tappable card row on a 16 dp rounded surface with a hairline border. The row holds
     * a 48 dp frame with a centered 32 dp icon, a weighted column with the title and an optional
     * description, and a trailing 20 dp chevron.
     */
    fun createListItem(
        context: BaseActivity,
        icon: Drawable,
        title: String,
        description: String?,
        onClick: () -> Unit
    ): LinearLayout {

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dpToPx(context, 72.0f)

            val padPx = dpToPx(context, 12.0f)
            setPadding(padPx, padPx, padPx, padPx)

            background = createRippleBackground(
                context,
                R.color.pc_surface,
                R.color.pc_hairline,
                16.0f
            )

            layoutParams = createFullWidthParams().apply {
                bottomMargin = dpToPx(context, 8.0f)
            }

            // TaggedClickListener kind 0 only runs onClick; kind 2 would also call
            // ClickFeedback.perform.
            setOnClickListener(TaggedClickListener(0, onClick))
        }

        val iconFrame = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dpToPx(context, 48.0f),
                dpToPx(context, 48.0f)
            )

            // Hides the frame and its icon from accessibility, because the row's content
            // description already speaks the text.
            importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }

        iconFrame.addView(
            ImageView(context).apply {
                setImageDrawable(icon)
                scaleType = ImageView.ScaleType.FIT_CENTER
            },
            FrameLayout.LayoutParams(
                dpToPx(context, 32.0f),
                dpToPx(context, 32.0f),
                Gravity.CENTER
            )
        )

        row.addView(iconFrame)

        val textColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val start = dpToPx(context, 12.0f)
            val end = dpToPx(context, 8.0f)
            setPadding(start, 0, end, 0)
        }

        textColumn.addView(
            createTextView(
                context,
                16.0f,
                R.color.pc_ink,
                medium = true
            ).apply {
                text = title
            }
        )

        // A null or empty description adds no second line. A longer description is cut at two
        // lines with an ellipsis.
        if (!description.isNullOrEmpty()) {

            textColumn.addView(
                createTextView(
                    context,
                    14.0f,
                    R.color.pc_ink_soft
                ).apply {
                    text = description
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }
            )
        }

        row.addView(textColumn, createWeightedParams())

        row.addView(
            createChevronIcon(
                context,
                R.color.pc_ink_soft,
                20.0f
            )
        )

        // The title and description are joined with a period. For example, title Scales and
        // description Major and minor are spoken as Scales. Major and minor; with no description,
        // only the title is spoken.
        val spokenDescription =
            if (description.isNullOrEmpty()) title
            else "$title. $description"

        row.makeAccessibleClickable(spokenDescription)

        return row
    }

    /**
     * The width is a fixed 1 px rather than a dp value, so the divider stays one pixel thin at any
     * density; only the height is converted from dp.
     */
    fun createDivider(
        context: Context,
        heightDp: Float
    ): View {

        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                1,
                dpToPx(context, heightDp)
            )
        }
    }

    fun createIconView(
        context: Context,
        icon: Drawable,
        sizeDp: Float
    ): ImageView {

        return ImageView(context).apply {
            setImageDrawable(icon)
            scaleType = ImageView.ScaleType.FIT_CENTER

            layoutParams = LinearLayout.LayoutParams(
                dpToPx(context, sizeDp),
                dpToPx(context, sizeDp)
            )

            // Marked not important for accessibility, so screen readers skip the icon as
            // decoration.
            importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    fun createChevronIcon(
        context: Context,
        tintRes: Int,
        sizeDp: Float
    ): ImageView {

        // The !! throws a NullPointerException if the chevron drawable cannot be loaded. The
        // drawable is tinted before it is placed in an icon view.
        return createIconView(
            context,
            tintDrawable(
                context,
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_chevron_end
                )!!,
                tintRes
            ),
            sizeDp
        )
    }

    /**
     * The same rounded fill as createRippleBackground's content layer, but with no border and no
     * ripple.
     */
    fun createRoundedBackground(
        context: Context,
        fillColor: Int,
        cornerRadius: Float
    ): GradientDrawable {

        return GradientDrawable().apply {
            setCornerRadius(dpToPx(context, cornerRadius).toFloat())
            setColor(ContextCompat.getColor(context, fillColor))
        }
    }

    fun createFullWidthParams(): LinearLayout.LayoutParams {

        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Zero width with weight 1 makes a LinearLayout child take the horizontal space left after its
     * fixed-size siblings, as the header title and the list row's text column do.
     */
    fun createWeightedParams(): LinearLayout.LayoutParams {

        return LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )
    }

    /**
     * Converts using the display density and truncates toward zero. For example, 12 dp at density
     * 2.625 is 31.5, which becomes 31 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {

        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    fun tintDrawable(
        context: Context,
        drawable: Drawable,
        colorRes: Int
    ): Drawable {

        // mutate gives this drawable its own state, so the tint does not recolor other drawables
        // loaded from the same resource. wrap lets DrawableCompat tinting work on older platform
        // versions.
        return DrawableCompat.wrap(drawable.mutate()).also {
            DrawableCompat.setTint(
                it,
                ContextCompat.getColor(context, colorRes)
            )
        }
    }
}
