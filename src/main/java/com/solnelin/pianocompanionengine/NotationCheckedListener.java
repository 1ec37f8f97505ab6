/*
 * Reacts to a notation radio button being checked. It unchecks the other buttons of the
 * preference, stores the chosen entry value under the key for the active mode, reloads AppSettings
 * and closes the dialog; in parallel mode it also refreshes the settings fragment's notes row.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;


import java.util.ArrayList;

public final class NotationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final NotationListPreference preference;
    public final boolean             parallel;

    public NotationCheckedListener(NotationListPreference preference, boolean parallel) {
        this.preference = preference;
        this.parallel = parallel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events, including those the loop below raises, return here, so unchecking
        // siblings never saves a value.
        if (!isChecked) return;

        NotationListPreference p = preference;

        ArrayList<RadioButton> siblings = p.items;

        for (RadioButton rb : siblings) {
            if (rb != buttonView) rb.setChecked(false);
        }

        String prefKey = parallel ? "parallel_notation_value" : "key_notation";
        int      buttonId = buttonView.getId();
        p.prefsEditor.putString(prefKey, (String) p.entryValues[buttonId]);
        // commit writes synchronously, so loadPreferences on the next step reads the new value.
        p.prefsEditor.commit();

        AppSettings.instance.loadPreferences(p.context);

        p.getDialog().dismiss();

        if (parallel) {
            Context ctx = p.context;
            // Only a SettingsActivity host whose settingsFragment is non-null gets the refresh;
            // any other context skips it.
            if (ctx instanceof SettingsActivity) {
                SettingsActivity.SettingsFragment frag = ((SettingsActivity) ctx).settingsFragment;
                if (frag != null) frag.updateNotesPreference();
            }
        }
    }
}
