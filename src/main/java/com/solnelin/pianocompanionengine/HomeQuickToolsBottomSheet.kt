/*
 * Builds the quick-tools editor in code: a title, one Remove row for each current tool and one Add
 * row for each tool that may still be added. Each button saves the changed list through
 * HomeQuickTools and calls refresh. refresh clears and rebuilds every row from the saved list, so
 * the sheet shows what is stored after each change.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.home.FeatureAvailability
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.home.HomeQuickTools

/**
 * Edits the home screen's quick tools: each current tool can be removed and each available one
 * added (up to HomeQuickTools' limit). Every change is saved at once and the list is redrawn.
 */
class HomeQuickToolsBottomSheet : BottomSheetDialogFragment() {
    /**
     * Holds the title and the rows; refresh fills it, so it must be set before refresh runs.
     */
    private lateinit var content: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = BaseActivity.dpToPx(context, 16f)
            setPadding(padding, padding, padding, padding)
        }
        refresh()
        return ScrollView(context).apply { addView(content) }
    }

    private fun refresh() {
        val context = requireContext()
        content.removeAllViews()
        content.addView(TextView(context).apply {
            setText(R.string.home_quick_tools)
            textSize = 18f
        })
        // Read afresh on each refresh. The click lambdas capture this list, and each click saves
        // it with one tool removed or added, replacing the whole stored list.
        val current = HomeQuickTools.loadTools(context)
        for (tool in current) {
            // The last remaining tool cannot be removed, so the home screen always keeps one.
            content.addView(row(getString(tool.label), R.string.remove, current.size > 1) {
                HomeQuickTools.saveTools(context, current - tool)
                refresh()
            })
        }
        // HomeQuickTools chooses the tools on offer from the current list, filtered through
        // FeatureAvailability.isAvailable.
        for (tool in HomeQuickTools.availableToolsToAdd(current, FeatureAvailability::isAvailable)) {
            content.addView(row(getString(tool.label), R.string.add, true) {
                HomeQuickTools.saveTools(context, current + tool)
                refresh()
            })
        }
    }

    private fun row(label: String, action: Int, enabled: Boolean, onClick: () -> Unit): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Width 0 with weight 1 lets the label take all the space the button leaves.
            addView(TextView(context).apply { text = label }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(context).apply {
                setText(action)
                isEnabled = enabled
                setOnClickListener { onClick() }
            })
        }
    }

    companion object {
        const val TAG = "HomeQuickToolsBottomSheet"
    }
}
