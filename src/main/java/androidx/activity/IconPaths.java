package androidx.activity;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Path helpers shared by the code-drawn icons (IconFactory, ChordProgressionActivity,
 * TrackItemGridFragment), written from their call sites.
 */
public final class IconPaths {
    private IconPaths() {
    }

    /** Sets the paint's colour and starts a new path at (x, y). */
    public static Path startPath(Paint paint, int color, float x, float y) {
        paint.setColor(color);
        Path path = new Path();
        path.moveTo(x, y);
        return path;
    }

    /**
     * Closes the current contour (which began at startX, startY) and starts the next one at
     * (x, y).
     */
    public static void startNextContour(Path path, float startX, float startY, float x, float y) {
        path.close();
        path.moveTo(startX, startY);
        path.moveTo(x, y);
    }
}
