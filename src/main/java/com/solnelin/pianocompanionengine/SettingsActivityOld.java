/*
 * A PreferenceActivity that sets up edge-to-edge display, then adds the preferences from the
 * settings XML resource.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solnelin.pianochords.R;

public class SettingsActivityOld extends PreferenceActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setupEdgeToEdge(this);
        addPreferencesFromResource(R.xml.settings);
    }
}
