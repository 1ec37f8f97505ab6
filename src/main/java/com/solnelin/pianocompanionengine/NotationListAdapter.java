package com.solnelin.pianocompanionengine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import callbacks.FilterChangeListener;
import com.solnelin.pianochords.R;

/**
 * Adapter for the notation preference's list. Each position's row is inflated once, tagged with
 * its FilterChangeListener and kept for the adapter's lifetime.
 */
public final class NotationListAdapter extends BaseAdapter {

    public final NotationListPreference preference;

    public final View[] rows;

    public NotationListAdapter(NotationListPreference preference) {
        this.preference = preference;
        // The cache is sized to the entry count at construction, so entries added afterwards would
        // index past it.
        this.rows = new View[preference.entries.length];
    }

    @Override
    public final int getCount() {
        return preference.entries.length;
    }

    @Override
    public final Object getItem(int position) {
        return rows[position];
    }

    @Override
    public final long getItemId(int position) {
        return rows[position].getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View[] cache = rows;
        // Rows are cached per position and convertView is never reused, so each row keeps its own
        // tag and radio button state.
        View cached = cache[position];
        if (cached == null) {
            NotationListPreference pref = preference;
            LayoutInflater inflater = pref.inflater;
            cached = inflater.inflate(R.layout.notation_list_preference_row, parent, false);
            FilterChangeListener holder = new FilterChangeListener(pref, cached, position);
            cached.setTag(holder);
            cache[position] = cached;
            return cached;
        }
        return cached;
    }
}
