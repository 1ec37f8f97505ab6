/*
 * Opens the root popup for one end of a range, anchored alongside the row's title view. Kind 0
 * targets the upper range view with the flag false. Any other kind targets the lower range view
 * with the flag true.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;

public final class ScaleRangeClickListener implements View.OnClickListener {
    public final int kind;
    public final LookupDetailsAdapter holder;
    public final ScaleDetailsViews row;

    /**
     * The row is kept so that the range views are read when the click happens, not when the
     * listener is built.
     */
    public ScaleRangeClickListener(LookupDetailsAdapter adapter, ScaleDetailsViews row, int kind) {
        this.kind = kind;
        this.holder = adapter;
        this.row = row;
    }
    
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                LookupDetailsFragment fragment = holder.fragment;
                LookupDetailsFragment.showRootPopup(fragment, row.upperRangeView, row.titleView, false);
                break;
            }
            default: {
                LookupDetailsFragment fragment = holder.fragment;
                LookupDetailsFragment.showRootPopup(fragment, row.lowerRangeView, row.titleView, true);
                break;
            }
        }
    }
}
