/*
 * Adapts a Kotlin Function1 callback to SettingsActivity: each index it receives is passed on to
 * selectTab.
 */
package com.solnelin.pianocompanionengine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes the selected index on to the settings activity.
 */
public final class SettingsTextSizeCallback implements Function1<Integer, Unit> {

    public SettingsTextSizeCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final Unit invoke(Integer tabId) {
        activity.selectTab(tabId);
        // A Function1 with a Unit result must still return a value, so the Kotlin Unit singleton
        // is returned.
        return Unit.INSTANCE;
    }
}
