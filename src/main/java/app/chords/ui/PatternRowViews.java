package app.chords.ui;

import android.widget.TextView;

/**
 * ViewHolder for pattern row views.
 */
public final class PatternRowViews {
    public TextView patternView;
    public TextView transformedView;
}
