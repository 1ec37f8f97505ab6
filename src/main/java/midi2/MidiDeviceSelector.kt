/*
 * Puts a chip-shaped TextView at the end of the activity's toolbar that names the selected MIDI
 * input device. Tapping it opens a single-choice dialog, which saves the chosen key under
 * "midi_input_device" and passes it to onChoice. setLastNames drives the chip: it creates the chip
 * once, updates its text, or removes it when there is no summary. The layout listener swaps the
 * text for a lone coloured bullet when the full summary is wider than the chip. Every instance is
 * registered in a companion list of weak references.
 */
package midi2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Build
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.midi2.NoteNames

import com.solnelin.pianocompanionengine.ColorIds
import com.solnelin.pianocompanionengine.ResourceIds2
import com.solnelin.pianocompanionengine.StringIds2

import java.lang.ref.WeakReference

/**
 * Shows the input MIDI device in the action bar and lets the user change it.
 */
class MidiDeviceSelector(
    private val activity: Activity,
    private val onChoice: (String) -> Unit,
) {

    companion object {

        /**
         * Shows only the coloured bullet. Because the result is one character long,
         * onLayoutChanged will not mask it again.
         */
        private fun applyMasking(tv: TextView, self: MidiDeviceSelector) {
            tv.text = self.buildBulletText("●")
        }

        /**
         * When non-empty, these names replace the ones passed to setLastNames.
         */
        private var fallbackNames: List<String> = emptyList()

        fun getFallbackNames(): List<String> = fallbackNames

        private fun onChoiceLambda(
            choices: MidiChoiceBuilder.Choices,
            prefs: SharedPreferences,
            self: MidiDeviceSelector,
            t: DialogInterface,
            u: Int,
        ) {
            // u is the clicked row, so keys and names must be in the same order.
            val key = choices.keys[u]
            prefs.edit().putString("midi_input_device", key).apply()
            self.onChoice(key)
            t.dismiss()
        }

        private fun onLayoutChanged(
            self: MidiDeviceSelector,
            v: View, left: Int,
            top: Int, right: Int,
            bottom: Int, oldLeft: Int,
            oldTop: Int, oldRight: Int,
            oldBottom: Int,
        ) {
            val tv = v as TextView
            val avail = tv.width - tv.paddingLeft - tv.paddingRight
            // Measures the full displayText rather than the current text. For example, a width of
            // 200px with 18px padding on each side leaves 164px, so a summary measuring 190px gets
            // masked.
            val needed = if (tv.text.length > 1) {
                tv.paint.measureText(self.displayText.toString())
            } else 0f
            if (tv.text.length > 1 && needed > avail) {
                // Posting defers the text change until after the current layout pass instead of
                // changing it inside the layout callback.
                tv.post { applyMasking(tv, self) }
            }
        }

        private fun onSummaryClicked(self: MidiDeviceSelector, v: View) {
            self.showDeviceDialog()

        }

        /**
         * Query input devices synchronously.
         */
        @JvmStatic
        fun getInputDevices(context: Context): List<MidiChoiceBuilder.Source> {
            // MidiManager is only available from API 23, so older devices report no devices.
            if (Build.VERSION.SDK_INT < 23) return emptyList()
            val midiManager =
                context.getSystemService(Context.MIDI_SERVICE) as? MidiManager

                    ?: return emptyList()
            // Each device becomes a Source holding a key, used for saving the choice, and a label
            // for display.
            return NoteNames.listOutputDevices(midiManager).map { info ->
                info as MidiDeviceInfo
                MidiChoiceBuilder.Source(
                    NoteNames.deviceKey(info),
                    NoteNames.displayName(info),
                )
            }
        }

        /**
         * Weak references let selectors be collected; cleared entries are dropped when the next
         * instance is created.
         */
        private val liveInstances =
            mutableListOf<WeakReference<MidiDeviceSelector>>()
    }

    private var summaryView: TextView? = null

    private var lastNames: List<String> = emptyList()

    /**
     * Holds the unmasked summary so the layout listener can still measure it after the chip shows
     * only a bullet.
     */
    private var displayText: CharSequence = ""

    init {
        // Drop references to collected instances and register this one.
        liveInstances.removeAll { it.get() == null }
        liveInstances.add(WeakReference(this))
    }

    private fun createSummaryView(toolbar: Toolbar): TextView {
        val tv = TextView(activity).apply {
            setSingleLine()
            textSize = 12f
            setTextColor(ContextCompat.getColor(activity, ColorIds.colorText))
            val bg = GradientDrawable().apply {
                cornerRadius = dpToPx(12).toFloat()
                setColor(ContextCompat.getColor(activity, ColorIds.colorChipBackground))
            }
            background = bg
            setPadding(dpToPx(7), dpToPx(6), dpToPx(7), dpToPx(6))
            minHeight = dpToPx(32)
            gravity = android.view.Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true
            setOnClickListener(View.OnClickListener { onSummaryClicked(this@MidiDeviceSelector, it) })
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onLayoutChanged(
                    this@MidiDeviceSelector, v, left, top, right, bottom,
                    oldLeft, oldTop, oldRight, oldBottom,
                )
            }

        }

        val lp = Toolbar.LayoutParams(
            Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.CENTER_VERTICAL,
        ).apply {
            marginEnd = dpToPx(4)
        }

        toolbar.addView(tv, lp)
        return tv
    }

    /**
     * toInt truncates. For example, 7dp at density 2.625 gives 18.375, which becomes 18px.
     */
    private fun dpToPx(dp: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), activity.resources.displayMetrics
    ).toInt()

    /**
     * Only the first character is coloured, so summary must be non-empty or setSpan throws. Every
     * caller passes text that starts with a bullet.
     */
    private fun buildBulletText(summary: String): CharSequence {
        val span = SpannableString(summary)
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(activity, ColorIds.colorMask)),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return span
    }

    private fun showDeviceDialog() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // An empty key means no device was saved. MidiChoiceBuilder uses it to choose the
        // preselected row.
        val currentKey = prefs.getString("midi_input_device", "") ?: ""
        val devices = getInputDevices(activity)
        val defaultLabel = activity.getString(StringIds2.defaultInputDevice)
        val choices = MidiChoiceBuilder.buildChoices(
            connected = devices,
            saved = currentKey,
            allLabel = defaultLabel,
        )
        AlertDialog.Builder(activity)
            .setTitle(StringIds2.midiInputDevice)
            .setSingleChoiceItems(
                choices.names.toTypedArray<CharSequence>(),
                choices.selected,
            ) { t, u -> onChoiceLambda(choices, prefs, this, t, u) }
            .setNegativeButton(StringIds2.cancel, null)
            .show()
    }

    fun setLastNames(names: List<String>) {
        lastNames = names
        val effective = if (fallbackNames.isNotEmpty()) fallbackNames else names
        val summary = MidiChoiceBuilder.summaryLabel(effective)
        val toolbar = activity.findViewById<Toolbar>(ResourceIds2.toolbar)

        if (summary != null && toolbar != null) {
            // The chip view is created only on first use and reused after that.
            val tv = summaryView ?: createSummaryView(toolbar).also { summaryView = it }
            displayText = buildBulletText("● $summary")
            tv.text = displayText
            // The content description carries the full device list, so accessibility tools still
            // get the names when the chip shows only a bullet.
            tv.contentDescription = MidiChoiceBuilder.formatSummary(
                activity.getString(StringIds2.midiInputDevice),
                effective,
            )
        } else {
            // A null summary, or a missing toolbar, removes the chip. The next non-null summary
            // then creates a new one.
            summaryView?.let { (it.parent as? ViewGroup)?.removeView(it) }
            summaryView = null
        }
    }
}
