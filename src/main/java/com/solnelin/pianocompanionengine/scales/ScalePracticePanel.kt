/*
 * Builds a bottom sheet of options for practising a scale and keeps a summary of the resulting
 * exercise up to date. Each option is read from the "scale_practice" preferences with a default
 * and clamped to its range, and savePref writes it back under its key. chipRow and tempoButton
 * create the controls. Chip highlights are set by closures in refreshListeners, so they change
 * only when refresh runs. refresh builds a ScalePracticeSpec from the current options through
 * buildFingeringRequest and passes it to ScaleCharts.build to get the note count and length. The
 * lateinit views must be assigned before the first call to refresh.
 */
package com.solnelin.pianocompanionengine.scales

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.edit
import com.google.android.material.bottomsheet.BottomSheetDialog
import compat.ColorResolver
import androidx.core.view.ViewCompat
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.Scale
import practice.HandChoice
import practice.ScaleCharts
import practice.ScaleDirection
import practice.ScalePracticeSpec
import kotlin.math.ceil
import kotlin.math.roundToInt

class ScalePracticePanel(
    activity: ScaleLookupFragmentActivity,
    val scale: Scale,
    val title: String,
    val rightHandNotes: IntArray?,
    val leftHandNotes: IntArray?
) {
    companion object {
        /**
         * The stored "hands" int is an index into this list, as "pattern" is into patternOptions,
         * so reordering either list changes what saved values mean.
         */
        val handOptions = listOf(HandChoice.RIGHT, HandChoice.LEFT, HandChoice.BOTH)
        val patternOptions = listOf(ScaleDirection.UP_DOWN, ScaleDirection.UP, ScaleDirection.DOWN)
        // Start octave is the OCTAVE NUMBER (C_n when the scale starts on its tonic): 2,3,4,5.
        val START_OCTAVES = listOf(2, 3, 4, 5)
        val RHYTHMS = listOf("\u2669", "\u266B", "\u266A\u266A\u266A", "\u266C")


    }

    val activity: Activity = activity
    val prefs = activity.getSharedPreferences("scale_practice", Context.MODE_PRIVATE)
    /**
     * The default, 0, is RIGHT. An out-of-range stored value is clamped, so a stored 7 gives BOTH.
     */
    var hands = handOptions[prefs.getInt(
        "hands", 0
    ).coerceIn(0, handOptions.size - 1)]
    /**
     * Number of octaves, from 1 to 4, default 1.
     */
    var octaves = prefs.getInt("octaves", 1).coerceIn(1, 4)
    /**
     * Clamping uses the first and last options, so it assumes START_OCTAVES is ascending and
     * has no gaps.
     */
    var startOctave = prefs.getInt(
        "start_octave", 4
    ).coerceIn(START_OCTAVES.first(), START_OCTAVES.last())
    var pattern = patternOptions[prefs.getInt(
        "pattern", 0
    ).coerceIn(0, patternOptions.size - 1)]
    /**
     * Notes per beat, from 1 to 4, default 1.
     */
    var notesPerBeat = prefs.getInt("per_beat", 1).coerceIn(1, 4)
    /**
     * Tempo is held within 30 to 200, default 72, and tempoButton clamps to the same range.
     */
    @JvmField
    var tempo = prefs.getInt("tempo", 72).coerceIn(30, 200)

    lateinit var tempoValue: TextView
    lateinit var tempoBar: SeekBar
    lateinit var fingerLine: TextView
    lateinit var summary: TextView
    /** The bottom sheet the practice options are shown in. */
    val sheet = BottomSheetDialog(activity)
    /** The start button (app.tasks.ClickHandler kind 10) dismisses the sheet before the practice screen opens. */
    val player get() = sheet
    /**
     * chipRow adds one closure per row, and each refresh runs them all first.
     */
    val refreshListeners = ArrayList<() -> Unit>()

    /**
     * Small bold all-caps heading, flagged as an accessibility heading.
     */
    fun label(text: String): TextView {
        return TextView(activity).apply {
            this.text = text
            setTextColor(ColorResolver.getColor(activity, R.color.pc_ink_muted))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = Typeface.DEFAULT_BOLD
            isAllCaps = true
            letterSpacing = 0.08f
            ViewCompat.setAccessibilityHeading(this, true)
        }
    }

    /**
     * A card holding a heading and the given views, each 10dp below the last. Its own LinearLayout
     * params give it a 12dp top margin, so it must be added to a LinearLayout.
     */
    fun section(@StringRes titleRes: Int, vararg content: View): LinearLayout {
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(14), dp(14), dp(14))
            background = GradientDrawable().apply {
                setColor(ColorResolver.getColor(activity, R.color.pc_surface))
                cornerRadius = dp(14).toFloat()
            }
            addView(label(activity.getString(titleRes)))
            content.forEach {
                addView(it, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dp(10) })
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(12) }
        }
    }

    /**
     * Truncates instead of rounding: 14dp at density 2.75 is 38.5, which gives 38px.
     */
    fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    /**
     * Returns an empty list if reading or normalising the formula throws.
     */
    fun noteNames(): List<String> {
        return try {
            scale.formula.map { ChordFormatter.normalizeAccidentals(it.name) }
        } catch (ignored: Exception) {
            emptyList()
        }
    }

    fun refresh(updateTempoBar: Boolean) {
        refreshListeners.forEach { it.invoke() }
        tempoValue.text = "\u2669 = $tempo"
        // The bar moves in steps of 2 from 30: tempo 72 gives progress 21, and an odd tempo such
        // as 31 rounds down to 0. The bar is set only when updateTempoBar is true, so a caller can
        // leave its position as it is.
        if (updateTempoBar) tempoBar.progress = (tempo - 30) / 2

        val request = buildFingeringRequest()
        val set = ScaleCharts.build(request, title)

        fun notesText(notes: IntArray?): String =
            if (notes != null && notes.isNotEmpty()) notes.joinToString(" ") else "\u2026"

        // One line per hand in use: RIGHT shows only the right hand, LEFT only the left, and BOTH
        // shows two lines. A hand without notes gets a placeholder.
        val fromLines = listOf(
            if (hands != HandChoice.LEFT) activity.getString(R.string.practice_hands_right) + "   " + notesText(rightHandNotes) else null,
            if (hands != HandChoice.RIGHT) activity.getString(R.string.practice_hands_left) + "   " + notesText(leftHandNotes) else null
        ).filterNotNull()
        fingerLine.text = fromLines.joinToString("\n")

        // lastTick is divided by 1000 and rounded up, so 12300 gives 13.
        val seconds = ceil(set.song.lastTick / 1000.0).roundToInt()
        summary.text = activity.getString(
            R.string.scale_practice_summary,
            set.song.notes.size,
            seconds
        )
    }

    /**
     * The key must match the one read above for the value to come back on the next opening.
     */
    fun savePref(value: Int, key: String) {
        prefs.edit { putInt(key, value) }
    }

    /**
     * Each label gets an equal-width cell that reports its index to onClick. selectedIndex is read
     * on every refresh to mark the matching cell as selected.
     */
    fun chipRow(labels: List<String>, onClick: (Int) -> Unit, selectedIndex: () -> Int): LinearLayout {
        val row = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            background = GradientDrawable().apply {
                setColor(ColorResolver.getColor(activity, R.color.pc_surface_subtle))
                cornerRadius = dp(10).toFloat()
            }
            setPadding(dp(3), dp(3), dp(3), dp(3))
        }
        val cells = labels.mapIndexed { index, label ->
            TextView(activity).apply {
                text = label
                gravity = Gravity.CENTER
                minHeight = dp(40)
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(dp(4), 0, dp(4), 0)
                setOnClickListener { onClick(index) }
                row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        refreshListeners += {
            val selected = selectedIndex()
            cells.forEachIndexed { index, cell -> cell.isSelected = index == selected }
        }
        return row
    }

    fun buildFingeringRequest(): ScalePracticeSpec {
        val semitones = scale.getNoteValues()
        // Start octave n and root pitch class p give (n + 1) * 12 + p, so octave 4 with root 2
        // gives 62. mod keeps a negative root value within 0 to 11.
        val lowestPitch = (startOctave + 1) * 12 + if (semitones.isNotEmpty()) semitones[0].mod(12) else 0
        // For example, note values 2,4,6,7,9,11,13,14 shift to 0,2,4,5,7,9,11,12 and the 12 is
        // dropped. The hand fingerings are joined with no separator.
        return ScalePracticeSpec(
            // Intervals from the root within the octave: the note values less the closing octave.
            semitones.map { it - semitones[0] }.filter { it < 12 }.toIntArray(),
            lowestPitch,
            octaves,
            pattern,
            hands,
            notesPerBeat,
            tempo,
            rightHandNotes?.joinToString(""),
            leftHandNotes?.joinToString("")
        )
    }

    /**
     * Steps the tempo by delta, clamps it to 30..200, and refreshes with the bar updated. The
     * content description is the tempo string followed by this button's text.
     */
    fun tempoButton(delta: Int, text: String): TextView = TextView(activity).apply {
        this.text = text
        setTextColor(ColorResolver.getColor(activity, R.color.pc_ink))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        gravity = Gravity.CENTER
        background = GradientDrawable().apply {
            setColor(ColorResolver.getColor(activity, R.color.pc_surface_subtle))
            cornerRadius = dp(18).toFloat()
        }
        contentDescription = "${activity.getString(R.string.tempo)} $text"
        layoutParams = LinearLayout.LayoutParams(dp(44), dp(36))
        setOnClickListener {
            tempo = (tempo + delta).coerceIn(30, 200)
            refresh(true)
        }
    }
}
