/*
 * A ListPreference whose dialog lists its entries through a NotationListAdapter built on this
 * preference, instead of the default list. The constructor keeps the context, an inflater and an
 * editor on the default shared preferences. onPrepareDialogBuilder re-reads the entries and entry
 * values each time the dialog is about to show, before it builds the adapter.
 */
package com.solnelin.pianocompanionengine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.util.ArrayList;

public class NotationListPreference extends ListPreference {

    public final ArrayList items = new ArrayList<>();
    public final Context context;
    public final LayoutInflater inflater;
    public final SharedPreferences.Editor prefsEditor;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public NotationListAdapter adapter;

    public NotationListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        this.prefsEditor = prefsEditor;
        prefsEditor.commit();

    }

    /**
     * Before this {@link ListPreference} shows the dialog we get the entries
     * and entry values and check if they are the same length.
     */
    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        entries = getEntries();
        entryValues = getEntryValues();

        // Entries and values pair up by index, so a missing array or a length mismatch, such as
        // three entries and two values, stops the dialog with an exception.
        if (entries == null
                || entryValues == null
                || entries.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues "
                            + "array which are both the same length");
        }

        adapter = new NotationListAdapter(this);

        // A null positive button leaves the dialog without an OK button. The rows come from the
        // adapter, and NoOpClickListener is handed to the builder as the item click listener.
        builder.setPositiveButton(null, null);
        builder.setAdapter(adapter, new NoOpClickListener());
    }

}
