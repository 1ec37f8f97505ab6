/*
 * Builds a tab strip for picking how items are filtered: onCreateView creates a name tab and a
 * keys tab, and setupTabs may later add a third, staff tab. tabIndexMap maps each tab position to
 * the filter index that selectedTabType returns. onSaveInstanceState stores the selected position
 * under currentTabKey, and onCreateView restores it. currentTab keeps the restored value so
 * setupTabs can reselect the staff tab once that tab exists. onCreateView must run before any
 * other method here, because each of them dereferences tabLayout with !!.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Color
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solnelin.pianochords.R
import com.google.android.material.tabs.TabLayout
import com.nhaarman.supertooltips.ToolTipRelativeLayout
import app.clicks.DispatchingClickListener
import tooltip.TooltipPopup
import tooltip.TooltipSpec

class FilterTypeTabViewFragment : Fragment() {
    var tabLayout: TabLayout? = null
    /** The listener told of tab changes (TabSelectionListener kind 1); set by setListener. */
    var adjustableActivity: OnTypeSelectedListener? = null
    var currentTab: Int = 0
    val currentTabKey = "current_tab"

    /**
     * Maps tab position to filter index; onCreateView writes keys 0 and 1, and setupTabs writes
     * key 2. SparseIntArray returns 0 for a key it does not hold.
     */
    val tabIndexMap = SparseIntArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.filter_tab_layout_rounded, container, false)
        tabLayout = view.findViewById<View?>(R.id.tabLayout) as TabLayout

        val tabList = mutableListOf<String>()
        tabList.add(context!!.resources.getString(R.string.by_name))
        tabList.add(context!!.resources.getString(R.string.by_keys))
        tabIndexMap.put(0, 0)
        tabIndexMap.put(1, 1)

        for (i in tabList.indices) {
            // The second argument is true only while tabCount is 0, so the first tab added is the
            // only one that starts selected.
            tabLayout!!.addTab(
                tabLayout!!.newTab().setText(tabList[i]),
                tabLayout!!.tabCount == 0
            )
        }

        val tab = savedInstanceState?.getInt(currentTabKey) ?: 0
        currentTab = tab
        // Only two tabs exist at this point, so a saved staff position of 2 is clamped to 1 here.
        // currentTab still holds 2, which lets setupTabs restore it.
        val tabOrLast = if (tab > tabLayout!!.tabCount - 1)
            tabLayout!!.tabCount - 1 else tab

        val tabObj = tabLayout!!.getTabAt(tabOrLast)!!
        tabObj.select()

        // The listener is added after the initial select, so restoring the saved tab does not
        // report a selection change.
        tabLayout!!.addOnTabSelectedListener(TabSelectionListener(this, 1))
        return view
    }

    /** Filter index of the selected tab: 0 by name, 1 by keys, 2 by staff. */
    val selectedTabType: Int
        get() = tabIndexMap[tabLayout!!.selectedTabPosition]

    /** Adds the staff tab (index 2) after the name and keys tabs, once. */
    fun setupTabs() {
        // More than two tabs means the staff tab is already present, so repeated calls add
        // nothing.
        if (tabLayout!!.tabCount > 2) return
        tabIndexMap.put(2, 2)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.staff), false)
        // Reselects the staff tab when the restored position was 2, which onCreateView had to
        // clamp.
        if (currentTab == 2) tabLayout!!.getTabAt(2)!!.select()
    }

    fun setListener(listener: OnTypeSelectedListener?) {
        adjustableActivity = listener
    }

    fun selectTab(position: Int) {
        // getTabAt returns null for an out-of-range position, so such calls do nothing.
        tabLayout!!.getTabAt(position)?.select()
    }

    interface OnTypeSelectedListener : IntValueCallback {
        fun onTypeSelected(tabIndex: Int)

        /**
         * Routes the generic int callback to onTypeSelected, so an implementer only writes that
         * one method.
         */
        override fun onValueChanged(newValue: Int) = onTypeSelected(newValue)
    }

    // Shows the given text in a tooltip anchored to the second tab.
    fun showTooltip(@StringRes textRes: Int) {
        // Needs an attached activity whose layout holds a ToolTipRelativeLayout with id toolTip;
        // otherwise the !! or the cast below throws.
        val inflater = activity!!.layoutInflater
        val tooltipContentView =
            inflater.inflate(R.layout.text_with_padding_tooltip, null)
        tooltipContentView.findViewById<TextView>(R.id.textView).apply {
            val piano = "\uD83C\uDFB9 "
            text = piano + activity!!.getString(textRes)
            setTextColor(Color.WHITE)
        }
        val rootView = activity!!.findViewById<View>(R.id.toolTip)
        val relativeLayout = rootView as ToolTipRelativeLayout
        relativeLayout.setClickable(true)
        val toolTip = TooltipSpec()
        toolTip.color = 0
        toolTip.animationType = 1
        toolTip.contentView = tooltipContentView
        toolTip.color = ContextCompat.getColor(activity!!, R.color.backgroundGray)
        toolTip.withShadow = true
        toolTip.animationType = 3

        // The popup points at the tab in position 1, the keys tab.
        val anchorView = tabLayout!!.getTabAt(1)!!.view
        val toolTipView = TooltipPopup(relativeLayout.context)
        toolTipView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        toolTipView.orientation = 1
        // Inflating with attach set to true places the tooltip layout inside toolTipView, which
        // lets the findViewById calls below locate its parts.
        LayoutInflater.from(toolTipView.context).inflate(R.layout.tooltip_layout, toolTipView, true)
        toolTipView.pointerUp = toolTipView.findViewById<ImageView>(R.id.tooltip_pointer_up)
        toolTipView.topFrame = toolTipView.findViewById(R.id.tooltip_topframe)
        toolTipView.contentHolder = toolTipView.findViewById<ViewGroup>(R.id.tooltip_contentholder)
        val contentText = toolTipView.findViewById<TextView>(R.id.tooltip_contenttv)
        toolTipView.bottomFrame = toolTipView.findViewById(R.id.tooltip_bottomframe)
        toolTipView.pointerDown = toolTipView.findViewById<ImageView>(R.id.tooltip_pointer_down)
        toolTipView.shadowView = toolTipView.findViewById(R.id.tooltip_shadow)
        toolTipView.setOnClickListener(toolTipView)
        // The popup handles its own clicks and pre-draw callbacks, so it must be registered for
        // both before attach.
        toolTipView.viewTreeObserver.addOnPreDrawListener(toolTipView)
        toolTipView.attach(toolTip, anchorView)

        relativeLayout.addView(toolTipView)
        // Clicks on the root layout are handed to a DispatchingClickListener that holds both the
        // layout and the popup.
        relativeLayout.setOnClickListener(
            DispatchingClickListener(9, relativeLayout, toolTipView)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the visible selection rather than currentTab, so a tab the user picks after
        // creation survives recreation.
        val selectedTabPosition = tabLayout!!.selectedTabPosition
        outState.putInt(currentTabKey, selectedTabPosition)
    }
}
