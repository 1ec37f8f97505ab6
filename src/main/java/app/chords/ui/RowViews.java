package app.chords.ui;

import android.widget.TextView;

/**
 * Holds the text views of a row.
 */
public final class RowViews {
    /**
     * All fields start null until a caller assigns them.
     */
    public TextView label;
    public TextView value;
    public TextView hint;
}
