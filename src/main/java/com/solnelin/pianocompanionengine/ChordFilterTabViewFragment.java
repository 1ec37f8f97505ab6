package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solnelin.pianochords.R;

/**
 * A strip of chord filter tabs (all, major, minor, ...). Each tab stands for a bit set of
 * ChordFinder's filter flags; the selected one is handed to filterListener (TabSelectionListener
 * kind 0) and read back with getSelectedFilterValue.
 */
public class ChordFilterTabViewFragment extends Fragment {
    /** ChordFinder's filter bits: all, major third, flat third, flat third and fifth, sharp fifth, sixth, 9th, 11th, 13th. */
    private static final int[] FILTER_MASKS = {0x1fe, 2, 4, 8, 16, 32, 64, 128, 256};
    private static final int[] FILTER_NAMES = {R.string.filter_all, R.string.filter_major, R.string.filter_minor,
            R.string.filter_diminished, R.string.filter_augmented, R.string.filter_sixth, R.string.filter_ninth,
            R.string.filter_eleventh, R.string.filter_thirteenth};
    private static final String CURRENT_TAB_KEY = "current_tab";

    public interface TabChangeListener extends IndexCallback {
        void onFilterChanged(int index);

        @Override
        default void onIndexChanged(int newIndex) {
            onFilterChanged(newIndex);
        }
    }

    public interface OnFilterSelectedListener extends IndexCallback {
        void onFilterSelected(int index);

        @Override
        default void onIndexChanged(int newIndex) {
            onFilterSelected(newIndex);
        }
    }

    public IndexCallback filterListener;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_tab_layout_rounded, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        int selected = savedInstanceState == null ? 0 : savedInstanceState.getInt(CURRENT_TAB_KEY, 0);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(FILTER_NAMES[i]), i == selected);
        }
        // Registered after the restored tab is selected, so the restore is not reported.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, 0));
        return view;
    }

    public void setListener(TabChangeListener listener) {
        filterListener = listener;
    }

    public int getSelectedTabPosition() {
        return tabLayout == null ? 0 : Math.max(tabLayout.getSelectedTabPosition(), 0);
    }

    public int getSelectedFilterMask() {
        return FILTER_MASKS[getSelectedTabPosition()];
    }

    public int getSelectedFilterValue() {
        return getSelectedFilterMask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_KEY, getSelectedTabPosition());
    }
}
