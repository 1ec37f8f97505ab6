/*
 * Mutable bundle of fill and stroke paints plus text, alpha, stroke width and visibility settings.
 */
package svg;

import android.graphics.Paint;

public final class PaintState {
    public Paint fillPaint;
    public Paint strokePaint;
    public String fontFamily;
    public float textSize;
    public int alpha;
    public float strokeWidth;
    public boolean visible;
}
