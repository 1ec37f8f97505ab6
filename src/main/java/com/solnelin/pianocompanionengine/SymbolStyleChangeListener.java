/*
 * Handles a change of the chord symbol style preference. It writes the new value under
 * "chord_symbol_style", has AppSettings apply the style and refreshes the day-1 chord-of-the-day
 * name. It then logs a "chord_symbols_changed" analytics event whose "style" entry is the
 * MusicStyle name in lower case.
 */
package com.solnelin.pianocompanionengine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.Locale;

import app.core.ChordOfTheDayCache;
import com.solnelin.pianocompanionengine.services.MusicStyle;
import com.solnelin.pianocompanionengine.services.MusicStyleCompanion;

public final class SymbolStyleChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity settingsActivity;

    public SymbolStyleChangeListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.settingsActivity);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, so the stored value is already in place when the style is
        // applied on the next line.
        editor.putString("chord_symbol_style", String.valueOf(newValue)).commit();
        AppSettings.instance.applyChordSymbolStyle(this.settingsActivity);
        ChordOfTheDayCache.refreshDay1ChordName(this.settingsActivity);
        int notationStyle = 0;

        // A value that isn't a number leaves notationStyle at 0, so the event reports the style
        // that fromValue gives for 0.
        try {
            notationStyle = Integer.parseInt(String.valueOf(newValue));
        } catch (NumberFormatException e) {
        }

        Bundle bundle = new Bundle();
        MusicStyle style = MusicStyleCompanion.fromValue(notationStyle);
        String name = style.name();
        String lowerCase = name.toLowerCase(Locale.ROOT);
        bundle.putString("style", lowerCase);
        Analytics.getInstance().logObjectEvent(bundle, this.settingsActivity, "chord_symbols_changed");
        // Returning true accepts the change, so the preference framework also stores the new
        // value.
        return true;
    }
}
