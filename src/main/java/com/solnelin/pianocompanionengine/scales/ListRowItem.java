package com.solnelin.pianocompanionengine.scales;

import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;

import com.solnelin.pianocompanionengine.SelectionListener;

/**
 * One entry of a list. Fields a constructor does not set keep their defaults: null for references,
 * including checked and options, and 0 for ints.
 */
public final class ListRowItem {
    public String label;
    public Spanned title;
    public View.OnClickListener clickListener;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public int type;
    public Boolean checked;
    public Object value;
    public int count;
    public int intValue;
    public SelectionListener selectionListener;
    public LookupDetailsFragment lookupDetailsFragment;
    /** Second click target of a row (the library button of the chord row). */
    public View.OnClickListener popup;
    /** Main click target of a row. */
    public View.OnClickListener click;
    /** The item-type radio group's listener (row 17). */
    public android.widget.RadioGroup.OnCheckedChangeListener applyListener;
    /** String resource of the row's title, where the row has one. */
    public int titleRes;
    /** The fragment the octave player (row 23) refreshes. */
    public LookupDetailsFragment playListener;
    /** The right hand's text, for a row holding both hands (row 33). */
    public Spanned secondValue;

    public ListRowItem() {        
    }

    public ListRowItem(int type, Boolean checked, CompoundButton.OnCheckedChangeListener checkedListener)  {
        this.type = type;
        this.checked = checked;
        this.checkedListener = checkedListener;
    }
    
    public ListRowItem(Object value, Boolean checked) {
        // Value rows always get type 10.
        this.type = 10;
        this.value = value;
        this.checked = checked;
    }
    
    public ListRowItem(int type, String label, Spanned title) {
        this.type = type;
        this.label = label;
        this.title = title;
    }

    /**
     * Always type 4; the third argument is not stored.
     */
    public ListRowItem(Spanned title, int count, int unused) {
        this.count = count;
        this.type = 4;
        this.title = title;
    }

    public ListRowItem(int type, int intValue, Spanned title) {
        this.type = type;
        this.intValue = intValue;
        this.title = title;
    }

    public ListRowItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ListRowItem(Spanned title, int type) {
        this.type = type;
        this.title = title;
    }

    public final int getType() {
        return this.type;
    }

    public final Object getValue() {
        return value;
    }

    public final Spanned getTitle() {
        return this.title;
    }
}
