/*
 * Holds a title text view and a subtitle text view as public fields.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.TextView;

public final class DescriptionViewHolder {
    public TextView subtitleView;
    public TextView titleView;
}
