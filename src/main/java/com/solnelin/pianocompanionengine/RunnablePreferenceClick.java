package com.solnelin.pianocompanionengine;

import android.preference.Preference;

/**
 * Runs runnable and handles preference click.
 */
public final class RunnablePreferenceClick implements Preference.OnPreferenceClickListener {
    
    /**
     * Action to fire.
     */
    public final Runnable action;

    /**
     * Construct preference click listener out of runnable.
     * @param action action to fire
     */
    public RunnablePreferenceClick(Runnable action) {
        this.action = action;
    }

    /**
     * Fire action runnable.
     * @param preference preference that calls for action
     * @return indicates that preference click action was handled.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Returning true marks the click as handled, so the preference's default click handling
        // does not also run.
        action.run();
        return true;
    }
}
