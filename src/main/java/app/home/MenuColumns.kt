/*
 * Fills the settings screen's menu column with four action rows and builds a three-tab selector.
 * buildColumn clears the column and widens it on large screens. Its rows log an analytics entry
 * key when clicked, then open the knowledge base, the FAQ URL, the feedback flow or sharing.
 * addSegmentedTabs replaces the host's children with a rounded tab bar and returns a styler
 * function. Tapping a tab only reports its index through onSelect, so the selected look changes
 * only when the caller invokes the returned function.
 */
package app.home

import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnelin.pianocompanionengine.AppRaterView
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.StringRes
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.IconDrawables
import com.solnelin.pianocompanionengine.ColorRes
import com.solnelin.pianocompanionengine.DrawableIds
import com.solnelin.pianocompanionengine.Analytics

// ── Settings menu column builder ─────────────────────────────────────────────

object MenuColumns {

    val sections: List<String> = listOf("settings", "help", "about")

    @JvmStatic
    fun buildColumn(activity: BaseActivity, column: LinearLayout) {
        // Only screens wider than 752dp get a fixed 720dp column; narrower screens keep the width
        // the layout already set.
        if (activity.getResources().getConfiguration().screenWidthDp > 752) {
            val lp = column.getLayoutParams()
            lp.width = ViewStyles.dpToPx(activity, 720f)
            column.setLayoutParams(lp)
        }
        // Clearing first lets the column be rebuilt on repeated calls without duplicating rows.
        column.removeAllViews()
        // This size applies to the drawn Help, Send and Share icons; the knowledge-base icon comes
        // from resources at its own size.
        val iconSize = ViewStyles.dpToPx(activity, 32f)

        column.addView(ViewStyles.createRow(activity,
            ViewStyles.tint(activity, ContextCompat.getDrawable(activity, DrawableIds.settingsIcon)!!, ColorRes.colorAccent),
            activity.getString(StringRes.knowledgeBaseTitle), activity.getString(StringRes.knowledgeBaseSubtitle),
            {
                // Each row logs its entry key before acting, so the event is recorded before the
                // action runs.
                AnalyticsTracker.trackSettingsEntrySelected("knowledge_base")
                // Marks the launch with the extra kb_source set to settings.
                activity.startActivity(Intent(activity, KnowledgeBaseActivity::class.java).putExtra("kb_source", "settings"))
            }))

        column.addView(ViewStyles.createRow(activity,
            ViewStyles.tint(activity, IconDrawables.Help(iconSize), ColorRes.colorAccent),
            activity.getString(StringRes.helpTitle), activity.getString(StringRes.helpSubtitle),
            {
                AnalyticsTracker.trackSettingsEntrySelected("help")
                // Help logs both its entry key and a screen view named Help before opening the FAQ
                // URL.
                Analytics.getInstance().trackScreen(activity, "Help")
                MainMenuActivity.openUrl(activity, MainMenuActivity.getFaqUrl(activity))
            }))

        column.addView(ViewStyles.createRow(activity,
            ViewStyles.tint(activity, IconDrawables.Send(iconSize), ColorRes.colorAccent),
            activity.getString(StringRes.contactSupportTitle), null,
            {
                AnalyticsTracker.trackSettingsEntrySelected("contact_support")
                // Any exception from opening feedback is caught and dropped, so the tap then does
                // nothing.
                try { AppRaterView.openFeedback(activity) } catch (e: Exception) { }
            }))

        column.addView(ViewStyles.createRow(activity,
            ViewStyles.tint(activity, IconDrawables.Share(iconSize), ColorRes.colorAccent),
            activity.getString(StringRes.shareTitle), null,
            {
                AnalyticsTracker.trackSettingsEntrySelected("share")
                MainMenuActivity.shareApp(activity)
            }))
    }

    // ── Quick-selector tabs ──────────────────────────────────────────────────

    /**
     * Adds a segmented row of three tabs to [host].
     * Returns a function that marks the tab at the given index as selected.
     */
    @JvmStatic
    fun addSegmentedTabs(
        activity: BaseActivity,
        host: FrameLayout,
        onSelect: (Int) -> Unit
    ): Function1<Int, Unit> {
        // The tab bar is built with 560dp passed to ConstrainedLinearLayout. Its 4dp padding
        // leaves a rim of the 22dp-radius tab-bar color around the tabs.
        val tabBar = ConstrainedLinearLayout(activity, ViewStyles.dpToPx(activity, 560f))
        tabBar.orientation = LinearLayout.HORIZONTAL
        tabBar.setPadding(ViewStyles.dpToPx(activity, 4f), ViewStyles.dpToPx(activity, 4f),
            ViewStyles.dpToPx(activity, 4f), ViewStyles.dpToPx(activity, 4f))
        tabBar.setBackground(ViewStyles.roundedBackground(activity, ColorRes.colorTabBar, 22f))

        val labels = listOf(StringRes.settingsTitle, StringRes.helpTitle, StringRes.aboutTitle)
        val tabs = ArrayList<TextView>(labels.size)
        // Tab i reports index i through onSelect: 0 for settings, 1 for help and 2 for about.
        // Labels are cut to one line with an end ellipsis.
        for (i in labels.indices) {
            val tab = ViewStyles.createTextView(activity, 15f, ColorRes.colorAccent, medium = true)
            tab.setText(labels.get(i)); tab.setGravity(Gravity.CENTER); tab.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            tab.setMinHeight(ViewStyles.dpToPx(activity, 40f)); tab.setMaxLines(1)
            tab.setEllipsize(TextUtils.TruncateAt.END); tab.setClickable(true); tab.setFocusable(true)
            tab.setOnClickListener(View.OnClickListener { onSelect(i) })
            tabBar.addView(tab, ViewStyles.tabLayoutParams())
            tabs.add(tab)
        }

        // The host is cleared, so the tab bar becomes its only child.
        host.removeAllViews()
        // Full width, centred horizontally, with 16dp side margins, an 8dp top margin and a 12dp
        // bottom margin.
        val tabLp = FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL)
        tabLp.setMargins(ViewStyles.dpToPx(activity, 16f), ViewStyles.dpToPx(activity, 8f),
            ViewStyles.dpToPx(activity, 16f), ViewStyles.dpToPx(activity, 12f))
        host.addView(tabBar, tabLp)

        // Every call restyles all tabs. The matching index gets the 18dp selected background,
        // accent color and bold type. All other tabs get a plain background, muted color and
        // medium weight. An index outside 0..2 leaves all three unselected, and tabs have no
        // selected styling until the first call.
        return { selectedIndex ->
            for (i in tabs.indices) {
                val tab = tabs.get(i)
                val selected = i == selectedIndex
                tab.setSelected(selected)
                tab.setBackground(if (selected) ViewStyles.roundedBackground(activity, ColorRes.colorTabSelected, 18f)
                else ViewStyles.plainBackground(activity, 18f))
                tab.setTextColor(ViewStyles.getColor(activity, if (selected) ColorRes.colorAccent else ColorRes.colorMuted))
                tab.setTypeface(if (selected) Typeface.DEFAULT_BOLD
                else Typeface.create("sans-serif-medium", Typeface.NORMAL))
            }
        }
    }
}
