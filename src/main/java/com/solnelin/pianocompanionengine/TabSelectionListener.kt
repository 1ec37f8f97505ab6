/*
 * One TabLayout listener serves four screens, chosen by kind. On selection it passes a filter mask
 * or a mapped index to a callback, logs the chosen symbols tab, or moves a ViewPager to the tab's
 * position. Reselecting and unselecting do nothing.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

import com.solnelin.pianochords.R

class TabSelectionListener(
    private val target: Any,
    private val kind: Int
) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(item: TabLayout.Tab) {
    }

    override fun onTabSelected(item: TabLayout.Tab) {
        when (kind) {
            0 -> {
                val frag = target as ChordFilterTabViewFragment
                // The fragment's filterListener receives selectedFilterMask; nothing is sent when
                // the listener is null.
                frag.filterListener?.onIndexChanged(frag.selectedFilterMask)
                return
            }
            1 -> {
                // tabIndexMap turns the selected tab position into the value sent, and the call is
                // skipped when adjustableActivity is null.
                val frag = target as FilterTypeTabViewFragment
                (frag.adjustableActivity as IntValueCallback?)
                    ?.onValueChanged(frag.tabIndexMap[frag.tabLayout!!.selectedTabPosition])
                return
            }
            2 -> {
                val activity = target as SymbolsActivity
                // The sections are rebuilt on each selection and indexed by item.position, so
                // their order must match the tabs.
                val sections = activity.buildSymbolSections()
                // Each section title resource maps to a fixed analytics name, and an unknown title
                // logs tab_name as an empty string.
                val tabImage = when (sections[item.position].tabTitle) {
                    R.string.note_values -> "note_values"
                    R.string.rests -> "rests"
                    R.string.symbols_piano -> "piano"
                    R.string.symbols_signs -> "signs"
                    R.string.symbols_time -> "time"
                    R.string.symbols_repeats -> "repeats"
                    R.string.symbols_dynamics -> "dynamics"
                    R.string.symbols_articulations -> "articulations"
                    R.string.tempo -> "tempo"
                    else -> ""
                }
                val bundle = Bundle()
                bundle.putString("tab_name", tabImage)
                Analytics.getInstance().logObjectEvent(bundle, this, "symbols_tab_changed")
                return
            }
            else -> {
                (target as ViewPager).setCurrentItem(item.position)
                return
            }
        }
    }

    override fun onTabUnselected(item: TabLayout.Tab) {
    }

    private fun onTabClicked(item: TabLayout.Tab) {
    }

    private fun onTabLayoutChanged(item: TabLayout.Tab) {
    }

    private fun onTabPositionChanged(item: TabLayout.Tab) {
    }

    private fun onTabScrolled(item: TabLayout.Tab) {
    }
}
