/*
 * Handles a click on the library sync preference. The pro gate runs first with argument 4, and
 * only when it returns false does the listener log a manual-tap event with source "settings" and
 * start a sync on the manager from AppContainer.
 */
package com.solnelin.pianocompanionengine;

import android.preference.Preference;

import com.solnelin.pianocompanionengine.services.LibrarySync;

import java.util.Collections;
import java.util.Map;

public final class LibrarySyncClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment fragment;
    public LibrarySyncClickListener(SettingsActivity.SettingsFragment fragment) { this.fragment = fragment; }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ProGate proGate = BaseActivity.Companion;
        int idx = SettingsActivity.SettingsFragment.ROOT_TAB;
        SettingsActivity host = (SettingsActivity) fragment.getActivity();
        // A true result from showProGateDefault skips both the event and the sync.
        if (!proGate.showProGateDefault(4, host)) {
            LibrarySync sync = AppContainer.INSTANCE.getSoundFontManager();
            // When getSoundFontManager yields null, the click does nothing beyond the gate.
            if (sync != null) {
                Map<String, String> params =
                        Collections.singletonMap("source", "settings");
                LibrarySync.trackEvent("library_sync_manual_tap", params);
                sync.syncNow();
            }
        }
        // The click counts as handled on every path, including when no sync ran.
        return true;
    }
}
