/*
 * Forwards a list tap to the row's own click listener, only for rows of type 8 or 9; null rows and
 * other types ignore the tap.
 */
package com.solnelin.pianocompanionengine.scales;

import android.view.View;
import android.widget.AdapterView;

public final class ScaleItemClickListener implements AdapterView.OnItemClickListener {
    public ScaleItemClickListener() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListRowItem item = (ListRowItem) parent.getItemAtPosition(position);
        if (item != null && (item.type == 8 || item.type == 9)) {
            item.clickListener.onClick(view);
        }

    }
}
