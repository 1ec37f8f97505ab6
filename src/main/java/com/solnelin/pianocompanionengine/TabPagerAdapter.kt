/*
 * Builds the ViewPager pages, one per TabItem, each a RecyclerView of product cells in a staggered
 * grid with two columns on wide screens and one otherwise. getPageTitle and instantiateItem make
 * the same FeatureFlags check. A tab that is neither in premium mode for its title nor allowed by
 * canUseFeature gets a lock prefix on its title and a dimming overlay over its page. The overlay's
 * button opens the paywall. destroyItem removes the exact object that instantiateItem returned,
 * and isViewFromObject compares by identity, so the view added to the container must be the one
 * returned.
 */
package com.solnelin.pianocompanionengine

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

class TabPagerAdapter(
    private val activity: BaseActivity,
    private val tabs: ArrayList<TabItem>
) : PagerAdapter() {

    override fun getCount(): Int {
        return this.tabs.size
    }

    /**
     * This repeats the lock test from instantiateItem, so the title prefix and the page overlay
     * always agree for the same tab and flag state.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val title = this.activity.getResources().getString(this.tabs[position].getTabTitle())
        return if (FeatureFlags.isPremiumMode(this.tabs[position].getTabTitle())
            || FeatureFlags.canUseFeature()
        ) {
            title
        } else "\ud83d\udd12 $title"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = this.activity.getLayoutInflater()
        // Inflated with no parent, so the page root's own layout parameters are not applied until
        // it is added to the container below.
        var view = inflater.inflate(LayoutRes.tabPage, null)
        val rv = view.findViewById(ViewIds.recyclerView) as RecyclerView
        val mLayoutManager: StaggeredGridLayoutManager
        mLayoutManager = StaggeredGridLayoutManager(
            if (activity.isWideScreen) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )
        // Both vertical and horizontal dividers are added, so cells are separated between rows
        // and, in the two-column layout, between columns.
        rv.addItemDecoration(DividerItemDecoration(rv.getContext(), StaggeredGridLayoutManager.VERTICAL))
        rv.addItemDecoration(DividerItemDecoration(rv.getContext(), StaggeredGridLayoutManager.HORIZONTAL))
        rv.setHasFixedSize(true)
        rv.setLayoutManager(mLayoutManager)
        rv.setAdapter(ProductListAdapter(tabs[position].getTabContent(), tabs[position].getCellLayoutId()))
        // The reassignment matters: when the tab is locked, the FrameLayout wrapper, not the bare
        // page, is what gets added and returned, and destroyItem later removes it.
        if (!FeatureFlags.isPremiumMode(tabs[position].getTabTitle()) && !FeatureFlags.canUseFeature()) {
            view = buildLockedOverlay(view)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * The content goes in first and the overlay second, so the overlay draws on top. Being
     * clickable, the overlay consumes touches, so the locked list underneath cannot be scrolled or
     * tapped.
     */
    private fun buildLockedOverlay(content: View): View {
        val container = FrameLayout(this.activity)
        container.addView(content)

        val overlay = LinearLayout(this.activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // An alpha of 215 out of 255 is about 84% opaque, which leaves the locked content
            // faintly visible behind the overlay.
            setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), ColorRes.lockOverlay), 215))
            isClickable = true
        }

        TextView(this.activity).apply {
            text = "🔒"
            textSize = 40f
            gravity = Gravity.CENTER
        }.also { overlay.addView(it) }

        TextView(this.activity).apply {
            setText(StringRes.lockedTitle)
            textSize = 20f
            setTextColor(ContextCompat.getColor(getContext(), ColorRes.lockText))
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
        }.also { overlay.addView(it) }

        Button(this.activity).apply {
            setText(StringRes.unlockButton)
            setBackgroundResource(DrawableRes.buttonBackground)
            setTextColor(Color.WHITE)
            textSize = 17f
            isAllCaps = false
            setTypeface(typeface, Typeface.BOLD)
            // Clearing the state list animator removes the button's default press elevation and
            // shadow, so it sits flat on the overlay.
            stateListAnimator = null
            // Padding is 28dp horizontally and 12dp vertically, converted to pixels for the device
            // density.
            val h = BaseActivity.dpToPx(this@TabPagerAdapter.activity, 28f)
            val v2 = BaseActivity.dpToPx(this@TabPagerAdapter.activity, 12f)
            setPadding(h, v2, h, v2)
            setOnClickListener { BaseActivity.warnLiteVersionWithPaywall(4, this@TabPagerAdapter.activity, "symbols") }
        }.also {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = BaseActivity.dpToPx(this@TabPagerAdapter.activity, 16f) }
            overlay.addView(it, params)
        }

        container.addView(overlay, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        return container
    }
}
