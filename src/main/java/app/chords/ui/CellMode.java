package app.chords.ui;

/**
 * Display mode for grid cell content.
 */
public enum CellMode {
    /**
     * Saved to preferences by name(), so renaming a constant stops stored values from matching.
     */
    NAME_PIANO,
    LARGE_PIANO,
    NAME_ONLY
}
