/*
 * Shows scales in a list, with a piano view, root name and HTML display name on each row, and lets
 * the list be filtered and fast-scrolled by first letter. Filtering goes through a ListFilter in
 * scale mode, whose results replace scales and rerun buildSectionIndex, so the letter index
 * follows the rows currently held. getPositionForSection and getSectionForPosition translate
 * between sorted letter titles and row positions using that index.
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

import androidx.fragment.app.FragmentActivity;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public final class ScaleListAdapter extends ArrayAdapter<Scale> implements Filterable, SectionIndexer {

    /**
     * Full-list snapshot kept by ListFilter; null until the first filtering.
     */
    public ArrayList filteredScales;
    public String[] sectionTitles;
    public ListFilter filter;
    /**
     * Maps the upper-cased first letter of a run of display names to the row where that run
     * starts.
     */
    public final HashMap<String, Integer> sectionIndex = new HashMap<String, Integer>();
    /**
     * Guards the copies ListFilter makes of the full list.
     */
    public final Object lock = new Object();
    public ArrayList scales;
    public final int itemLayoutId;

    public ScaleListAdapter(FragmentActivity context, ArrayList scales) {
        super(context, R.layout.reverse_row, scales);
        this.scales = scales;
        this.itemLayoutId = R.layout.reverse_row;
        this.buildSectionIndex();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ScaleRowHolder holder;

        // Auto-scroll is turned on once, when the row is inflated; recycled rows keep that
        // setting.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.itemLayoutId, parent, false);
            holder = new ScaleRowHolder();
            PianoView pianoView = view.findViewById(R.id.pianoView);
            holder.pianoView = pianoView;
            pianoView.setAutoScroll(true);
            holder.nameView = view.findViewById(R.id.name);
            holder.descriptionView = view.findViewById(R.id.description);
            view.setTag(holder);

        } else {
            holder = (ScaleRowHolder) view.getTag();
        }
        Scale item = this.getItem(position);
        if (item != null) {
            holder.pianoView.setChordFromSource(item);
            holder.nameView.setText(item.root.getName());
            boolean initialized = ScaleService.initialized;
            // The display name is parsed as HTML, so any markup in it is rendered rather than
            // shown as text.
            Spanned description = Html.fromHtml(ScaleCatalog.getScaleDisplayName(item));
            holder.descriptionView.setText(description);
        }

        return view;
    }

    /**
     * Walks the current rows and records a letter each time the first letter of the trimmed
     * display name differs, ignoring case, from the previous recorded letter. If a letter returns
     * after another, the later start overwrites the earlier one. Example: Aeolian, Blues, Altered
     * gives A→2, B→1. Empty names are skipped without resetting the previous letter. The titles
     * are then the keys in natural string order.
     */
    public final void buildSectionIndex() {
        this.sectionIndex.clear();
        String lastLetter = "";

        for (int i = 0; i < this.getCount(); ++i) {
            Scale item = this.getItem(i);
            if (item != null) {
                boolean initialized = ScaleService.initialized;
                String displayName = ScaleCatalog.getScaleDisplayName(item).trim();
                if (displayName.length() != 0) {
                    // Upper-casing uses the app's chosen locale, falling back to the device
                    // default when none is set.
                    Locale locale = AppSettings.instance.locale;
                    if (locale == null) {
                        locale = Locale.getDefault();
                    }

                    String dataLetter = displayName.substring(0, 1).toUpperCase(locale);

                    if (!dataLetter.equalsIgnoreCase(lastLetter)) {
                        this.sectionIndex.put(dataLetter, i);
                        lastLetter = dataLetter;
                    }
                }
            }
        }

        ArrayList<String> sectionList = new ArrayList<>(this.sectionIndex.keySet());
        Collections.sort(sectionList);
        this.sectionTitles = sectionList.toArray(new String[0]);
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ListFilter(this, 0);
        }

        return this.filter;
    }

    /**
     * Finds a row whose scale has the same key, compared with ==. A null item or no match returns
     * 0, the same as the first row.
     */
    @Override
    public int getPosition(Scale item) {
        if (item != null) {
            for (int i = 0; i < this.getCount(); ++i) {
                Scale loopItem = this.getItem(i);
                if (loopItem != null && loopItem.key == item.key) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        String[] titles = this.sectionTitles;
        
        if (titles != null && titles.length != 0) {
            // Out-of-range sections are clamped; with titles A, B, C, section 5 uses C.
            int targetSection = section < 0 ? 0 : (section >= titles.length ? titles.length - 1 : section);
            String titleAtSection = titles[targetSection];
            
            HashMap<String, Integer> sectionIndex = this.sectionIndex;
            int position = sectionIndex.containsKey(titleAtSection) ? sectionIndex.get(titleAtSection) : 0;
            
            // A missing title, or a stored start beyond the current row count, falls back to 0.
            return (position >= 0 && position < this.getCount()) ? position : 0;
        }
        
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        String[] titles = this.sectionTitles;
        
        if (titles != null && titles.length != 0) {
            // Returns the title whose start is the nearest at or before the position.
            // Example: A→0, B→5, C→9 with position 7 gives 1.
            int targetPos = position < 0 ? 0 : (position >= this.getCount() ? this.getCount() - 1 : position);
            
            String[] titlesArray = this.sectionTitles;
            HashMap<String, Integer> sectionIndex = this.sectionIndex;
            int lastSection = 0;
            int lastStart = -1;
            int i = 0;
            
            // Picks the title with the largest start not after the position, so the result does
            // not depend on alphabetical title order matching row order.
            while (i < titlesArray.length) {
                String title = titlesArray[i++];
                
                if (sectionIndex.containsKey(title) && sectionIndex.get(title) <= targetPos && sectionIndex.get(title) > lastStart) {
                    lastSection = i - 1;
                    lastStart = sectionIndex.get(title);
                }
            }
            
            return lastSection;
        }
        
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }
}
