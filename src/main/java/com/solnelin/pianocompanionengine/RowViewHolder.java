/*
 * A plain holder for one list row's icon view and its title and subtitle text views.
 */
package com.solnelin.pianocompanionengine;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
}
