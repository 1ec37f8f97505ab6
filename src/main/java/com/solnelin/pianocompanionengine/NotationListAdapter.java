/*
 * Supplies one row per notation entry. getView inflates and binds each position on its first
 * request, keeps the view in rows, and returns it again on later calls instead of using
 * convertView. Binding once per position means each row's button is added to preference.items a
 * single time, and its checked state and listener stay with that view.
 */
package com.solnelin.pianocompanionengine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solnelin.pianochords.R;

public final class NotationListAdapter extends BaseAdapter {

    public final NotationListPreference preference;

    /**
     * One slot per entry; a null slot means the row has not been built yet.
     */
    public final View[] rows;

    public NotationListAdapter(NotationListPreference preference) {
        this.preference = preference;
        this.rows = new View[preference.entries.length];
    }

    @Override
    public final int getCount() {
        return preference.entries.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for a row that getView has not built yet.
        return rows[position];
    }

    @Override
    public final long getItemId(int position) {
        // Reads the id of the cached row view, so getView must have built that row first.
        return rows[position].getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View[] cache = rows;
        View cached = cache[position];
        if (cached == null) {
            NotationListPreference pref = preference;
            LayoutInflater inflater = pref.inflater;
            cached = inflater.inflate(R.layout.notation_list_preference_row, parent, false);
            bindRow(pref, cached, position);
            cache[position] = cached;
            return cached;
        }
        return cached;
    }

    /**
     * Binds one row: its label and its radio button. The button's id is its row position, the
     * index NotationCheckedListener reads entryValues with; items collects the buttons in bind
     * order. The row is checked when its value matches the stored setting for the active mode.
     */
    private static void bindRow(NotationListPreference preference, View view, int position) {
        // The mode is detected by comparing the first entry with the first parallel notation name
        // from resources: equal means this list edits the parallel notation, otherwise the key
        // notation.
        boolean parallel = preference.entries[0].toString().equals(
                preference.context.getResources().getStringArray(R.array.start_parallel_notation_names)[0]);
        TextView label = view.findViewById(R.id.notation_list_view_row_tv);
        label.setText(preference.entries[position]);
        RadioButton button = view.findViewById(R.id.notation_list_view_row_rb);
        button.setId(position);
        preference.items.add(button);
        // Entry values must be integer strings, because Integer.parseInt throws
        // NumberFormatException on anything else.
        int value = Integer.parseInt(preference.entryValues[position].toString());
        button.setChecked(parallel ? value == AppSettings.instance.parallelNotation
                : value == AppSettings.instance.getNotation().getValue());
        // The listener is attached after setChecked, so the initial check neither stores a value
        // nor closes the dialog.
        button.setOnCheckedChangeListener(new NotationCheckedListener(preference, parallel));
    }
}
