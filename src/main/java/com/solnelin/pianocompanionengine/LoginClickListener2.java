/*
 * Opens LoginActivity for a result with request code 201, started from the hosting
 * SettingsActivity, so that activity's onActivityResult receives the outcome, not the fragment's.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.preference.Preference;

public final class LoginClickListener2 implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public LoginClickListener2(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int tabIdx = SettingsActivity.SettingsFragment.ROOT_TAB;
        Fragment f = fragment;
        Activity activity = f.getActivity();
        // The cast requires the fragment's host to be a SettingsActivity.
        SettingsActivity settings = (SettingsActivity) activity;
        Intent intent = new Intent(settings, LoginActivity.class);
        settings.startActivityForResult(intent, 201);
        return true;
    }
}
