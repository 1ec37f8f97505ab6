package androidx.appcompat.widget

import android.app.Activity
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.tasks2.DialogActionListener2
import app.tasks2.Feature2
import app.tasks2.FeatureLauncher
import app.tasks2.QuickTools
import app.tasks2.ToolSlotClickListener
import com.solnelin.pianochords.R

/**
 * The Quick tools editor (opened from the home screen and from settings): lists the home screen's
 * tool slots in [tools], lets the user change (ToolSlotClickListener kind 0), remove (kind 1) and
 * add tools (DialogActionListener2 kind 1), and on Save stores them with QuickTools.saveTools and
 * calls [onSaved]. [activity] is the activity it shows in.
 */
class QuickToolsEditor(@JvmField val activity: Activity, private val onSaved: () -> Unit) {
    @JvmField
    var tools: ArrayList<Feature2> = ArrayList(QuickTools.loadTools(activity))

    private var slotList: LinearLayout? = null
    private var addButton: Button? = null

    /** Converts [dp] to whole pixels for this activity's display. */
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.resources.displayMetrics).toInt()

    /** Shows the editor; [source] names the screen it was opened from. */
    fun show(source: String) {
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(dpToPx(24.0f), dpToPx(20.0f), dpToPx(24.0f), dpToPx(16.0f))
        val slots = LinearLayout(activity)
        slots.orientation = LinearLayout.VERTICAL
        column.addView(slots)
        val add = Button(activity)
        add.setText(R.string.add)
        add.setOnClickListener {
            // Offers the enabled tools that are not on the list yet.
            val options = QuickTools.ALL_TOOLS.filter { FeatureLauncher.isEnabled(it) && it !in tools }
            val names = options.map { activity.getString(it.label) }.toTypedArray()
            AlertDialog.Builder(activity, R.style.BrandAlertDialog)
                .setTitle(R.string.home_quick_tools)
                .setItems(names, DialogActionListener2(1, this, options))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        column.addView(add)
        slotList = slots
        addButton = add
        renderSlots()
        val scroll = ScrollView(activity)
        scroll.addView(column)
        AlertDialog.Builder(activity, R.style.BrandAlertDialog)
            .setTitle(R.string.home_quick_tools)
            .setView(scroll)
            .setPositiveButton(R.string.save) { _, _ ->
                QuickTools.saveTools(activity, tools)
                onSaved()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Renders the slots: each tool's name (tap to change it) and a remove button. */
    fun renderSlots() {
        val slots = slotList ?: return
        slots.removeAllViews()
        for (index in tools.indices) {
            val row = LinearLayout(activity)
            row.orientation = LinearLayout.HORIZONTAL
            val name = TextView(activity)
            name.setText(tools[index].label)
            name.textSize = 16f
            name.setPadding(0, dpToPx(12.0f), 0, dpToPx(12.0f))
            name.setOnClickListener(ToolSlotClickListener(this, index, 0))
            row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val remove = ImageButton(activity)
            remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            remove.contentDescription = activity.getString(R.string.delete)
            remove.setOnClickListener(ToolSlotClickListener(this, index, 1))
            row.addView(remove)
            slots.addView(row)
        }
        // At most six tools fit on the home screen.
        addButton?.isEnabled = tools.size < 6
    }
}
