/*
 * Builds a freehand drawing editor entirely in code: a top bar with cancel and Done, the board
 * view, a pencil/eraser segmented control with undo and clear, a row of stamp chips and a hint
 * line. On create the drawing is loaded from StageStorage into both savedDoc and currentDoc.
 * Clearing pushes the previous currentDoc onto history before replacing it, and Done writes
 * currentDoc back to storage. Cancel compares currentDoc with savedDoc to decide whether to finish
 * at once. onSafeCreate must create the segments and the undo button before it calls setEraserMode
 * and updateUndoButton, because those methods style them.
 */
package com.solnelin.pianocompanionengine.stage

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ViewHelper
import compat.ColorResolver
import app.stage.StageDrawView
import app.stage.StageStorage
import app.stage.StrokeDrawing

/**
 * Editor for freehand stage drawings: pencil/eraser toggle, undo/clear, stamp shapes,
 * and a prompt before unsaved changes are discarded.
 */
class StageDrawActivity : BaseActivity() {

    /**
     * Created with the board surface color taken from the first three theme components, and used
     * by undo, clear and the stamp chips.
     */
    private lateinit var board: StageDrawView
    /**
     * Nullable so that updateUndoButton does nothing if it runs before the button exists.
     */
    private var undoBtn: ImageView? = null

    private lateinit var pencilSeg: TextView
    private lateinit var eraserSeg: TextView

    /**
     * Set only by setEraserMode, on segment taps and once at the end of onSafeCreate.
     */
    var eraserMode = false
        private set
    /**
     * The drawing as it is now edited. It starts as the very same instance as savedDoc, which lets
     * the discard check succeed on identity alone.
     */
    var currentDoc: StrokeDrawing = StrokeDrawing.EMPTY
    /**
     * The drawing as last loaded. It is only compared against and never changed after
     * onSafeCreate.
     */
    private var savedDoc: StrokeDrawing = StrokeDrawing.EMPTY
    // Undo history, capped at 100 entries.
    private val history = ArrayList<StrokeDrawing>()

    /**
     * Every pair becomes a string entry in the bundle, so numeric values such as stroke counts
     * must be converted to strings by the caller.
     */
    fun logEvent(name: String, vararg pairs: Pair<String, String>) {
        val params = Bundle()
        for ((k, v) in pairs) params.putString(k, v)
        Analytics.getInstance().logObjectEvent(params, this, name)
    }

    /**
     * Loads the saved strokes first, so that the open event can log their count. The views are
     * then built before the segment styling and the undo state are applied.
     */
    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        // Phones are held in portrait; tablets keep whatever orientation the system picks.
        if (!ViewHelper.isTablet(this)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        savedDoc = StageStorage.loadStrokes(this)
        currentDoc = savedDoc

        // Converts dp to pixels and truncates. At density 2.625, dp(16) = 42 and dp(3) = 7.875,
        // truncated to 7.
        fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

        val col = themeColors()
        // Scales a 0..1 component to 0..255 and truncates, so 0.5 gives 127. The palette must have
        // at least three components, or indexing throws.
        fun c(x: Float) = (x * 255).toInt()
        val surface = Color.rgb(c(col[0]), c(col[1]), c(col[2]))
        board = StageDrawView(this, this, surface)

        val root = FrameLayout(this).apply { setBackgroundColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_canvas)) }

        // Centered column, at most 720dp wide.
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val maxW = dp(720)
        val screenW = resources.displayMetrics.widthPixels
        // The column width is the smaller of 720dp and the screen width. At density 2, 720dp is
        // 1440px, so on a 1080px-wide screen the column takes the full 1080px.
        root.addView(column, FrameLayout.LayoutParams(if (maxW > screenW) screenW else maxW, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER_HORIZONTAL))
        // The system bars pad the whole screen.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Top bar: cancel · title · Done.
        val top = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPaddingRelative(dp(4), 0, dp(16), 0)
        }
        // The close button goes through the discard check rather than finishing directly.
        top.addView(createIconButton(R.drawable.ic_close, getString(R.string.cancel)) { confirmDiscardOrFinish() },
            LinearLayout.LayoutParams(dp(48), dp(48)))
        top.addView(TextView(this).apply {
            text = getString(R.string.stage_draw_title)
            setTextColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_ink))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f); setTypeface(Typeface.DEFAULT_BOLD)
            setPaddingRelative(dp(8), 0, 0, 0)
            ViewCompat.setAccessibilityHeading(this, true)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        top.addView(TextView(this).apply {
            text = getString(R.string.stage_draw_done)
            setTextColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_on_cta)); setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL)); gravity = android.view.Gravity.CENTER
            setPadding(dp(20), 0, dp(20), 0); minHeight = dp(40)
            background = RippleDrawable(
                ColorStateList.valueOf(ColorResolver.get(this@StageDrawActivity, R.color.pc_ripple)),
                GradientDrawable().apply { setColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_cta)); cornerRadius = dp(20).toFloat() },
                null,
            )
            // Done saves without comparing against savedDoc, so the drawing is written even when
            // nothing changed.
            setOnClickListener { saveAndFinish() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)))
        column.addView(top, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)))

        // Drawing board with inset padding.
        column.addView(FrameLayout(this).apply { setPadding(dp(16), dp(8), dp(16), dp(8)); addView(board, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        // Tools row: [Pencil | Eraser] segmented control · spacer · Undo · Clear.
        val tools = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPaddingRelative(dp(16), dp(4), dp(8), dp(4))
        }
        val seg = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL; setPadding(dp(3), dp(3), dp(3), dp(3))
            background = GradientDrawable().apply { setColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_surface_subtle)); cornerRadius = dp(12).toFloat() }
        }
        pencilSeg = createSegment(R.drawable.ic_draw_pencil, R.string.stage_draw_pencil) { setEraserMode(false) }
        eraserSeg = createSegment(R.drawable.ic_draw_eraser, R.string.stage_draw_eraser) { setEraserMode(true) }
        seg.addView(pencilSeg, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(42)))
        seg.addView(eraserSeg, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(42)))
        tools.addView(seg)
        // The weighted spacer pushes undo and clear to the end of the row.
        tools.addView(View(this), LinearLayout.LayoutParams(0, 1, 1f))
        // Undo is handled by the board itself. The history list only drives this button's enabled
        // state.
        undoBtn = createIconButton(R.drawable.ic_draw_undo, getString(R.string.stage_draw_undo)) { board.undo() }
        tools.addView(undoBtn, LinearLayout.LayoutParams(dp(48), dp(48)))
        tools.addView(createIconButton(R.drawable.ic_draw_clear, getString(R.string.stage_draw_clear)) {
            // Clearing an already empty drawing is a no-op, so no empty entry is ever pushed. The
            // current drawing is pushed before it is replaced, so the pre-clear strokes are what
            // gets recorded.
            if (currentDoc.strokes.isNotEmpty()) {
                pushHistory()
                currentDoc = StrokeDrawing.EMPTY
                // The document and the board are both set to EMPTY so that they stay in step.
                board.drawing = StrokeDrawing.EMPTY
            }
        }, LinearLayout.LayoutParams(dp(48), dp(48)))
        column.addView(tools)
        // Stamp shapes.
        column.addView(TextView(this).apply {
            text = getString(R.string.stage_cs_start)
            setTextColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_ink_muted)); setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTypeface(Typeface.DEFAULT_BOLD); isAllCaps = true
            letterSpacing = 0.08f
            setPaddingRelative(dp(16), dp(12), dp(16), dp(4))
        })
        column.addView(HorizontalScrollView(this).apply {
            isHorizontalScrollBarEnabled = false
            clipToPadding = false
            setPaddingRelative(dp(16), 0, dp(16), 0)
            addView(LinearLayout(this@StageDrawActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                // getValue throws if SHAPES_BY_NAME holds a name missing from this map, so every
                // shape name needs a label here.
                val labels = mapOf(
                    "heart" to R.string.stage_draw_t_heart, "smile" to R.string.stage_draw_t_smile,
                    "star" to R.string.stage_draw_t_star, "note" to R.string.stage_draw_t_note, "skull" to R.string.stage_draw_t_skull)
                for ((name, glyph) in StrokeDrawing.SHAPES_BY_NAME) {
                    addView(TextView(this@StageDrawActivity).apply {
                        text = getString(labels.getValue(name))
                        setTextColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_ink)); setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        gravity = android.view.Gravity.CENTER; minHeight = dp(40)
                        setPadding(dp(16), 0, dp(16), 0)
                        background = RippleDrawable(
                            ColorStateList.valueOf(ColorResolver.get(this@StageDrawActivity, R.color.pc_ripple)),
                            GradientDrawable().apply { setColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_surface_subtle)); cornerRadius = dp(20).toFloat() },
                            null,
                        )
                        // A chip tap hands both the glyph and its name to the board.
                        setOnClickListener { board.addCanvasStamp(glyph, name) }
                    }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply { marginEnd = dp(8) })
                }
            })
        })
        column.addView(TextView(this).apply {
            text = getString(R.string.stage_draw_hint)
            setTextColor(ColorResolver.get(this@StageDrawActivity, R.color.pc_ink_soft)); setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPaddingRelative(dp(16), dp(12), dp(16), dp(16))
        })

        setContentView(root)
        // Applies the initial pencil selection styling. It must follow the creation of pencilSeg
        // and eraserSeg, or the lateinit access throws.
        setEraserMode(false)
        updateUndoButton()
        onBackPressedDispatcher.addCallback(this) { confirmDiscardOrFinish() }
        // Logs how many strokes the loaded drawing had.
        logEvent("stage_draw_open", "strokes" to currentDoc.strokes.size.toString())
    }

    /**
     * Styles both segments in one pass. The active one gets the CTA fill with on-CTA text and icon
     * tint, and the other gets a transparent background with ink colors. Each segment's background
     * is replaced by a fresh drawable, with a 10dp radius truncated to whole pixels.
     */
    private fun setEraserMode(enabled: Boolean) {
        eraserMode = enabled
        for ((seg, active) in listOf(pencilSeg to !enabled, eraserSeg to enabled)) {
            seg.isSelected = active
            seg.setTextColor(ColorResolver.get(this, if (active) R.color.pc_on_cta else R.color.pc_ink))
            // Index 0 is the start drawable set in createSegment. The safe call skips tinting if
            // no start drawable is present.
            seg.compoundDrawablesRelative[0]?.setTint(ColorResolver.get(this, if (active) R.color.pc_on_cta else R.color.pc_ink))
            seg.background = GradientDrawable().apply {
                setColor(if (active) ColorResolver.get(this@StageDrawActivity, R.color.pc_cta) else android.graphics.Color.TRANSPARENT)
                cornerRadius = (10 * resources.displayMetrics.density).toInt().toFloat()
            }
        }
    }

    /** Borderless icon button with the given content description. */
    private fun createIconButton(icon: Int, description: String, onClick: () -> Unit): ImageView {
        return ImageView(this).apply {
            setImageResource(icon)
            imageTintList = ColorStateList.valueOf(ColorResolver.get(this@StageDrawActivity, R.color.pc_ink))
            contentDescription = description
            scaleType = ImageView.ScaleType.CENTER
            // Borderless ripple from the theme.
            val typedValue = TypedValue()
            // With resolveRefs true, resourceId points at the actual drawable behind the theme
            // attribute.
            theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
            setBackgroundResource(typedValue.resourceId)
            setOnClickListener { onClick() }
        }
    }

    private fun createSegment(iconRes: Int, labelRes: Int, onClick: () -> Unit): TextView {
        fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
        return TextView(this).apply {
            text = getString(labelRes)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = android.view.Gravity.CENTER
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            setPadding(dp(14), 0, dp(16), 0)
            // Throws if the icon cannot be loaded. mutate() gives this segment its own drawable
            // state, so tinting it in setEraserMode does not affect other uses of the same
            // resource.
            val icon = ContextCompat.getDrawable(this@StageDrawActivity, iconRes)!!.mutate()
            // Explicit bounds are required because setCompoundDrawablesRelative draws with the
            // drawable's own bounds, unlike the intrinsic-bounds variant.
            icon.setBounds(0, 0, dp(20), dp(20))
            setCompoundDrawablesRelative(icon, null, null, null)
            compoundDrawablePadding = dp(6)
            setOnClickListener { onClick() }
            // Read out as a checkable segment that is checked while selected.
            ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.isCheckable = true
                    info.isChecked = host.isSelected
                }
            })
        }
    }

    /** Converts dp to pixels. */
    fun dp(v: Int): Float = v * resources.displayMetrics.density

    /** Takes the last drawing off the undo history, or null when it is empty. */
    fun popHistory(): StrokeDrawing? {
        val last = history.removeLastOrNull() ?: return null
        updateUndoButton()
        return last
    }

    private fun updateUndoButton() {
        // With empty history the button is disabled and dimmed to 0.38 alpha; otherwise it is
        // enabled at full alpha.
        undoBtn?.let { it.isEnabled = history.isNotEmpty(); it.alpha = if (history.isEmpty()) 0.38f else 1f }
    }

    /** Confirm before abandoning unsaved edits; straight finish otherwise. */
    private fun confirmDiscardOrFinish() {
        // The identity check is the cheap path when nothing was replaced. Failing that, equal JSON
        // counts as unchanged. For example, if the saved drawing already had no strokes and clear
        // was pressed, clear returns without replacing anything, so identity still holds and the
        // activity finishes.
        if (currentDoc === savedDoc || currentDoc.toJson() == savedDoc.toJson()) finish()
        else AlertDialog.Builder(this)
            .setMessage(R.string.stage_draw_discard)
            .setPositiveButton(R.string.stage_draw_discard_yes) { _, _ -> finish() }
            .setNegativeButton(R.string.stage_draw_keep, { _, _ -> })
            .show()
    }

    private fun saveAndFinish() {
        // Saving happens before finish so the stored strokes are written while the activity is
        // still alive.
        StageStorage.saveStrokes(this, currentDoc)
        logEvent("stage_draw_apply", "strokes" to currentDoc.strokes.size.toString())
        finish()
    }

    /**
     * Appends the current drawing and trims the oldest entry once past the cap. The 101st push
     * removes index 0, leaving 100 entries, and the undo button is then refreshed.
     */
    fun pushHistory() {
        history.add(currentDoc)
        if (history.size > 100) history.removeAt(0)
        updateUndoButton()
    }

    /** Color components of the "custom" theme palette, used for the board. */
    private fun themeColors(): FloatArray = ThemeCatalog.load(this, "custom").colors.palette.first()
}
