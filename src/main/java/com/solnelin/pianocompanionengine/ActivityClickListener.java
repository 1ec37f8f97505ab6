/*
 * Handles a click on a settings preference by passing argument 4 and the hosting SettingsActivity
 * to showProGateDefault on BaseActivity.Companion, then reports the click as handled.
 */
package com.solnelin.pianocompanionengine;

import android.preference.Preference;

public final class ActivityClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public ActivityClickListener(SettingsActivity.SettingsFragment fragment) { this.fragment = fragment; }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ProGate proGate = BaseActivity.Companion;
        int idx = SettingsActivity.SettingsFragment.ROOT_TAB;
        // The cast requires the fragment's host activity to be a SettingsActivity.
        SettingsActivity host = (SettingsActivity) fragment.getActivity();
        proGate.showProGateDefault(4, host);
        return true;
    }
}
