/*
 * Stores a compound button's new checked state in its list row item, then forwards the change to
 * that row's own checked listener. Both kinds run the same steps.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ListRowItem holder;

    public ToggleCheckedListener(ListRowItem adapter, int kind) {
        this.kind = kind;
        this.holder = adapter;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                // The state is saved before forwarding, so the row item already matches the button
                // when the forwarded listener runs. A null checkedListener throws here.
                holder.checked = (Boolean) isChecked;
                holder.checkedListener.onCheckedChanged(buttonView, isChecked);
                break;
            }
            default:
                holder.checked = (Boolean) isChecked;
                holder.checkedListener.onCheckedChanged(buttonView, isChecked);
                break;
        }
    }
}
