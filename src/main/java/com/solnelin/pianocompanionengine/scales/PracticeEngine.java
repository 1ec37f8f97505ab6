/*
 * Shows a list of Scale rows, each with a piano view, root name and HTML description, and supports
 * text filtering and fast-scroll sections. Sections are the upper-cased first letters of the
 * descriptions. buildSectionIndex maps each letter to a row position and has to rerun whenever the
 * row list changes, which the filter does after publishing. Filtering always starts from a
 * snapshot of the rows taken on the first filter pass, so successive queries do not narrow each
 * other.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCategory;
import com.solnelin.pianocompanionengine.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PracticeEngine extends ArrayAdapter implements Filterable, SectionIndexer {

    /**
     * Layout inflated for each new row in getView; it must contain the piano view and the two text
     * views looked up there.
     */
    int layoutResource;

    /**
     * The list given to the constructor, which the base adapter also holds and changes in clear
     * and addAll; after each filter publish it is replaced by a separate copy of the shown rows.
     */
    private ArrayList items;

    /**
     * Guards creating and copying the unfiltered snapshot, which happens on the filter's worker
     * thread.
     */
    private final Object lock = new Object();

    // Unfiltered copy of the items, created on first filtering
    private ArrayList filteredItems;

    private Filter filter;

    /**
     * Sorted section letters returned by getSections; rebuilt together with sectionIndex, so an
     * index into this array is a section number.
     */
    private String[] sectionTitles;

    /**
     * Maps each section letter to the row where a run of that letter starts; when a letter appears
     * in separate runs, the later run's start overwrites the earlier one.
     */
    private HashMap sectionIndex = new HashMap();

    public PracticeEngine(Context context, int layoutResource, ArrayList items) {
        super(context, layoutResource, items);
        this.items = items;
        this.layoutResource = layoutResource;
        buildSectionIndex();
    }

    /**
     * Rows with no item or a blank description get no section. Example: descriptions Major, Minor,
     * Dorian give M at 0 and D at 2, with titles D, M.
     */
    private void buildSectionIndex() {
        sectionIndex.clear();
        String prev = "";
        for (int i = 0; i < getCount(); ++i) {
            final Scale item = (Scale) getItem(i);
            if (item == null) {
                continue;
            }
            final String description = ScaleCategory.Companion.getDescription(item);
            final String trimmed = description == null ? "" : description.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            // Falls back to the device locale, so upper-casing is still locale-aware when no app
            // locale is set.
            Locale curLocale = AppSettings.getInstance().getLocale();
            if (curLocale == null) {
                curLocale = Locale.getDefault();
            }
            final String first = trimmed.substring(0, 1).toUpperCase(curLocale);
            // A new section starts only when the letter differs from the previous counted row.
            if (first.equalsIgnoreCase(prev)) {
                continue;
            }
            sectionIndex.put(first, i);
            prev = first;
        }
        final ArrayList<String> keyList = new ArrayList<String>(sectionIndex.keySet());
        Collections.sort(keyList);
        this.sectionTitles = keyList.toArray(new String[0]);
    }

    /**
     * Matches on group id rather than object identity and returns the first such row; returns 0
     * both for a null item and when nothing matches, so 0 alone does not prove a match.
     */
    public int indexOfItem(Scale item) {
        if (item == null) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            final Scale obj = (Scale) getItem(i);
            if (obj == null) {
                continue;
            }
            if (obj.getGroupId() == item.getGroupId()) {
                return i;
            }
        }
        return 0;
    }

    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ItemFilter();
        }
        return this.filter;
    }

    /**
     * Replaces the base adapter's lookup with the group-id match; an item that is not a Scale
     * fails the cast.
     */
    public int getPosition(Object item) {
        return indexOfItem((Scale) item);
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionTitles == null || sectionTitles.length == 0) {
            return 0;
        }
        // Out-of-range section numbers are clamped to the first or last title, and a missing or
        // out-of-range stored position falls back to row 0.
        if (section < 0) {
            section = 0;
        }
        if (section >= sectionTitles.length) {
            section = sectionTitles.length - 1;
        }
        final Integer result = (Integer) sectionIndex.get(sectionTitles[section]);
        if (result != null && result >= 0 && result < getCount()) {
            return result;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionTitles == null || sectionTitles.length == 0) {
            return 0;
        }
        if (position < 0) {
            position = 0;
        }
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        int retultIndex = 0;
        int bestStart = -1;
        // Keeps the title whose start position is the nearest at or before the row, whatever
        // the sorted title order.
        for (int i = 0; i < sectionTitles.length; ++i) {
            final Integer section = (Integer) sectionIndex.get(sectionTitles[i]);
            if (section == null) {
                continue;
            }
            // With D at 2 and M at 0, row 1 skips D because it starts after the row, and picks M
            // at title index 1.
            if (section <= position && section > bestStart) {
                retultIndex = i;
                bestStart = section;
            }
        }
        return retultIndex;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        ItemViewHolder holder;
        // A fresh row is inflated and its views are cached in a holder stored as the tag; recycled
        // rows reuse that holder, so auto-scroll is set once per inflated row.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResource, parent, false);
            holder = new ItemViewHolder();
            holder.pianoView = row.findViewById(ViewIds.pianoView);
            holder.pianoView.setAutoScroll(true);
            holder.nameView = row.findViewById(ViewIds.nameText);
            holder.descriptionView = row.findViewById(ViewIds.descriptionText);
            row.setTag(holder);
        } else {
            holder = (ItemViewHolder) row.getTag();
        }
        final Scale item = (Scale) getItem(position);
        if (item != null) {
            holder.pianoView.setSavedChord(item);
            holder.nameView.setText(item.getRoot().getName());
            // The description is rendered as HTML, while the section letter is taken from the raw
            // description text, markup included.
            final Spanned name = Html.fromHtml(ScaleCategory.Companion.getDescription(item));
            holder.descriptionView.setText(name);
        }
        return row;
    }

    public int itemCount() {
        return getCount();
    }

    static class ItemViewHolder {
        PianoView pianoView;
        TextView nameView;
        TextView descriptionView;
    }

    /**
     * performFiltering runs on the filter's worker thread and publishResults on the UI thread,
     * which is why the snapshot is touched under the lock.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults results = new FilterResults();

            // The snapshot is a separate list, so the clear in publishResults cannot empty it;
            // later passes reuse it and do not see rows added after it was taken.
            if (filteredItems == null) {
                synchronized (PracticeEngine.this.lock) {
                    filteredItems = new ArrayList<Scale>(items);
                }
            }

            // An empty or null query restores every snapshot row, as a new copy.
            if (prefix == null || prefix.length() == 0) {

                ArrayList<Scale> list;
                synchronized (PracticeEngine.this.lock) {
                    list = new ArrayList<Scale>(filteredItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                final String prefixString = prefix.toString();

                final ArrayList<Scale> unfilteredValues = filteredItems;
                final int count = unfilteredValues.size();

                final ArrayList<Scale> newValues = new ArrayList<Scale>(count);

                for (int i = 0; i < count; i++) {
                    final Scale item = unfilteredValues.get(i);
                    // Kept rows stay in their snapshot order.
                    if (ScaleCategory.Companion.matches(item, prefixString)) {
                        newValues.add(item);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's rows with the result; a null result leaves the adapter and
            // items empty.
            clear();
            @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
            List<Scale> values = (List<Scale>) results.values;
            if (values != null) {
                addAll(values);
            }
            items = new ArrayList<Scale>(values == null ? Collections.EMPTY_LIST : values);
            // Row positions have changed, so the section map is rebuilt before the list view is
            // told to refresh.
            buildSectionIndex();
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

}
