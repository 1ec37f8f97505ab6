/*
 * Opens BluetoothMidiActivity when the preference is clicked and reports the click as handled.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity;

public final class BluetoothNameClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public final Activity activity;
    public BluetoothNameClickListener(SettingsActivity.SettingsFragment fragment, Activity activity) {
        this.fragment = fragment; this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The stored activity supplies the intent's context, but the start request goes through
        // the fragment.
        Intent intent = new Intent(activity, BluetoothMidiActivity.class);
        fragment.startActivity(intent);
        return true;
    }
}
