/*
 * Writes a spinner pick into a SettingsData and passes it on to that setting's action. Position i
 * indexes values directly, so the array must list one value per spinner entry, in the same order.
 */
package com.solnelin.pianocompanionengine;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final SettingsData settings;
    public final Integer[] values;

    public SpinnerSelectionListener(SettingsData settings, Integer[] values) {
        this.settings = settings;
        this.values = values;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long id) {
        Integer valueOf = this.values[i];
        SettingsData settingsData = this.settings;
        settingsData.setStartValue(valueOf);

        Function1 action = settingsData.getAction();

        // A setting without an action only has its start value stored.
        if (action != null) {
            action.invoke(valueOf);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {

    }
}
