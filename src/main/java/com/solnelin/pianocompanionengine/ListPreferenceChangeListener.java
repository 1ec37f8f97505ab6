/*
 * Forwards a new list preference value, turned into a string, to the fragment's updateMidiSummary
 * together with the bound row and its index, and always accepts the change.
 */
package com.solnelin.pianocompanionengine;

import android.preference.ListPreference;
import android.preference.Preference;

public final class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final ListPreference preference;
    public final int index;
    public ListPreferenceChangeListener(SettingsActivity.SettingsFragment fragment, ListPreference preference, int index) {
        this.fragment = fragment; this.preference = preference; this.index = index;
    }
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String value = String.valueOf(newValue);
        int idx = SettingsActivity.SettingsFragment.ROOT_TAB;
        ListPreference row = this.preference;
        fragment.updateMidiSummary(row, value, index);
        // Returning true lets the preference store the new value.
        return true;
    }
}
