/*
 * Builds square ARGB_8888 icon bitmaps by filling vector outlines on a Canvas, then wraps each
 * bitmap in a BitmapDrawable. Every icon method follows the same path: create a sizePx by sizePx
 * bitmap, get a transformed canvas from createScaledCanvas (directly or through
 * createFlippedCanvas), take a paint from createFillPaint, then fill a path it builds inline or
 * one drawn by PathIcons, and finish with toBitmapDrawable. Outlines use four unit systems: a
 * 112-unit y-down square, a 2500-unit y-up square with or without a size / 8 margin, a 2550-unit
 * square shifted by one pixel, and a 24-unit grid. whiteColor is shared state that supplies the
 * default colour. The static LruCache is also shared. addBarsToPath and drawKeyboardOutline are
 * drawing helpers for callers, and they share the 4.386 column spacing.
 */
package com.solnelin.pianocompanionengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import android.util.LruCache;

import java.util.Hashtable;

import androidx.activity.IconPaths;
import app.core.PathIcons;

public abstract class IconFactory {
    /**
     * Opaque white, used as the fill by every icon method that takes no colour argument. The field
     * is public and not final, so reassigning it changes the colour of every such icon drawn
     * afterwards.
     */
    public static int whiteColor = Color.rgb(255, 255, 255);

    // Adds three rounded bars at slots 1, 2 and 4 of a row spaced 4.386 units apart.
    public static void addBarsToPath(Path path, float ox, float oy) {
        // The bars start 0.933 units below oy and are 5.5796 units tall, so they end at oy +
        // 6.5126. That is above the 10.73-unit outline height used by drawKeyboardOutline.
        float top = oy + 0.933f;
        // Each value is multiplied by the 4.386 spacing to give a bar centre. With ox equal to
        // drawKeyboardOutline's left, the bars are centred on that outline's first, second and
        // fourth divider lines.
        int[] heights = {1, 2, 4};
        for (int i = 0; i < 3; i++) {
            // Worked example with ox = 0: the centres fall at 4.386, 8.772 and 17.544.
            float x = 4.386f * heights[i] + ox;
            // Each bar is 2 * 1.0965 = 2.193 units wide with a 0.62 corner radius. The first bar
            // therefore spans x 3.2895 to 5.4825 when ox = 0. The bars are appended to the
            // caller's path and are not drawn here.
            path.addRoundRect(x - 1.0965f, top,
                    x + 1.0965f, top + 5.5795994f,
                    0.62f, 0.62f, Path.Direction.CW);
        }
    }

    // Strokes a rounded outline divided into five columns by vertical lines.
    public static void drawKeyboardOutline(Canvas canvas, Paint paint, float left, float top) {
        // The method changes the caller's paint and never sets its style, so the caller must pass
        // a STROKE paint to get an outline. On return the paint keeps the divider width of 1.089.
        paint.setStrokeWidth(1.556f);
        // The outline is 21.93 units wide, which is 5 * 4.386, so the four dividers split it into
        // five equal 4.386-unit columns.
        float bottom = top + 10.73f;
        canvas.drawRoundRect(left, top, left + 21.93f, bottom, 1.556f, 1.556f, paint);
        // The dividers are drawn thinner than the 1.556 border.
        paint.setStrokeWidth(1.089f);
        // i runs 1 to 4, so lines are drawn at left + 4.386, 8.772, 13.158 and 17.544. No line is
        // drawn at either outer edge, because the rounded rectangle already covers them.
        for (int i = 1; i < 5; i++) {
            float x = 4.386f * i + left;
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    // Canvas for glyphs drawn in a 2500-unit, y-up coordinate space with a margin of size / 8.
    public static Canvas createFlippedCanvas(Bitmap bitmap, float size) {
        // The same margin is used for dx and dy, so glyph coordinate 0 sits size / 8 pixels in
        // from the left edge and up from the bottom edge. Worked example with size = 100: offset =
        // 12.5 and scale = 0.04. The point (1755, 731.5) lands at pixel (82.7, 58.24). A negative
        // y such as -293 still lands inside the bitmap, at pixel y 99.2.
        float offset = size / 8.0f;
        return createScaledCanvas(bitmap, size, offset, offset, 2500.0f, true);
    }

    // Maps a square of viewportSize units onto the bitmap, optionally flipping the y axis.
    public static Canvas createScaledCanvas(Bitmap bitmap, float size, float dx, float dy, float viewportSize, boolean flipVertical) {
        // The Canvas draws into the caller's bitmap, so every drawing call on the returned canvas
        // changes that bitmap directly.
        Canvas canvas = new Canvas(bitmap);
        // Canvas composes transforms so that later calls act first on drawn coordinates. The
        // resulting mapping is pixel x = dx + scale * x. Pixel y is size - (dy + scale * y) when
        // flipped and dy + scale * y when not.
        if (flipVertical) {
            // The flip moves the origin to the bottom edge and then negates y, so larger unit y
            // values appear higher in the bitmap.
            canvas.translate(0.0f, size);
            canvas.scale(1.0f, -1.0f);
        }
        // This translate is applied after the flip, so when flipVertical is true a positive dy
        // lifts the drawing up from the bottom rather than pushing it down.
        canvas.translate(dx, dy);
        // scale is pixels per unit. For example, size 56 with viewport 112 gives 0.5, and size 100
        // with viewport 2500 gives 0.04. A viewportSize of zero would give an infinite scale.
        float scale = size / viewportSize;
        canvas.scale(scale, scale);
        return canvas;
    }

    /**
     * Returns a new opaque-black, anti-aliased FILL paint on every call. The icon methods then
     * replace its colour, either directly or through IconPaths.startPath.
     */
    public static Paint createFillPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(255, 0, 0, 0));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Ties the bitmap to the application's Resources, so BaseApplication.instance must already be
     * set when any icon is built. Every icon method depends on this call.
     */
    public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.instance.getResources(), bitmap);
    }

    /**
     * Fills the outline from PathIcons.drawSlidersIcon in whiteColor on a 112-unit, y-down canvas
     * with no margin. Worked example: sizePx = 56 gives 0.5 pixels per unit.
     */
    public static BitmapDrawable defaultSlidersIcon(int sizePx) {
        int color = IconFactory.whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // No flip is used here, so the outline's y grows downward, unlike the 2500-unit glyph
        // icons.
        Canvas canvas = IconFactory.createScaledCanvas(bitmap, sizePx, 0f, 0f, 112f, false);
        Paint paint = IconFactory.createFillPaint();
        paint.setColor(color);
        PathIcons.drawSlidersIcon(canvas, paint);
        return IconFactory.toBitmapDrawable(bitmap);
    }

    /**
     * Fills the outline from PathIcons.drawFolderIcon on the 112-unit, y-down canvas. The caller's
     * colour is the fill that takes effect.
     */
    public static BitmapDrawable folderIcon(int sizePx, int color) {
        int scaledSize = 112;
        int color2 = IconFactory.whiteColor;
        Bitmap bitmap2 = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // The origin sits at the bitmap's top-left corner with no offset, so the outline must fit
        // within units 0 to 112 to stay on the bitmap.
        Canvas canvas = IconFactory.createScaledCanvas(bitmap2, sizePx, 0f, 0f, scaledSize, false);
        Paint paint = IconFactory.createFillPaint();
        paint.setColor(color2);
        paint.setColor(color);
        PathIcons.drawFolderIcon(canvas, paint);
        return IconFactory.toBitmapDrawable(bitmap2);
    }

    /**
     * Same outline and 112-unit canvas as defaultSlidersIcon, but filled in the caller's colour
     * instead of whiteColor.
     */
    public static BitmapDrawable slidersIcon(int sizePx, int color) {
        int scaledSize = 112;
        Bitmap bitmap2 = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = IconFactory.createScaledCanvas(bitmap2, sizePx, 0f, 0f, scaledSize, false);
        Paint paint = IconFactory.createFillPaint();
        paint.setColor(color);
        PathIcons.drawSlidersIcon(canvas, paint);
        return IconFactory.toBitmapDrawable(bitmap2);
    }

    /**
     * Fills the outline from PathIcons.drawListIcon on the 112-unit, y-down canvas. The caller's
     * colour is the fill that takes effect.
     */
    public static BitmapDrawable listIcon(int sizePx, int color) {
        int color2 = IconFactory.whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 112f, false);
        Paint paint = createFillPaint();
        paint.setColor(color2);
        paint.setColor(color);
        PathIcons.drawListIcon(canvas, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills the outline from PathIcons.drawSearchIcon in the caller's colour. It uses the flipped
     * 2500-unit canvas with the size / 8 margin rather than the 112-unit grid.
     */
    public static BitmapDrawable glyphIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // The y-up 2500-unit canvas is used here, unlike the 112-unit y-down grid the other
        // PathIcons callers use.
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        paint.setColor(fillColor);
        PathIcons.drawSearchIcon(canvas, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Same outline and flipped canvas as glyphIcon, but always filled in whiteColor.
     */
    public static BitmapDrawable defaultGlyphIcon(int sizePx) {
        int color = IconFactory.whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        paint.setColor(color);
        PathIcons.drawSearchIcon(canvas, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Builds a single closed outline in y-up glyph units, filled in whiteColor. The outline spans
     * x 0 to 1755 and y -293 to 1609.
     */
    public static BitmapDrawable musicNoteIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // The size / 8 margin matters here because the outline dips to y = -293. Worked example
        // with sizePx = 100: that lowest point maps to pixel y 99.2, just inside the bitmap. The
        // top point, 1609, maps to 23.14.
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The colour reaches the paint only through IconPaths.startPath, which receives both the
        // paint and the first point of the outline. No separate setColor call follows.
        Path path = IconPaths.startPath(paint, color, 1755.0f, 1499.0f);
        path.lineTo(1755.0f, 219.0f);
        path.quadTo(1755.0f, 162.0f, 1716.5f, 117.5f);
        path.quadTo(1678.0f, 73.0f, 1618.5f, 48.5f);
        path.quadTo(1559.0f, 24.0f, 1500.0f, 12.0f);
        path.quadTo(1441.0f, 0.0f, 1389.5f, 0.0f);
        path.quadTo(1338.0f, 0.0f, 1279.5f, 12.0f);
        path.quadTo(1221.0f, 24.0f, 1161.5f, 48.5f);
        path.quadTo(1102.0f, 73.0f, 1063.0f, 117.5f);
        path.quadTo(1024.0f, 162.0f, 1024.0f, 219.5f);
        path.quadTo(1024.0f, 277.0f, 1063.0f, 321.5f);
        path.quadTo(1102.0f, 366.0f, 1161.5f, 390.5f);
        path.quadTo(1221.0f, 415.0f, 1279.5f, 427.0f);
        path.quadTo(1338.0f, 439.0f, 1390.0f, 439.0f);
        path.quadTo(1510.0f, 439.0f, 1609.0f, 394.0f);
        // From here the outline runs back down the inner edge of the right stem, across the
        // slanted band to x 731, and down the left stem.
        path.lineTo(1609.0f, 1008.0f);
        path.lineTo(731.0f, 737.0f);
        path.lineTo(731.0f, -73.0f);
        path.quadTo(731.0f, -130.0f, 692.5f, -174.5f);
        path.quadTo(654.0f, -219.0f, 594.5f, -244.0f);
        path.quadTo(535.0f, -269.0f, 476.0f, -281.0f);
        path.quadTo(417.0f, -293.0f, 365.5f, -293.0f);
        path.quadTo(314.0f, -293.0f, 255.5f, -281.0f);
        path.quadTo(197.0f, -269.0f, 137.5f, -244.0f);
        path.quadTo(78.0f, -219.0f, 39.0f, -174.5f);
        path.quadTo(0.0f, -130.0f, 0.0f, -73.0f);
        path.quadTo(0.0f, -16.0f, 39.0f, 28.5f);
        path.quadTo(78.0f, 73.0f, 137.5f, 97.5f);
        path.quadTo(197.0f, 122.0f, 255.5f, 134.0f);
        path.quadTo(314.0f, 146.0f, 366.0f, 146.0f);
        path.quadTo(486.0f, 146.0f, 585.0f, 102.0f);
        path.lineTo(585.0f, 1207.0f);
        path.quadTo(585.0f, 1242.0f, 607.0f, 1271.5f);
        path.quadTo(629.0f, 1301.0f, 663.0f, 1312.0f);
        path.lineTo(1614.0f, 1605.0f);
        path.quadTo(1628.0f, 1610.0f, 1646.0f, 1609.0f);
        path.quadTo(1692.0f, 1609.0f, 1723.5f, 1577.0f);
        path.quadTo(1755.0f, 1545.0f, 1755.0f, 1499.0f);
        // close joins the last curve back to the starting point (1755, 1499), which the final
        // quadTo already reaches, so no visible segment is added.
        path.close();
        // After close, this moveTo only starts an empty contour. With nothing added after it, the
        // empty contour contributes no area to the fill.
        path.moveTo(1755.0f, 1499.0f);
        // With WINDING fill, a region is filled wherever the contours' signed crossings do not
        // cancel. Inner contours traced in the opposite rotational direction therefore become
        // holes.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills a plus shape and a surrounding disc in the caller's colour on the flipped glyph
     * canvas. The disc is centred near (877.5, 731.5) with radius 877.5, and the plus is centred
     * on the same point.
     */
    public static BitmapDrawable plusCircleIcon(int sizePx, int color) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The first contour is the plus. It turns counterclockwise in y-up units: right arm, then
        // top, then left, then bottom.
        Path path = IconPaths.startPath(paint, color, 1390.0f, 658.0f);
        path.lineTo(1390.0f, 805.0f);
        path.quadTo(1390.0f, 835.0f, 1368.0f, 856.5f);
        path.quadTo(1346.0f, 878.0f, 1317.0f, 878.0f);
        path.lineTo(1024.0f, 878.0f);
        path.lineTo(1024.0f, 1170.0f);
        path.quadTo(1024.0f, 1200.0f, 1002.5f, 1221.5f);
        path.quadTo(981.0f, 1243.0f, 951.0f, 1243.0f);
        path.lineTo(805.0f, 1243.0f);
        path.quadTo(775.0f, 1243.0f, 753.0f, 1221.5f);
        path.quadTo(731.0f, 1200.0f, 731.0f, 1170.0f);
        path.lineTo(731.0f, 878.0f);
        path.lineTo(439.0f, 878.0f);
        path.quadTo(409.0f, 878.0f, 387.5f, 856.0f);
        path.quadTo(366.0f, 834.0f, 366.0f, 805.0f);
        path.lineTo(366.0f, 658.0f);
        path.quadTo(366.0f, 628.0f, 387.5f, 606.5f);
        path.quadTo(409.0f, 585.0f, 439.0f, 585.0f);
        path.lineTo(731.0f, 585.0f);
        path.lineTo(731.0f, 293.0f);
        path.quadTo(731.0f, 263.0f, 753.0f, 241.0f);
        path.quadTo(775.0f, 219.0f, 805.0f, 219.0f);
        path.lineTo(951.0f, 219.0f);
        path.quadTo(981.0f, 219.0f, 1002.5f, 241.0f);
        path.quadTo(1024.0f, 263.0f, 1024.0f, 293.0f);
        path.lineTo(1024.0f, 585.0f);
        path.lineTo(1317.0f, 585.0f);
        path.quadTo(1347.0f, 585.0f, 1368.5f, 606.5f);
        path.quadTo(1390.0f, 628.0f, 1390.0f, 658.0f);
        // Receives the current contour's start point and the first point of the next contour. The
        // disc that follows runs clockwise, opposite to the plus, so under WINDING the plus is
        // left as a transparent hole in the disc.
        IconPaths.startNextContour(path, 1390.0f, 658.0f, 1755.0f, 731.5f);
        path.quadTo(1755.0f, 493.0f, 1637.5f, 291.0f);
        path.quadTo(1520.0f, 89.0f, 1318.5f, -28.5f);
        path.quadTo(1117.0f, -146.0f, 878.0f, -146.0f);
        path.quadTo(639.0f, -146.0f, 437.0f, -28.5f);
        path.quadTo(235.0f, 89.0f, 117.5f, 291.0f);
        path.quadTo(0.0f, 493.0f, 0.0f, 731.5f);
        path.quadTo(0.0f, 970.0f, 117.5f, 1172.0f);
        path.quadTo(235.0f, 1374.0f, 437.0f, 1491.5f);
        path.quadTo(639.0f, 1609.0f, 878.0f, 1609.0f);
        path.quadTo(1117.0f, 1609.0f, 1318.5f, 1491.5f);
        path.quadTo(1520.0f, 1374.0f, 1637.5f, 1172.0f);
        path.quadTo(1755.0f, 970.0f, 1755.0f, 731.5f);
        // The disc spans x 0 to 1755 and y -146 to 1609, so with sizePx = 100 it covers pixels
        // 12.5 to 82.7 horizontally.
        path.close();
        path.moveTo(1755.0f, 731.5f);
        // With the plus and disc turning in opposite directions, WINDING gives a winding count of
        // zero inside the plus. Only the ring of disc around it is painted.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return IconFactory.toBitmapDrawable(bitmap);
    }

    /**
     * Fills a multi-contour outline in the caller's colour on the 112-unit, y-down canvas. This
     * method uses cubic curves instead of the quadratic curves of the glyph icons.
     */
    public static BitmapDrawable accountIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // No flip, so y grows downward here and the 103.9 bottom of the outline is near the
        // bitmap's lower edge.
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 112f, false);
        Paint paint = createFillPaint();
        // The first contour encloses a roughly round area spanning x 24.2 to 88.2, about 32 units
        // in radius. It is traced left, then bottom, then right, then top on screen.
        Path path = IconPaths.startPath(paint, fillColor, 56.4f, 39.9f);
        path.cubicTo(51.9f,39.9f,47.7f,40.8f,43.8f,42.5f);
        path.lineTo(42.7f,33.4f);
        path.cubicTo(42.40001f,31.0f,43.10001f,28.6f,44.60001f,26.6f);
        path.cubicTo(46.10001f,24.7f,48.30001f,23.4f,50.7f,23.2f);
        path.lineTo(51.2f,23.1f);
        path.cubicTo(56.40001f,22.5f,61.10001f,26.2f,61.8f,31.4f);
        path.lineTo(61.8f,31.5f);
        path.cubicTo(62.0f,33.4f,63.0f,35.1f,64.5f,36.3f);
        path.cubicTo(66.0f,37.5f,67.9f,38.0f,69.8f,37.8f);
        path.lineTo(70.8f,37.7f);
        path.cubicTo(72.7f,37.5f,74.4f,36.5f,75.60001f,35.0f);
        path.cubicTo(76.8f,33.5f,77.3f,31.6f,77.10001f,29.7f);
        path.cubicTo(75.50001f,16.0f,63.2f,6.200005f,49.60001f,7.700005f);
        path.cubicTo(49.60001f,7.700005f,49.60001f,7.700005f,49.50001f,7.700005f);
        path.lineTo(49.40001f,7.700005f);
        path.cubicTo(49.40001f,7.700005f,49.40001f,7.700005f,49.30001f,7.700005f);
        path.cubicTo(35.50001f,9.400004f,25.70001f,21.90001f,27.30001f,35.5f);
        path.lineTo(29.50001f,54.3f);
        path.cubicTo(29.50001f,54.3f,29.50001f,54.3f,29.50001f,54.3f);
        path.cubicTo(26.20001f,59.3f,24.20001f,65.4f,24.20001f,71.9f);
        path.cubicTo(24.20001f,89.60001f,38.60001f,103.9f,56.20001f,103.9f);
        path.cubicTo(73.90001f,103.9f,88.20001f,89.5f,88.20001f,71.9f);
        path.cubicTo(88.5f,54.3f,74.1f,39.9f,56.4f,39.9f);
        // The next contour's start (37.5, 20.8) is passed together with the first contour's start.
        // The path sections are joined only through IconPaths.startNextContour, never by a direct
        // moveTo here.
        IconPaths.startNextContour(path, 56.4f, 39.9f, 37.5f, 20.8f);
        path.cubicTo(40.7f,16.8f,45.3f,14.3f,50.3f,13.6f);
        path.cubicTo(60.6f,12.4f,70.0f,19.9f,71.3f,30.3f);
        path.cubicTo(71.4f,30.7f,71.2f,31.0f,71.0f,31.2f);
        path.cubicTo(70.9f,31.3f,70.6f,31.6f,70.2f,31.6f);
        path.lineTo(69.2f,31.7f);
        path.cubicTo(68.8f,31.7f,68.5f,31.6f,68.3f,31.4f);
        path.cubicTo(68.2f,31.3f,67.89999f,31.0f,67.89999f,30.6f);
        path.lineTo(67.89999f,30.5f);
        path.cubicTo(66.89999f,22.0f,59.19999f,15.9f,50.69999f,16.9f);
        path.lineTo(50.19999f,17.0f);
        path.cubicTo(46.19999f,17.5f,42.59999f,19.5f,39.99999f,22.7f);
        path.cubicTo(37.39999f,25.9f,36.29999f,29.9f,36.79999f,33.9f);
        path.lineTo(38.19999f,45.5f);
        path.cubicTo(37.09999f,46.3f,35.99999f,47.1f,34.99999f,48.0f);
        path.lineTo(33.39999f,34.7f);
        path.cubicTo(32.8f,29.9f,34.2f,24.9f,37.5f,20.8f);
        // This contour is a circle of radius 26 about (56.4, 72). It is traced in the opposite
        // direction to the enclosing contour, so under WINDING it cuts a hole, leaving a ring
        // about 6 units thick.
        IconPaths.startNextContour(path, 37.5f, 20.8f, 56.4f, 98.0f);
        path.cubicTo(42.0f,98.0f,30.4f,86.3f,30.4f,72.0f);
        path.cubicTo(30.4f,57.7f,42.1f,46.0f,56.4f,46.0f);
        path.cubicTo(70.8f,46.0f,82.4f,57.7f,82.4f,72.0f);
        path.cubicTo(82.4f,86.3f,70.8f,98.0f,56.4f,98.0f);
        // This contour is a curved stroke shape inside the circular hole, running from about
        // (33.9, 71.9) around to (46.7, 88.3).
        IconPaths.startNextContour(path, 56.4f, 98.0f, 46.7f, 88.3f);
        path.cubicTo(46.1f,89.10001f,45.2f,89.5f,44.3f,89.5f);
        path.cubicTo(43.7f,89.5f,43.1f,89.3f,42.5f,88.9f);
        path.cubicTo(37.1f,84.9f,33.9f,78.6f,33.9f,71.9f);
        path.cubicTo(33.9f,70.2f,35.2f,68.9f,36.9f,68.9f);
        path.cubicTo(38.6f,68.9f,39.9f,70.2f,39.9f,71.9f);
        path.cubicTo(39.9f,76.7f,42.2f,81.2f,46.1f,84.0f);
        path.cubicTo(47.3f,85.1f,47.6f,87.0f,46.7f,88.3f);
        // This shape spans x 51.5 to 62.5 and y 65.5 to 85. It is traced in the same direction as
        // the circle, so its area is filled again inside the opening.
        IconPaths.startNextContour(path, 46.7f, 88.3f, 62.5f, 71.0f);
        path.cubicTo(62.5f,72.9f,61.5f,74.6f,60.0f,75.6f);
        path.lineTo(60.0f,82.0f);
        path.cubicTo(60.0f,83.7f,58.7f,85.0f,57.0f,85.0f);
        path.cubicTo(55.3f,85.0f,54.0f,83.7f,54.0f,82.0f);
        path.lineTo(54.0f,75.6f);
        path.cubicTo(52.5f,74.6f,51.5f,72.9f,51.5f,71.0f);
        path.cubicTo(51.5f,68.0f,54.0f,65.5f,57.0f,65.5f);
        path.cubicTo(60.0f,65.5f,62.5f,68.0f,62.5f,71.0f);
        // This contour is a short curved shape near the top right, spanning x 74 to 86.3 and y 9.3
        // to 27.2.
        IconPaths.startNextContour(path, 62.5f, 71.0f, 75.0f, 14.5f);
        path.cubicTo(74.0f,13.2f,74.3f,11.3f,75.6f,10.3f);
        path.cubicTo(76.9f,9.3f,78.8f,9.6f,79.8f,10.9f);
        path.cubicTo(80.6f,12.0f,81.39999f,13.2f,82.1f,14.3f);
        path.cubicTo(84.0f,17.6f,85.0f,20.6f,85.8f,23.4f);
        path.cubicTo(86.3f,25.0f,85.3f,26.7f,83.7f,27.1f);
        path.cubicTo(83.39999f,27.2f,83.1f,27.2f,82.89999f,27.2f);
        path.cubicTo(81.59999f,27.2f,80.39999f,26.3f,79.99999f,25.0f);
        path.cubicTo(79.19999f,22.2f,78.39999f,19.8f,76.89999f,17.3f);
        path.cubicTo(76.4f,16.4f,75.7f,15.4f,75.0f,14.5f);
        path.close();
        path.moveTo(75.0f, 14.5f);
        // Multiple contours with opposing directions rely on WINDING to leave holes. EVEN_ODD
        // would give the same holes here only as long as no contour overlaps another.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills one closed outline in the caller's colour. It uses a 2500-unit y-up canvas with no
     * margin, unlike createFlippedCanvas.
     */
    public static BitmapDrawable heartIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // dx and dy are zero, so unit 0 sits exactly on the left and bottom edges. Worked example
        // with sizePx = 100: the lowest point (1178, 125) maps to pixel (47.12, 95).
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 2500f, true);
        Paint paint = createFillPaint();
        // The outline is mirror-symmetric about x = 1178: it starts at x 0, reaches 2356, and has
        // both its top notch (1178, 1969) and its bottom point (1178, 125) on that line.
        Path path = IconPaths.startPath(paint, fillColor, 0f, 1616f);
        path.quadTo(0f, 1719f, 34.5f, 1817.5f);
        path.quadTo(69f, 1916f, 128f, 1995f);
        path.quadTo(187f, 2074f, 268f, 2135.5f);
        path.quadTo(349f, 2197f, 439.5f, 2233f);
        path.quadTo(530f, 2269f, 630.5f, 2273.5f);
        path.quadTo(731f, 2278f, 826f, 2250.5f);
        path.quadTo(921f, 2223f, 1013.5f, 2151.5f);
        // The midpoint at (1178, 1969) is the inward notch between the two upper lobes. With the
        // flip, it maps to pixel y 21.24 at size 100.
        path.quadTo(1106f, 2080f, 1178f, 1969f);
        path.quadTo(1255f, 2080f, 1350f, 2151.5f);
        path.quadTo(1445f, 2223f, 1541f, 2250.5f);
        path.quadTo(1637f, 2278f, 1736.5f, 2273.5f);
        path.quadTo(1836f, 2269f, 1925.5f, 2233f);
        path.quadTo(2015f, 2197f, 2094.5f, 2135.5f);
        path.quadTo(2174f, 2074f, 2231.5f, 1995f);
        path.quadTo(2289f, 1916f, 2322.5f, 1817.5f);
        path.quadTo(2356f, 1719f, 2356f, 1616f);
        path.quadTo(2356f, 1527f, 2318f, 1434.5f);
        path.quadTo(2280f, 1342f, 2209.5f, 1249.5f);
        path.quadTo(2139f, 1157f, 2050.5f, 1063.5f);
        path.quadTo(1962f, 970f, 1850.5f, 861.5f);
        path.quadTo(1739f, 753f, 1631f, 645.5f);
        path.quadTo(1523f, 538f, 1400f, 399f);
        // This is the lowest point of the outline, at y 125. Both halves meet here.
        path.quadTo(1277f, 260f, 1178f, 125f);
        path.quadTo(1079f, 260f, 956f, 399f);
        path.quadTo(833f, 538f, 725f, 645.5f);
        path.quadTo(617f, 753f, 505.5f, 861.5f);
        path.quadTo(394f, 970f, 305.5f, 1063.5f);
        path.quadTo(217f, 1157f, 146.5f, 1249.5f);
        path.quadTo(76f, 1342f, 38f, 1434.5f);
        path.quadTo(0f, 1527f, 0f, 1616f);
        path.close();
        path.moveTo(0f, 1616f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Same outer outline as heartIcon shifted right by 22 units, so it is symmetric about x =
     * 1200, plus an inner contour that turns the filled shape into an outline.
     */
    public static BitmapDrawable activityIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 2500f, true);
        Paint paint = createFillPaint();
        // The shift by 22 centres the 2356-unit-wide shape in the 2400 units from 0 because 22 +
        // 1178 = 1200.
        Path path = IconPaths.startPath(paint, fillColor, 22f, 1616f);
        path.quadTo(22f, 1719f, 56.5f, 1817.5f);
        path.quadTo(91f, 1916f, 150f, 1995f);
        path.quadTo(209f, 2074f, 290f, 2135.5f);
        path.quadTo(371f, 2197f, 461.5f, 2233f);
        path.quadTo(552f, 2269f, 652.5f, 2273.5f);
        path.quadTo(753f, 2278f, 848f, 2250.5f);
        path.quadTo(943f, 2223f, 1035.5f, 2151.5f);
        path.quadTo(1128f, 2080f, 1200f, 1969f);
        path.quadTo(1277f, 2080f, 1372f, 2151.5f);
        path.quadTo(1467f, 2223f, 1563f, 2250.5f);
        path.quadTo(1659f, 2278f, 1758.5f, 2273.5f);
        path.quadTo(1858f, 2269f, 1947.5f, 2233f);
        path.quadTo(2037f, 2197f, 2116.5f, 2135.5f);
        path.quadTo(2196f, 2074f, 2253.5f, 1995f);
        path.quadTo(2311f, 1916f, 2344.5f, 1817.5f);
        path.quadTo(2378f, 1719f, 2378f, 1616f);
        path.quadTo(2378f, 1527f, 2340f, 1434.5f);
        path.quadTo(2302f, 1342f, 2231.5f, 1249.5f);
        path.quadTo(2161f, 1157f, 2072.5f, 1063.5f);
        path.quadTo(1984f, 970f, 1872.5f, 861.5f);
        path.quadTo(1761f, 753f, 1653f, 645.5f);
        path.quadTo(1545f, 538f, 1422f, 399f);
        path.quadTo(1299f, 260f, 1200f, 125f);
        path.quadTo(1101f, 260f, 978f, 399f);
        path.quadTo(855f, 538f, 747f, 645.5f);
        path.quadTo(639f, 753f, 527.5f, 861.5f);
        path.quadTo(416f, 970f, 327.5f, 1063.5f);
        path.quadTo(239f, 1157f, 168.5f, 1249.5f);
        path.quadTo(98f, 1342f, 60f, 1434.5f);
        // The outer contour runs clockwise in y-up units, while the inner contour from (272, 1616)
        // runs counterclockwise. Under WINDING this leaves the inside unfilled, with a band about
        // 250 units wide at the sides.
        path.quadTo(22f, 1527f, 22f, 1616f);IconPaths.startNextContour(path, 22f, 1616f, 272f, 1616f);
        path.quadTo(272f, 1571f, 299.5f, 1513.5f);
        path.quadTo(327f, 1456f, 362f, 1406.5f);
        path.quadTo(397f, 1357f, 471f, 1276.5f);
        path.quadTo(545f, 1196f, 595f, 1146f);
        path.quadTo(645f, 1096f, 745f, 998f);
        path.quadTo(1032f, 719f, 1200f, 526f);
        path.quadTo(1349f, 698f, 1657f, 1001f);
        path.quadTo(1727f, 1069f, 1764f, 1106f);
        path.quadTo(1801f, 1143f, 1859.5f, 1203f);
        path.quadTo(1918f, 1263f, 1949.5f, 1299.5f);
        path.quadTo(1981f, 1336f, 2021f, 1386f);
        path.quadTo(2061f, 1436f, 2080.5f, 1471.5f);
        path.quadTo(2100f, 1507f, 2114f, 1545.5f);
        path.quadTo(2128f, 1584f, 2128f, 1616f);
        path.quadTo(2128f, 1701f, 2092f, 1778f);
        path.quadTo(2056f, 1855f, 1998.5f, 1908f);
        path.quadTo(1941f, 1961f, 1869.5f, 1992.5f);
        path.quadTo(1798f, 2024f, 1727f, 2024f);
        path.quadTo(1542f, 2024f, 1406f, 1826f);
        // The inner notch is made of straight segments down to (1194, 1521) and back up to (991,
        // 1832), rather than the single curved notch of the outer contour.
        path.lineTo(1194f, 1521f);
        path.lineTo(991f, 1832f);
        path.quadTo(865f, 2024f, 684f, 2024f);
        path.quadTo(611f, 2024f, 537.5f, 1992.5f);
        path.quadTo(464f, 1961f, 405f, 1908f);
        path.quadTo(346f, 1855f, 309f, 1778f);
        path.quadTo(272f, 1701f, 272f, 1616f);
        path.close();
        path.moveTo(272f, 1616f);
        // The band between the two contours is the only filled area, because winding counts cancel
        // inside the inner contour.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills three shapes cut out of a rounded outer body, all in whiteColor on the flipped glyph
     * canvas. The body spans x 0 to 1755 and y -146 to 1609.
     */
    public static BitmapDrawable saveIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The first contour is a plain rectangle, x 439 to 1317 and y 0 to 439, traced
        // counterclockwise in y-up units.
        Path path = IconPaths.startPath(paint, color, 439.0f, 0.0f);
        path.lineTo(1317.0f, 0.0f);
        path.lineTo(1317.0f, 439.0f);
        path.lineTo(439.0f, 439.0f);
        path.lineTo(439.0f, 0.0f);
        path.close();
        // A moveTo followed directly by another moveTo adds no segment, so the next contour
        // effectively starts at (1463, 0).
        path.moveTo(439.0f, 0.0f);
        // This contour traces the inner area of the body from x 146 to 1609, with an indented
        // notch at the top between x 293 and 1170 and a cut-off upper-right corner.
        path.moveTo(1463.0f, 0.0f);
        path.lineTo(1609.0f, 0.0f);
        path.lineTo(1609.0f, 1024.0f);
        path.quadTo(1609.0f, 1040.0f, 1597.5f, 1068.0f);
        path.quadTo(1586.0f, 1096.0f, 1575.0f, 1107.0f);
        path.lineTo(1254.0f, 1429.0f);
        path.quadTo(1243.0f, 1440.0f, 1215.0f, 1451.5f);
        path.quadTo(1187.0f, 1463.0f, 1170.0f, 1463.0f);
        path.lineTo(1170.0f, 987.0f);
        path.quadTo(1170.0f, 941.0f, 1138.0f, 909.5f);
        path.quadTo(1106.0f, 878.0f, 1061.0f, 878.0f);
        path.lineTo(402.0f, 878.0f);
        path.quadTo(356.0f, 878.0f, 324.5f, 910.0f);
        path.quadTo(293.0f, 942.0f, 293.0f, 987.0f);
        path.lineTo(293.0f, 1463.0f);
        path.lineTo(146.0f, 1463.0f);
        path.lineTo(146.0f, 0.0f);
        path.lineTo(293.0f, 0.0f);
        path.lineTo(293.0f, 475.0f);
        path.quadTo(293.0f, 521.0f, 325.0f, 553.0f);
        path.quadTo(357.0f, 585.0f, 402.0f, 585.0f);
        path.lineTo(1353.0f, 585.0f);
        path.quadTo(1399.0f, 585.0f, 1431.0f, 553.0f);
        path.quadTo(1463.0f, 521.0f, 1463.0f, 475.0f);
        path.lineTo(1463.0f, 0.0f);
        path.close();
        path.moveTo(1463.0f, 0.0f);
        // This rounded rectangle spans x 731 to 1024 and y 1024 to 1463, inside the top notch
        // region.
        path.moveTo(1024.0f, 1061.0f);
        path.lineTo(1024.0f, 1426.0f);
        path.quadTo(1024.0f, 1441.0f, 1013.0f, 1452.0f);
        path.quadTo(1002.0f, 1463.0f, 987.0f, 1463.0f);
        path.lineTo(768.0f, 1463.0f);
        path.quadTo(753.0f, 1463.0f, 742.0f, 1452.0f);
        path.quadTo(731.0f, 1441.0f, 731.0f, 1426.0f);
        path.lineTo(731.0f, 1061.0f);
        path.quadTo(731.0f, 1046.0f, 742.0f, 1035.0f);
        path.quadTo(753.0f, 1024.0f, 768.0f, 1024.0f);
        path.lineTo(987.0f, 1024.0f);
        path.quadTo(1002.0f, 1024.0f, 1013.0f, 1035.0f);
        path.quadTo(1024.0f, 1046.0f, 1024.0f, 1061.0f);
        // The outer body runs clockwise from (1755, 1024), opposite to the inner contours, so
        // under WINDING those inner contours become transparent openings.
        IconPaths.startNextContour(path, 1024.0f, 1061.0f, 1755.0f, 1024.0f);
        path.lineTo(1755.0f, -37.0f);
        path.quadTo(1755.0f, -83.0f, 1723.0f, -114.5f);
        path.quadTo(1691.0f, -146.0f, 1646.0f, -146.0f);
        path.lineTo(110.0f, -146.0f);
        path.quadTo(64.0f, -146.0f, 32.0f, -114.0f);
        path.quadTo(0.0f, -82.0f, 0.0f, -37.0f);
        path.lineTo(0.0f, 1499.0f);
        path.quadTo(0.0f, 1545.0f, 32.0f, 1577.0f);
        path.quadTo(64.0f, 1609.0f, 110.0f, 1609.0f);
        path.lineTo(1170.0f, 1609.0f);
        path.quadTo(1216.0f, 1609.0f, 1271.0f, 1586.0f);
        path.quadTo(1326.0f, 1563.0f, 1358.0f, 1531.0f);
        path.lineTo(1678.0f, 1211.0f);
        path.quadTo(1710.0f, 1179.0f, 1732.5f, 1124.5f);
        path.quadTo(1755.0f, 1070.0f, 1755.0f, 1024.0f);
        path.close();
        path.moveTo(1755.0f, 1024.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills a multi-contour outline in whiteColor on the flipped glyph canvas. This method builds
     * its own Path instead of calling IconPaths.startPath.
     */
    public static BitmapDrawable deleteIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The colour is set directly here, because this method does not hand the paint to
        // IconPaths.startPath as the other inline outlines do.
        paint.setColor(color);
        // new Path() gives an empty path, and moveTo starts the first contour at (1873, 1209).
        Path path = new Path();
        path.moveTo(1873.0f, 1209.0f);
        path.quadTo(1919.0f, 1144.0f, 1894.0f, 1062.0f);
        path.lineTo(1579.0f, 26.0f);
        path.quadTo(1557.0f, -47.0f, 1491.5f, -96.5f);
        path.quadTo(1426.0f, -146.0f, 1352.0f, -146.0f);
        path.lineTo(297.0f, -146.0f);
        path.quadTo(209.0f, -146.0f, 127.5f, -85.0f);
        path.quadTo(46.0f, -24.0f, 14.0f, 65.0f);
        path.quadTo(-13.0f, 142.0f, 11.0f, 210.0f);
        path.quadTo(11.0f, 215.0f, 14.5f, 241.0f);
        path.quadTo(18.0f, 267.0f, 19.0f, 283.0f);
        path.quadTo(20.0f, 292.0f, 15.5f, 307.5f);
        path.quadTo(11.0f, 323.0f, 13.0f, 330.0f);
        path.quadTo(15.0f, 343.0f, 22.0f, 354.5f);
        path.quadTo(29.0f, 366.0f, 41.0f, 381.5f);
        path.quadTo(53.0f, 397.0f, 59.0f, 408.0f);
        path.quadTo(85.0f, 451.0f, 110.5f, 512.5f);
        path.quadTo(136.0f, 574.0f, 145.0f, 617.0f);
        path.quadTo(148.0f, 628.0f, 145.5f, 651.0f);
        path.quadTo(143.0f, 674.0f, 145.0f, 683.0f);
        path.quadTo(148.0f, 696.0f, 164.5f, 715.5f);
        path.quadTo(181.0f, 735.0f, 184.0f, 742.0f);
        path.quadTo(208.0f, 783.0f, 232.0f, 847.0f);
        path.quadTo(256.0f, 911.0f, 261.0f, 950.0f);
        path.quadTo(262.0f, 960.0f, 258.0f, 986.5f);
        path.quadTo(254.0f, 1013.0f, 258.0f, 1018.0f);
        path.quadTo(263.0f, 1033.0f, 283.5f, 1053.0f);
        path.quadTo(304.0f, 1073.0f, 309.0f, 1079.0f);
        path.quadTo(331.0f, 1109.0f, 357.5f, 1175.5f);
        path.quadTo(384.0f, 1242.0f, 389.0f, 1286.0f);
        path.quadTo(390.0f, 1295.0f, 385.5f, 1315.0f);
        path.quadTo(381.0f, 1335.0f, 383.0f, 1345.0f);
        path.quadTo(385.0f, 1354.0f, 393.0f, 1365.5f);
        path.quadTo(401.0f, 1377.0f, 413.5f, 1392.0f);
        path.quadTo(426.0f, 1407.0f, 433.0f, 1416.0f);
        path.quadTo(442.0f, 1430.0f, 452.0f, 1451.0f);
        path.quadTo(462.0f, 1472.0f, 469.5f, 1491.0f);
        path.quadTo(477.0f, 1510.0f, 487.5f, 1532.0f);
        path.quadTo(498.0f, 1554.0f, 509.5f, 1568.5f);
        path.quadTo(521.0f, 1583.0f, 540.0f, 1595.5f);
        path.quadTo(559.0f, 1608.0f, 581.0f, 1608.5f);
        path.quadTo(603.0f, 1609.0f, 635.0f, 1602.0f);
        path.lineTo(634.0f, 1599.0f);
        path.quadTo(677.0f, 1609.0f, 693.0f, 1609.0f);
        path.lineTo(1562.0f, 1609.0f);
        path.quadTo(1647.0f, 1609.0f, 1692.5f, 1545.0f);
        path.quadTo(1738.0f, 1481.0f, 1713.0f, 1397.0f);
        path.lineTo(1400.0f, 361.0f);
        path.quadTo(1359.0f, 225.0f, 1318.5f, 185.5f);
        path.quadTo(1278.0f, 146.0f, 1171.0f, 146.0f);
        path.lineTo(178.0f, 146.0f);
        path.quadTo(147.0f, 146.0f, 135.0f, 129.0f);
        path.quadTo(122.0f, 111.0f, 134.0f, 80.0f);
        path.quadTo(161.0f, 0.0f, 298.0f, 0.0f);
        path.lineTo(1353.0f, 0.0f);
        path.quadTo(1386.0f, 0.0f, 1417.0f, 17.5f);
        path.quadTo(1448.0f, 35.0f, 1457.0f, 65.0f);
        path.lineTo(1800.0f, 1193.0f);
        path.quadTo(1808.0f, 1218.0f, 1806.0f, 1258.0f);
        path.quadTo(1849.0f, 1241.0f, 1873.0f, 1209.0f);
        // The two following contours are slanted bands, y 1170 to 1317 and y 878 to 1024. Each is
        // traced bottom edge left to right, then up, then back along the top.
        IconPaths.startNextContour(path, 1873.0f, 1209.0f, 657.0f, 1207.0f);
        path.quadTo(652.0f, 1192.0f, 659.0f, 1181.0f);
        path.quadTo(666.0f, 1170.0f, 682.0f, 1170.0f);
        path.lineTo(1377.0f, 1170.0f);
        path.quadTo(1392.0f, 1170.0f, 1406.5f, 1181.0f);
        path.quadTo(1421.0f, 1192.0f, 1425.0f, 1207.0f);
        path.lineTo(1449.0f, 1280.0f);
        path.quadTo(1454.0f, 1295.0f, 1447.0f, 1306.0f);
        path.quadTo(1440.0f, 1317.0f, 1424.0f, 1317.0f);
        path.lineTo(729.0f, 1317.0f);
        path.quadTo(714.0f, 1317.0f, 700.0f, 1306.0f);
        path.quadTo(686.0f, 1295.0f, 681.0f, 1280.0f);
        // The second band has the same shape as the first, moved 292 units down and 95 units left.
        IconPaths.startNextContour(path, 657.0f, 1207.0f, 562.0f, 914.0f);
        path.quadTo(557.0f, 899.0f, 564.0f, 888.5f);
        path.quadTo(571.0f, 878.0f, 587.0f, 878.0f);
        path.lineTo(1282.0f, 878.0f);
        path.quadTo(1297.0f, 878.0f, 1311.5f, 888.5f);
        path.quadTo(1326.0f, 899.0f, 1330.0f, 914.0f);
        path.lineTo(1354.0f, 987.0f);
        path.quadTo(1359.0f, 1002.0f, 1352.0f, 1013.0f);
        path.quadTo(1345.0f, 1024.0f, 1329.0f, 1024.0f);
        path.lineTo(634.0f, 1024.0f);
        path.quadTo(619.0f, 1024.0f, 605.0f, 1013.0f);
        path.quadTo(591.0f, 1002.0f, 586.0f, 987.0f);
        path.close();
        path.moveTo(562.0f, 914.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills three contours in whiteColor on the flipped glyph canvas: a small circle, an inner
     * outline and an enclosing outline spanning x 0 to 1755 and y -293 to 1755.
     */
    public static BitmapDrawable bellIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The first contour is a circle of radius 73 about (1390, -73), traced counterclockwise in
        // y-up units. It lies inside the enclosing outline, which spans x 585 to 1609 at that
        // height.
        Path path = IconPaths.startPath(paint, color, 1463.0f, -73.0f);
        path.quadTo(1463.0f, -43.0f, 1441.0f, -21.5f);
        path.quadTo(1419.0f, 0.0f, 1389.5f, 0.0f);
        path.quadTo(1360.0f, 0.0f, 1338.5f, -21.5f);
        path.quadTo(1317.0f, -43.0f, 1317.0f, -73.0f);
        path.quadTo(1317.0f, -103.0f, 1338.5f, -124.5f);
        path.quadTo(1360.0f, -146.0f, 1389.5f, -146.0f);
        path.quadTo(1419.0f, -146.0f, 1441.0f, -124.5f);
        path.quadTo(1463.0f, -103.0f, 1463.0f, -73.0f);
        // The second contour also turns counterclockwise, while the enclosing contour from (1755,
        // 806) turns clockwise. Under WINDING both inner contours are left as transparent
        // openings.
        IconPaths.startNextContour(path, 1463.0f, -73.0f, 1609.0f, 800.0f);
        path.quadTo(1609.0f, 1016.0f, 1418.0f, 1016.0f);
        path.quadTo(1388.0f, 1016.0f, 1354.0f, 1010.0f);
        path.quadTo(1336.0f, 1044.0f, 1294.5f, 1064.5f);
        path.quadTo(1253.0f, 1085.0f, 1210.5f, 1085.0f);
        path.quadTo(1168.0f, 1085.0f, 1131.0f, 1064.0f);
        path.quadTo(1074.0f, 1125.0f, 995.0f, 1125.0f);
        path.quadTo(966.0f, 1125.0f, 931.5f, 1113.5f);
        path.quadTo(897.0f, 1102.0f, 878.0f, 1085.0f);
        path.lineTo(878.0f, 1463.0f);
        path.quadTo(878.0f, 1522.0f, 834.5f, 1565.5f);
        path.quadTo(791.0f, 1609.0f, 731.0f, 1609.0f);
        path.quadTo(673.0f, 1609.0f, 629.0f, 1564.5f);
        path.quadTo(585.0f, 1520.0f, 585.0f, 1463.0f);
        path.lineTo(585.0f, 805.0f);
        path.quadTo(562.0f, 805.0f, 529.5f, 822.0f);
        path.quadTo(497.0f, 839.0f, 467.0f, 859.5f);
        path.quadTo(437.0f, 880.0f, 389.5f, 897.0f);
        path.quadTo(342.0f, 914.0f, 293.0f, 914.0f);
        path.quadTo(216.0f, 914.0f, 181.0f, 863.5f);
        path.quadTo(146.0f, 813.0f, 146.0f, 731.0f);
        path.quadTo(146.0f, 704.0f, 305.0f, 629.0f);
        path.quadTo(355.0f, 602.0f, 379.0f, 586.0f);
        path.quadTo(452.0f, 540.0f, 545.0f, 458.0f);
        path.quadTo(638.0f, 377.0f, 666.0f, 343.0f);
        path.quadTo(731.0f, 264.0f, 731.0f, 183.0f);
        path.lineTo(731.0f, 146.0f);
        path.lineTo(1463.0f, 146.0f);
        path.lineTo(1463.0f, 183.0f);
        path.quadTo(1463.0f, 265.0f, 1499.5f, 373.5f);
        path.quadTo(1536.0f, 482.0f, 1572.5f, 594.5f);
        path.quadTo(1609.0f, 707.0f, 1609.0f, 800.0f);
        // This last contour is the outer edge of the filled area. Its lowest segment runs along y
        // = -293 from x 731 to 1463.
        IconPaths.startNextContour(path, 1609.0f, 800.0f, 1755.0f, 806.0f);
        path.quadTo(1755.0f, 654.0f, 1677.0f, 438.0f);
        path.quadTo(1610.0f, 251.0f, 1609.0f, 183.0f);
        path.lineTo(1609.0f, -146.0f);
        path.quadTo(1609.0f, -207.0f, 1566.0f, -250.0f);
        path.quadTo(1523.0f, -293.0f, 1463.0f, -293.0f);
        path.lineTo(731.0f, -293.0f);
        path.quadTo(670.0f, -293.0f, 627.5f, -250.0f);
        path.quadTo(585.0f, -207.0f, 585.0f, -146.0f);
        path.lineTo(585.0f, 183.0f);
        path.quadTo(585.0f, 194.0f, 580.0f, 207.5f);
        path.quadTo(575.0f, 221.0f, 564.0f, 234.5f);
        path.quadTo(553.0f, 248.0f, 543.5f, 260.0f);
        path.quadTo(534.0f, 272.0f, 518.0f, 287.5f);
        path.quadTo(502.0f, 303.0f, 493.5f, 311.0f);
        path.quadTo(485.0f, 319.0f, 469.0f, 332.5f);
        path.quadTo(453.0f, 346.0f, 449.0f, 349.0f);
        path.quadTo(364.0f, 423.0f, 302.0f, 463.0f);
        path.quadTo(278.0f, 478.0f, 231.0f, 500.5f);
        path.quadTo(184.0f, 523.0f, 148.5f, 542.5f);
        path.quadTo(113.0f, 562.0f, 76.5f, 589.0f);
        path.quadTo(40.0f, 616.0f, 20.0f, 652.0f);
        path.quadTo(0.0f, 688.0f, 0.0f, 731.0f);
        path.quadTo(0.0f, 874.0f, 76.5f, 967.5f);
        path.quadTo(153.0f, 1061.0f, 293.0f, 1061.0f);
        path.quadTo(371.0f, 1061.0f, 439.0f, 1035.0f);
        path.lineTo(439.0f, 1463.0f);
        path.quadTo(439.0f, 1582.0f, 526.0f, 1668.5f);
        path.quadTo(613.0f, 1755.0f, 730.0f, 1755.0f);
        path.quadTo(850.0f, 1755.0f, 937.0f, 1669.0f);
        path.quadTo(1024.0f, 1583.0f, 1024.0f, 1463.0f);
        path.lineTo(1024.0f, 1270.0f);
        path.quadTo(1095.0f, 1265.0f, 1160.0f, 1227.0f);
        path.quadTo(1184.0f, 1230.0f, 1209.0f, 1231.0f);
        path.quadTo(1324.0f, 1231.0f, 1413.0f, 1162.0f);
        path.quadTo(1572.0f, 1163.0f, 1663.5f, 1065.0f);
        path.quadTo(1755.0f, 967.0f, 1755.0f, 806.0f);
        path.close();
        path.moveTo(1755.0f, 806.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills an outer rounded rectangle with two openings in whiteColor on the flipped glyph
     * canvas. The rectangle spans x 0 to 2048 and y -146 to 1463.
     */
    public static BitmapDrawable inboxIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The first opening is the region below a curve that dips to its lowest point at (1024,
        // 293). It spans x 146 to 1902 and y 0 to 914, and is traced counterclockwise in y-up
        // units.
        Path path = IconPaths.startPath(paint, color, 1902.0f, 37.0f);
        path.lineTo(1902.0f, 914.0f);
        path.quadTo(1865.0f, 873.0f, 1823.0f, 839.0f);
        path.quadTo(1517.0f, 604.0f, 1336.0f, 453.0f);
        path.quadTo(1278.0f, 404.0f, 1241.5f, 376.5f);
        path.quadTo(1205.0f, 349.0f, 1142.5f, 321.0f);
        path.quadTo(1080.0f, 293.0f, 1025.0f, 293.0f);
        path.lineTo(1024.0f, 293.0f);
        path.lineTo(1023.0f, 293.0f);
        path.quadTo(968.0f, 293.0f, 905.5f, 321.0f);
        path.quadTo(843.0f, 349.0f, 806.5f, 376.0f);
        path.quadTo(770.0f, 403.0f, 712.0f, 453.0f);
        path.quadTo(531.0f, 604.0f, 225.0f, 839.0f);
        path.quadTo(183.0f, 873.0f, 146.0f, 914.0f);
        path.lineTo(146.0f, 37.0f);
        path.quadTo(146.0f, 22.0f, 157.0f, 11.0f);
        path.quadTo(168.0f, 0.0f, 183.0f, 0.0f);
        path.lineTo(1865.0f, 0.0f);
        path.quadTo(1880.0f, 0.0f, 1891.0f, 11.0f);
        path.quadTo(1902.0f, 22.0f, 1902.0f, 37.0f);
        // The second opening spans from its low point at (1024, 439) up to y 1317. It is also
        // counterclockwise, so with the clockwise outer contour, WINDING leaves a filled V-shaped
        // band between the two openings.
        IconPaths.startNextContour(path, 1902.0f, 37.0f, 1902.0f, 1238.0f);
        path.lineTo(1902.0f, 1250.5f);
        path.lineTo(1902.0f, 1266.0f);
        path.quadTo(1902.0f, 1266.0f, 1901.5f, 1280.5f);
        path.quadTo(1901.0f, 1295.0f, 1898.0f, 1294.5f);
        path.quadTo(1895.0f, 1294.0f, 1891.5f, 1305.0f);
        path.quadTo(1888.0f, 1316.0f, 1881.0f, 1314.0f);
        path.quadTo(1874.0f, 1312.0f, 1865.0f, 1317.0f);
        path.lineTo(183.0f, 1317.0f);
        path.quadTo(168.0f, 1317.0f, 157.0f, 1306.0f);
        path.quadTo(146.0f, 1295.0f, 146.0f, 1280.0f);
        path.quadTo(146.0f, 1088.0f, 314.0f, 955.0f);
        path.quadTo(535.0f, 781.0f, 773.0f, 593.0f);
        path.quadTo(780.0f, 587.0f, 813.0f, 559.0f);
        path.quadTo(846.0f, 531.0f, 865.5f, 516.5f);
        path.quadTo(885.0f, 502.0f, 916.0f, 480.5f);
        path.quadTo(947.0f, 459.0f, 973.5f, 449.0f);
        path.quadTo(1000.0f, 439.0f, 1023.0f, 439.0f);
        path.lineTo(1024.0f, 439.0f);
        path.lineTo(1025.0f, 439.0f);
        path.quadTo(1048.0f, 439.0f, 1074.5f, 449.0f);
        path.quadTo(1101.0f, 459.0f, 1132.0f, 480.5f);
        path.quadTo(1163.0f, 502.0f, 1182.5f, 516.5f);
        path.quadTo(1202.0f, 531.0f, 1235.5f, 559.0f);
        path.quadTo(1269.0f, 587.0f, 1275.0f, 593.0f);
        path.quadTo(1513.0f, 782.0f, 1734.0f, 955.0f);
        path.quadTo(1796.0f, 1004.0f, 1849.0f, 1087.5f);
        path.quadTo(1902.0f, 1171.0f, 1902.0f, 1238.0f);
        // Worked example for the widest point: x 2048 with sizePx 100 maps to 12.5 + 81.92 = 94.42
        // pixels, inside the bitmap thanks to the size / 8 margin.
        IconPaths.startNextContour(path, 1902.0f, 1238.0f, 2048.0f, 1280.0f);
        path.lineTo(2048.0f, 37.0f);
        path.quadTo(2048.0f, -38.0f, 1994.5f, -92.0f);
        path.quadTo(1941.0f, -146.0f, 1865.0f, -146.0f);
        path.lineTo(183.0f, -146.0f);
        path.quadTo(108.0f, -146.0f, 54.0f, -92.5f);
        path.quadTo(0.0f, -39.0f, 0.0f, 37.0f);
        path.lineTo(0.0f, 1280.0f);
        path.quadTo(0.0f, 1355.0f, 53.5f, 1409.0f);
        path.quadTo(107.0f, 1463.0f, 183.0f, 1463.0f);
        path.lineTo(1865.0f, 1463.0f);
        path.quadTo(1940.0f, 1463.0f, 1994.0f, 1409.0f);
        path.quadTo(2048.0f, 1355.0f, 2048.0f, 1280.0f);
        path.close();
        path.moveTo(2048.0f, 1280.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills a rounded triangle in the caller's colour. It uses the 2500-unit y-up canvas with no
     * margin.
     */
    public static BitmapDrawable arrowRightIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 2500f, true);
        Paint paint = createFillPaint();
        // The flat side lies along x = 500 from y 382 to 2018, centred on y 1200. The tip reaches
        // about (2102.5, 1200).
        Path path = IconPaths.startPath(paint, fillColor, 500f, 382f);
        path.lineTo(500f, 2018f);
        path.quadTo(500f, 2039f, 513f, 2044.5f);
        path.quadTo(526f, 2050f, 542f, 2037f);
        // The side edges are straight lines to the rounded tip. The quadTo pairs only round the
        // three corners.
        path.lineTo(2087f, 1231f);
        path.quadTo(2103f, 1218f, 2102.5f, 1200f);
        path.quadTo(2102f, 1182f, 2086f, 1169f);
        path.lineTo(542f, 362f);
        path.quadTo(526f, 350f, 513f, 355.5f);
        path.quadTo(500f, 361f, 500f, 382f);
        path.close();
        path.moveTo(500f, 382f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills a rounded square in the caller's colour on the 2500-unit y-up canvas with no margin.
     */
    public static BitmapDrawable squareIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 0f, 0f, 2500f, true);
        Paint paint = createFillPaint();
        // The square spans 500 to 1900 on both axes with corners of about 50 units. Worked example
        // with sizePx = 100: pixels 20 to 76 horizontally and 24 to 80 vertically after the flip.
        Path path = IconPaths.startPath(paint, fillColor, 500f, 550f);
        path.lineTo(500f, 1850f);
        path.quadTo(500f, 1871f, 514.5f, 1885.5f);
        path.quadTo(529f, 1900f, 550f, 1900f);
        path.lineTo(1850f, 1900f);
        path.quadTo(1871f, 1900f, 1885.5f, 1885.5f);
        path.quadTo(1900f, 1871f, 1900f, 1850f);
        path.lineTo(1900f, 550f);
        path.quadTo(1900f, 529f, 1885.5f, 514.5f);
        path.quadTo(1871f, 500f, 1850f, 500f);
        path.lineTo(550f, 500f);
        path.quadTo(529f, 500f, 514.5f, 514.5f);
        path.quadTo(500f, 529f, 500f, 550f);
        path.close();
        path.moveTo(500f, 550f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills one closed outline in whiteColor on the flipped glyph canvas. It spans x 138 to 1910
     * and y 16 to 1374.
     */
    public static BitmapDrawable checkIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The outline starts at the outer end of the long arm and traces clockwise in y-up units.
        Path path = IconPaths.startPath(paint, color, 1910.0f, 1108.5f);
        path.quadTo(1910.0f, 1063.0f, 1878.0f, 1031.0f);
        path.lineTo(1050.0f, 203.0f);
        path.lineTo(895.0f, 48.0f);
        path.quadTo(863.0f, 16.0f, 817.0f, 16.0f);
        path.quadTo(771.0f, 16.0f, 739.0f, 48.0f);
        path.lineTo(584.0f, 203.0f);
        path.lineTo(170.0f, 617.0f);
        path.quadTo(138.0f, 649.0f, 138.0f, 695.0f);
        path.quadTo(138.0f, 741.0f, 170.0f, 773.0f);
        path.lineTo(326.0f, 928.0f);
        path.quadTo(358.0f, 960.0f, 403.5f, 960.0f);
        path.quadTo(449.0f, 960.0f, 481.0f, 928.0f);
        // (817, 591) is the inner corner where the short and long arms meet. The short arm ends at
        // (403.5, 960) and the long arm at (1644.5, 1374).
        path.lineTo(817.0f, 591.0f);
        path.lineTo(1567.0f, 1342.0f);
        path.quadTo(1599.0f, 1374.0f, 1644.5f, 1374.0f);
        path.quadTo(1690.0f, 1374.0f, 1722.0f, 1342.0f);
        path.lineTo(1878.0f, 1186.0f);
        path.quadTo(1910.0f, 1154.0f, 1910.0f, 1108.5f);
        path.close();
        path.moveTo(1910.0f, 1108.5f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills one closed outline in whiteColor on the flipped glyph canvas. The outline is symmetric
     * about x = 805 and y = 658.
     */
    public static BitmapDrawable xIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The four arm ends are rounded by quadTo pairs, and the arms are joined by straight lines
        // through the inner corners.
        Path path = IconPaths.startPath(paint, color, 1483.0f, 244.5f);
        path.quadTo(1483.0f, 199.0f, 1451.0f, 167.0f);
        path.lineTo(1296.0f, 11.0f);
        path.quadTo(1264.0f, -21.0f, 1218.5f, -21.0f);
        path.quadTo(1173.0f, -21.0f, 1141.0f, 11.0f);
        // The inner corners sit 311 units from the centre (805, 658): (805, 347), (494, 658),
        // (805, 969) and (1115, 658).
        path.lineTo(805.0f, 347.0f);
        path.lineTo(469.0f, 11.0f);
        path.quadTo(437.0f, -21.0f, 391.0f, -21.0f);
        path.quadTo(345.0f, -21.0f, 313.0f, 11.0f);
        path.lineTo(158.0f, 167.0f);
        path.quadTo(126.0f, 199.0f, 126.0f, 244.5f);
        path.quadTo(126.0f, 290.0f, 158.0f, 322.0f);
        path.lineTo(494.0f, 658.0f);
        path.lineTo(158.0f, 994.0f);
        path.quadTo(126.0f, 1026.0f, 126.0f, 1072.0f);
        path.quadTo(126.0f, 1118.0f, 158.0f, 1150.0f);
        path.lineTo(313.0f, 1305.0f);
        path.quadTo(345.0f, 1337.0f, 391.0f, 1337.0f);
        path.quadTo(437.0f, 1337.0f, 469.0f, 1305.0f);
        path.lineTo(805.0f, 969.0f);
        path.lineTo(1141.0f, 1305.0f);
        path.quadTo(1173.0f, 1337.0f, 1218.5f, 1337.0f);
        path.quadTo(1264.0f, 1337.0f, 1296.0f, 1305.0f);
        path.lineTo(1451.0f, 1150.0f);
        path.quadTo(1483.0f, 1118.0f, 1483.0f, 1072.0f);
        path.quadTo(1483.0f, 1026.0f, 1451.0f, 994.0f);
        path.lineTo(1115.0f, 658.0f);
        path.lineTo(1451.0f, 322.0f);
        path.quadTo(1483.0f, 290.0f, 1483.0f, 244.5f);
        path.close();
        path.moveTo(1483.0f, 244.5f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills two contours on the flipped glyph canvas, with the colour chosen by the on flag.
     */
    public static BitmapDrawable brightnessIcon(int sizePx, boolean on) {
        // When on is true, a fixed non-white RGB colour is used. Otherwise the icon is drawn in
        // whiteColor, like the other no-colour icons.
        int color = on ? Color.rgb(210, 161, 87) : whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        Path path = IconPaths.startPath(paint, color, 1368.0f, 585.0f);
        path.lineTo(1243.0f, 585.0f);
        path.quadTo(1213.0f, 585.0f, 1191.5f, 607.0f);
        path.quadTo(1170.0f, 629.0f, 1170.0f, 658.0f);
        path.lineTo(1170.0f, 805.0f);
        path.quadTo(1170.0f, 835.0f, 1192.0f, 856.5f);
        path.quadTo(1214.0f, 878.0f, 1243.0f, 878.0f);
        path.lineTo(1368.0f, 878.0f);
        path.quadTo(1331.0f, 1001.0f, 1239.0f, 1093.0f);
        path.quadTo(1147.0f, 1185.0f, 1024.0f, 1222.0f);
        path.lineTo(1024.0f, 1097.0f);
        path.quadTo(1024.0f, 1067.0f, 1002.5f, 1045.5f);
        path.quadTo(981.0f, 1024.0f, 951.0f, 1024.0f);
        path.lineTo(805.0f, 1024.0f);
        path.quadTo(775.0f, 1024.0f, 753.0f, 1045.5f);
        path.quadTo(731.0f, 1067.0f, 731.0f, 1097.0f);
        path.lineTo(731.0f, 1222.0f);
        path.quadTo(608.0f, 1185.0f, 516.0f, 1093.0f);
        path.quadTo(424.0f, 1001.0f, 387.0f, 878.0f);
        path.lineTo(512.0f, 878.0f);
        path.quadTo(542.0f, 878.0f, 563.5f, 856.0f);
        path.quadTo(585.0f, 834.0f, 585.0f, 805.0f);
        path.lineTo(585.0f, 658.0f);
        path.quadTo(585.0f, 628.0f, 563.5f, 606.5f);
        path.quadTo(542.0f, 585.0f, 512.0f, 585.0f);
        path.lineTo(387.0f, 585.0f);
        path.quadTo(424.0f, 462.0f, 516.0f, 370.0f);
        path.quadTo(608.0f, 278.0f, 731.0f, 241.0f);
        path.lineTo(731.0f, 366.0f);
        path.quadTo(731.0f, 396.0f, 753.0f, 417.5f);
        path.quadTo(775.0f, 439.0f, 805.0f, 439.0f);
        path.lineTo(951.0f, 439.0f);
        path.quadTo(981.0f, 439.0f, 1002.5f, 417.0f);
        path.quadTo(1024.0f, 395.0f, 1024.0f, 366.0f);
        path.lineTo(1024.0f, 241.0f);
        path.quadTo(1147.0f, 278.0f, 1239.0f, 370.0f);
        path.quadTo(1331.0f, 462.0f, 1368.0f, 585.0f);
        // The inner contour from (1368, 585) is the opening. The outer contour from (1755, 805)
        // turns the other way, so WINDING leaves the area between them filled, with four tabs
        // reaching to the body's edges.
        IconPaths.startNextContour(path, 1368.0f, 585.0f, 1755.0f, 805.0f);
        path.lineTo(1755.0f, 658.0f);
        path.quadTo(1755.0f, 628.0f, 1733.5f, 606.5f);
        path.quadTo(1712.0f, 585.0f, 1682.0f, 585.0f);
        path.lineTo(1519.0f, 585.0f);
        path.quadTo(1477.0f, 401.0f, 1342.5f, 267.0f);
        path.quadTo(1208.0f, 133.0f, 1024.0f, 90.0f);
        path.lineTo(1024.0f, -73.0f);
        path.quadTo(1024.0f, -103.0f, 1002.5f, -124.5f);
        path.quadTo(981.0f, -146.0f, 951.0f, -146.0f);
        path.lineTo(805.0f, -146.0f);
        path.quadTo(775.0f, -146.0f, 753.0f, -124.5f);
        path.quadTo(731.0f, -103.0f, 731.0f, -73.0f);
        path.lineTo(731.0f, 90.0f);
        path.quadTo(547.0f, 132.0f, 413.0f, 266.5f);
        path.quadTo(279.0f, 401.0f, 237.0f, 585.0f);
        path.lineTo(73.0f, 585.0f);
        path.quadTo(43.0f, 585.0f, 21.5f, 607.0f);
        path.quadTo(0.0f, 629.0f, 0.0f, 658.0f);
        path.lineTo(0.0f, 805.0f);
        path.quadTo(0.0f, 835.0f, 21.5f, 856.5f);
        path.quadTo(43.0f, 878.0f, 73.0f, 878.0f);
        path.lineTo(237.0f, 878.0f);
        path.quadTo(279.0f, 1062.0f, 413.0f, 1196.0f);
        path.quadTo(547.0f, 1330.0f, 731.0f, 1373.0f);
        path.lineTo(731.0f, 1536.0f);
        path.quadTo(731.0f, 1566.0f, 753.0f, 1587.5f);
        path.quadTo(775.0f, 1609.0f, 805.0f, 1609.0f);
        path.lineTo(951.0f, 1609.0f);
        path.quadTo(981.0f, 1609.0f, 1002.5f, 1587.5f);
        path.quadTo(1024.0f, 1566.0f, 1024.0f, 1536.0f);
        path.lineTo(1024.0f, 1373.0f);
        path.quadTo(1208.0f, 1331.0f, 1342.5f, 1196.5f);
        path.quadTo(1477.0f, 1062.0f, 1519.0f, 878.0f);
        path.lineTo(1682.0f, 878.0f);
        path.quadTo(1712.0f, 878.0f, 1733.5f, 856.5f);
        path.quadTo(1755.0f, 835.0f, 1755.0f, 805.0f);
        path.close();
        path.moveTo(1755.0f, 805.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills one closed outline in whiteColor on the flipped glyph canvas. The outline spans x 0 to
     * 1755 and y -146 to 1609.
     */
    public static BitmapDrawable historyIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        Path path = IconPaths.startPath(paint, color, 1755.0f, 731.5f);
        path.quadTo(1755.0f, 553.0f, 1685.5f, 391.0f);
        path.quadTo(1616.0f, 229.0f, 1498.5f, 111.0f);
        path.quadTo(1381.0f, -7.0f, 1218.5f, -76.5f);
        path.quadTo(1056.0f, -146.0f, 878.0f, -146.0f);
        path.quadTo(673.0f, -146.0f, 493.0f, -59.5f);
        path.quadTo(313.0f, 27.0f, 189.0f, 184.0f);
        path.quadTo(65.0f, 341.0f, 21.0f, 541.0f);
        path.quadTo(18.0f, 557.0f, 29.0f, 571.0f);
        path.quadTo(39.0f, 585.0f, 57.0f, 585.0f);
        path.lineTo(285.0f, 585.0f);
        path.quadTo(311.0f, 585.0f, 319.0f, 559.0f);
        path.quadTo(376.0f, 374.0f, 530.5f, 260.0f);
        path.quadTo(685.0f, 146.0f, 878.0f, 146.0f);
        path.quadTo(997.0f, 146.0f, 1105.0f, 192.5f);
        path.quadTo(1213.0f, 239.0f, 1291.5f, 318.0f);
        path.quadTo(1370.0f, 397.0f, 1416.5f, 505.0f);
        path.quadTo(1463.0f, 613.0f, 1463.0f, 731.5f);
        path.quadTo(1463.0f, 850.0f, 1416.5f, 958.0f);
        path.quadTo(1370.0f, 1066.0f, 1291.5f, 1145.0f);
        path.quadTo(1213.0f, 1224.0f, 1105.0f, 1270.5f);
        path.quadTo(997.0f, 1317.0f, 878.0f, 1317.0f);
        path.quadTo(766.0f, 1317.0f, 663.0f, 1276.0f);
        path.quadTo(560.0f, 1235.0f, 480.0f, 1160.0f);
        // (480, 1160) to (637, 1002) is a straight diagonal edge. From there the outline runs to
        // the corner block at x 0 to 637, y 878 to 1549.
        path.lineTo(637.0f, 1002.0f);
        path.quadTo(672.0f, 968.0f, 653.0f, 923.0f);
        path.quadTo(634.0f, 877.0f, 585.0f, 878.0f);
        path.lineTo(73.0f, 878.0f);
        path.quadTo(43.0f, 878.0f, 21.5f, 899.5f);
        path.quadTo(0.0f, 921.0f, 0.0f, 951.0f);
        path.lineTo(0.0f, 1463.0f);
        path.quadTo(0.0f, 1511.0f, 46.0f, 1530.0f);
        path.quadTo(91.0f, 1549.0f, 125.0f, 1514.0f);
        path.lineTo(273.0f, 1367.0f);
        path.quadTo(395.0f, 1482.0f, 552.5f, 1545.5f);
        path.quadTo(710.0f, 1609.0f, 878.0f, 1609.0f);
        path.quadTo(1056.0f, 1609.0f, 1218.5f, 1539.5f);
        path.quadTo(1381.0f, 1470.0f, 1498.5f, 1352.0f);
        path.quadTo(1616.0f, 1234.0f, 1685.5f, 1072.0f);
        path.quadTo(1755.0f, 910.0f, 1755.0f, 731.5f);
        path.close();
        path.moveTo(1755.0f, 731.5f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills one closed ten-vertex outline in whiteColor on the flipped glyph canvas. It spans x 0
     * to 1902 and y -95 to 1719, centred horizontally on x 951.
     */
    public static BitmapDrawable starIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        Path path = IconPaths.startPath(paint, color, 1902.0f, 1016.0f);
        path.quadTo(1902.0f, 991.0f, 1872.0f, 961.0f);
        path.lineTo(1457.0f, 557.0f);
        path.lineTo(1555.0f, -15.0f);
        path.quadTo(1556.0f, -23.0f, 1557.0f, -38.0f);
        path.quadTo(1557.0f, -62.0f, 1545.0f, -78.5f);
        path.quadTo(1533.0f, -95.0f, 1510.0f, -95.0f);
        path.quadTo(1488.0f, -95.0f, 1464.0f, -81.0f);
        path.lineTo(951.0f, 189.0f);
        path.lineTo(438.0f, -81.0f);
        path.quadTo(413.0f, -95.0f, 392.0f, -95.0f);
        path.quadTo(368.0f, -95.0f, 356.0f, -78.5f);
        path.quadTo(344.0f, -62.0f, 344.0f, -38.0f);
        path.quadTo(344.0f, -31.0f, 346.0f, -15.0f);
        path.lineTo(445.0f, 557.0f);
        path.lineTo(29.0f, 961.0f);
        path.quadTo(0.0f, 992.0f, 0.0f, 1016.0f);
        path.quadTo(0.0f, 1058.0f, 64.0f, 1069.0f);
        path.lineTo(638.0f, 1152.0f);
        path.lineTo(895.0f, 1672.0f);
        path.quadTo(917.0f, 1719.0f, 951.0f, 1719.0f);
        path.quadTo(985.0f, 1719.0f, 1007.0f, 1672.0f);
        path.lineTo(1264.0f, 1152.0f);
        path.lineTo(1838.0f, 1069.0f);
        path.quadTo(1902.0f, 1058.0f, 1902.0f, 1016.0f);
        path.close();
        path.moveTo(1902.0f, 1016.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Same outer outline as starIcon, preceded by a smaller inner outline. Because the two
     * contours turn opposite ways, the WINDING fill paints only the band between them.
     */
    public static BitmapDrawable starOutlineIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The inner contour uses only straight segments. Its top vertex sits at (951, 1455), 264
        // units below the outer top at 1719, and it turns counterclockwise in y-up units.
        Path path = IconPaths.startPath(paint, color, 1299.0f, 608.0f);
        path.lineTo(1649.0f, 947.0f);
        path.lineTo(1167.0f, 1018.0f);
        path.lineTo(951.0f, 1455.0f);
        path.lineTo(735.0f, 1018.0f);
        path.lineTo(253.0f, 947.0f);
        path.lineTo(602.0f, 608.0f);
        path.lineTo(519.0f, 127.0f);
        path.lineTo(951.0f, 354.0f);
        path.lineTo(1382.0f, 127.0f);
        path.close();
        path.moveTo(1299.0f, 608.0f);
        // The outer contour starts at (1902, 1016) and turns clockwise, the opposite direction to
        // the inner one, so the inner area is left transparent.
        path.moveTo(1902.0f, 1016.0f);
        path.quadTo(1902.0f, 991.0f, 1872.0f, 961.0f);
        path.lineTo(1457.0f, 557.0f);
        path.lineTo(1555.0f, -15.0f);
        path.quadTo(1556.0f, -23.0f, 1557.0f, -38.0f);
        path.quadTo(1557.0f, -95.0f, 1510.0f, -95.0f);
        path.quadTo(1488.0f, -95.0f, 1464.0f, -81.0f);
        path.lineTo(951.0f, 189.0f);
        path.lineTo(438.0f, -81.0f);
        path.quadTo(413.0f, -95.0f, 392.0f, -95.0f);
        path.quadTo(368.0f, -95.0f, 356.0f, -78.5f);
        path.quadTo(344.0f, -62.0f, 344.0f, -38.0f);
        path.quadTo(344.0f, -31.0f, 346.0f, -15.0f);
        path.lineTo(445.0f, 557.0f);
        path.lineTo(29.0f, 961.0f);
        path.quadTo(0.0f, 992.0f, 0.0f, 1016.0f);
        path.quadTo(0.0f, 1058.0f, 64.0f, 1069.0f);
        path.lineTo(638.0f, 1152.0f);
        path.lineTo(895.0f, 1672.0f);
        path.quadTo(917.0f, 1719.0f, 951.0f, 1719.0f);
        path.quadTo(985.0f, 1719.0f, 1007.0f, 1672.0f);
        path.lineTo(1264.0f, 1152.0f);
        path.lineTo(1838.0f, 1069.0f);
        path.quadTo(1902.0f, 1058.0f, 1902.0f, 1016.0f);
        path.close();
        path.moveTo(1902.0f, 1016.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills two contours in whiteColor on the flipped glyph canvas. This is the widest glyph here,
     * reaching x 2147.
     */
    public static BitmapDrawable flagIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // Worked example with sizePx = 100: x 2147 maps to 12.5 + 85.88 = 98.38 pixels, which is
        // why the margin only fits outlines up to 2187.5 units wide.
        Path path = IconPaths.startPath(paint, color, 2147.0f, 667.0f);
        path.quadTo(2147.0f, 632.0f, 2112.0f, 592.0f);
        path.lineTo(1728.0f, 139.0f);
        path.quadTo(1679.0f, 81.0f, 1590.5f, 40.5f);
        path.quadTo(1502.0f, 0.0f, 1426.0f, 0.0f);
        path.lineTo(183.0f, 0.0f);
        path.quadTo(144.0f, 0.0f, 113.5f, 15.0f);
        path.quadTo(83.0f, 30.0f, 83.0f, 64.0f);
        path.quadTo(83.0f, 99.0f, 119.0f, 139.0f);
        path.lineTo(503.0f, 592.0f);
        path.quadTo(552.0f, 650.0f, 640.5f, 690.5f);
        path.quadTo(729.0f, 731.0f, 805.0f, 731.0f);
        path.lineTo(2048.0f, 731.0f);
        path.quadTo(2087.0f, 731.0f, 2117.0f, 716.0f);
        path.quadTo(2147.0f, 701.0f, 2147.0f, 667.0f);
        IconPaths.startNextContour(path, 2147.0f, 667.0f, 1755.0f, 1061.0f);
        path.lineTo(1755.0f, 878.0f);
        path.lineTo(805.0f, 878.0f);
        path.quadTo(698.0f, 878.0f, 580.0f, 823.5f);
        path.quadTo(462.0f, 769.0f, 392.0f, 687.0f);
        path.lineTo(7.0f, 234.0f);
        path.lineTo(1.0f, 227.0f);
        path.quadTo(1.0f, 232.0f, 0.5f, 241.5f);
        path.quadTo(0.0f, 251.0f, 0.0f, 256.0f);
        path.lineTo(0.0f, 1353.0f);
        path.quadTo(0.0f, 1458.0f, 75.5f, 1533.5f);
        path.quadTo(151.0f, 1609.0f, 256.0f, 1609.0f);
        path.lineTo(622.0f, 1609.0f);
        path.quadTo(727.0f, 1609.0f, 802.5f, 1533.5f);
        // Some coordinates here are int literals. Java widens them to float, so they mean the same
        // values as the float literals around them.
        path.quadTo(878, 1458, 878, 1353.0f);
        path.lineTo(878, 1317.0f);
        path.lineTo(1499, 1317.0f);
        path.quadTo(1604, 1317.0f, 1679.5f, 1241.5f);
        path.quadTo(1755, 1166.0f, 1755, 1061.0f);
        path.close();
        path.moveTo(1755.0f, 1061.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills four shapes in whiteColor on the flipped glyph canvas: a small polygon, a short
     * rounded bar, an open square frame, and a slanted polygon with an end cap.
     */
    public static BitmapDrawable editIcon(int sizePx) {
        int color = whiteColor;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = createFlippedCanvas(bitmap, sizePx);
        Paint paint = createFillPaint();
        // The first contour is a straight-edged polygon spanning x 841 to 1147 and y 402 to 709.
        Path path = IconPaths.startPath(paint, color, 1015f, 402f);
        path.lineTo(1147f, 535f);
        path.lineTo(974f, 709f);
        path.lineTo(841f, 576f);
        path.lineTo(841f, 512f);
        path.lineTo(951f, 512f);
        path.lineTo(951f, 402f);
        path.lineTo(1015f, 402f);
        path.close();
        path.moveTo(1015f, 402f);
        // A moveTo after a moveTo only changes where the next contour begins. This contour is a
        // thin rounded bar running diagonally from about (1080, 805) to (1517, 1206).
        path.moveTo(1517.5f, 1225f);
        path.quadTo(1499f, 1243f, 1480f, 1224f);
        path.lineTo(1080f, 824f);
        path.quadTo(1061f, 805f, 1079f, 786.5f);
        path.quadTo(1097f, 768f, 1117f, 787f);
        path.lineTo(1517f, 1187f);
        path.quadTo(1536f, 1207f, 1517.5f, 1225f);
        // The frame contour traces both the outer edge (0 to 1609) and the inner edge (146 to
        // 1463) of a rounded square. It leaves a gap near the upper right corner, where the
        // diagonal polygon passes.
        IconPaths.startNextContour(path, 1517.5f, 1225f, 1609f, 546f);
        path.lineTo(1609f, 329f);
        path.quadTo(1609f, 193f, 1512.5f, 96.5f);
        path.quadTo(1416f, 0f, 1280f, 0f);
        path.lineTo(329f, 0f);
        path.quadTo(193f, 0f, 96.5f, 96.5f);
        path.quadTo(0f, 193f, 0f, 329f);
        path.lineTo(0f, 1280f);
        path.quadTo(0f, 1416f, 96.5f, 1512.5f);
        path.quadTo(193f, 1609f, 329f, 1609f);
        path.lineTo(1280f, 1609f);
        path.quadTo(1352f, 1609f, 1414f, 1581f);
        path.quadTo(1431f, 1573f, 1434f, 1554f);
        path.quadTo(1437f, 1535f, 1424f, 1521f);
        path.lineTo(1368f, 1465f);
        path.quadTo(1352f, 1449f, 1331f, 1456f);
        path.quadTo(1305f, 1463f, 1280f, 1463f);
        path.lineTo(329f, 1463f);
        path.quadTo(254f, 1463f, 200f, 1409f);
        path.quadTo(146f, 1355f, 146f, 1280f);
        path.lineTo(146f, 329f);
        path.quadTo(146f, 254f, 200f, 200f);
        path.quadTo(254f, 146f, 329f, 146f);
        path.lineTo(1280f, 146f);
        path.quadTo(1355f, 146f, 1409f, 200f);
        path.quadTo(1463f, 254f, 1463f, 329f);
        path.lineTo(1463f, 473f);
        path.quadTo(1463f, 488f, 1473f, 498f);
        path.lineTo(1546f, 571f);
        path.quadTo(1563f, 588f, 1586f, 579f);
        path.quadTo(1609f, 570f, 1609f, 546f);
        // The next polygon is a slanted band from (731, 293) up to (1829, 1061) and (1499, 1390).
        // The final contour caps its upper end around (2007, 1239).
        IconPaths.startNextContour(path, 1609f, 546f, 1499f, 1390f);
        path.lineTo(1829f, 1061f);
        path.lineTo(1061f, 293f);
        path.lineTo(731f, 293f);
        path.lineTo(731f, 622f);
        path.close();
        path.moveTo(1499f, 1390f);
        // This cap spans x 1573 to 2039 and y 1134 to 1600, adjoining the end of the slanted band.
        path.moveTo(2007f, 1239f);
        path.lineTo(1902f, 1134f);
        path.lineTo(1573f, 1463f);
        path.lineTo(1678f, 1568f);
        path.quadTo(1710f, 1600f, 1755.5f, 1600f);
        path.quadTo(1801f, 1600f, 1833f, 1568f);
        path.lineTo(2007f, 1394f);
        path.quadTo(2039f, 1362f, 2039f, 1316.5f);
        path.quadTo(2039f, 1271f, 2007f, 1239f);
        path.close();
        path.moveTo(2007f, 1239f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Fills a ring with a shape inside it, in the caller's colour. It uses a 2550-unit, y-down
     * canvas shifted by one pixel on both axes.
     */
    public static BitmapDrawable ringIcon(int sizePx, int color) {
        int fillColor = color;
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        // dx = dy = 1 adds a fixed 1-pixel offset at any size. Worked example with sizePx = 255:
        // 0.1 pixels per unit, so the centre (1200, 1200) lands at pixel (121, 121).
        Canvas canvas = createScaledCanvas(bitmap, sizePx, 1f, 1f, 2550f, false);
        Paint paint = createFillPaint();
        // The outer contour is a circle about (1200, 1200) with radius 1225, running from -25 to
        // 2425 on both axes.
        Path path = IconPaths.startPath(paint, fillColor, -25f, 1200f);
        path.quadTo(-25f, 1366f, 19f, 1525f);
        path.quadTo(63f, 1684f, 142f, 1818f);
        path.quadTo(221f, 1952f, 334.5f, 2065.5f);
        path.quadTo(448f, 2179f, 582f, 2258f);
        path.quadTo(716f, 2337f, 875f, 2381f);
        path.quadTo(1034f, 2425f, 1200f, 2425f);
        path.quadTo(1366f, 2425f, 1525f, 2381f);
        path.quadTo(1684f, 2337f, 1818.5f, 2258f);
        path.quadTo(1953f, 2179f, 2066f, 2065.5f);
        path.quadTo(2179f, 1952f, 2258f, 1818f);
        path.quadTo(2337f, 1684f, 2381f, 1525f);
        path.quadTo(2425f, 1366f, 2425f, 1200f);
        path.quadTo(2425f, 1034f, 2381f, 875f);
        path.quadTo(2337f, 716f, 2258f, 581.5f);
        path.quadTo(2179f, 447f, 2066f, 334f);
        path.quadTo(1953f, 221f, 1818.5f, 142f);
        path.quadTo(1684f, 63f, 1525f, 19f);
        path.quadTo(1366f, -25f, 1200f, -25f);
        path.quadTo(1034f, -25f, 875f, 19f);
        path.quadTo(716f, 63f, 582f, 142f);
        path.quadTo(448f, 221f, 334.5f, 334f);
        path.quadTo(221f, 447f, 142f, 581.5f);
        path.quadTo(63f, 716f, 19f, 875f);
        path.quadTo(-25f, 1034f, -25f, 1200f);
        // The inner circle has radius 900 (300 to 2100). It is traced in the opposite direction to
        // the outer one, so WINDING leaves a 325-unit-wide ring.
        IconPaths.startNextContour(path, -25f, 1200f, 300f, 1200f);
        path.quadTo(300f, 1017f, 371.5f, 850.5f);
        path.quadTo(443f, 684f, 563.5f, 563.5f);
        path.quadTo(684f, 443f, 850.5f, 371.5f);
        path.quadTo(1017f, 300f, 1200f, 300f);
        path.quadTo(1383f, 300f, 1549.5f, 371.5f);
        path.quadTo(1716f, 443f, 1836.5f, 563.5f);
        path.quadTo(1957f, 684f, 2028.5f, 850.5f);
        path.quadTo(2100f, 1017f, 2100f, 1200f);
        path.quadTo(2100f, 1383f, 2028.5f, 1549.5f);
        path.quadTo(1957f, 1716f, 1836.5f, 1836.5f);
        path.quadTo(1716f, 1957f, 1549.5f, 2028.5f);
        path.quadTo(1383f, 2100f, 1200f, 2100f);
        path.quadTo(1017f, 2100f, 850.5f, 2028.5f);
        path.quadTo(684f, 1957f, 563.5f, 1836.5f);
        path.quadTo(443f, 1716f, 371.5f, 1549.5f);
        path.quadTo(300f, 1383f, 300f, 1200f);
        // The last contour, inside the ring's hole, is a shape that tapers from a base near y 1300
        // to a point at about (1196.5, 506), above a rectangular block spanning x 900 to 1500, y
        // 1300 to 1797. It is filled again because of its winding direction.
        IconPaths.startNextContour(path, 300f, 1200f, 605f, 1284f);
        path.quadTo(609f, 1300f, 624f, 1300f);
        path.lineTo(900f, 1300f);
        path.lineTo(900f, 1747f);
        path.quadTo(900f, 1767f, 914.5f, 1782f);
        path.quadTo(929f, 1797f, 950f, 1797f);
        path.lineTo(1450f, 1797f);
        path.quadTo(1471f, 1797f, 1485.5f, 1782f);
        path.quadTo(1500f, 1767f, 1500f, 1747f);
        path.lineTo(1500f, 1300f);
        path.lineTo(1769f, 1300f);
        path.quadTo(1783f, 1300f, 1787f, 1285f);
        path.quadTo(1791f, 1270f, 1782f, 1259f);
        path.lineTo(1218f, 516f);
        path.quadTo(1209f, 505f, 1196.5f, 506f);
        path.quadTo(1184f, 507f, 1175f, 519f);
        path.lineTo(610f, 1257f);
        path.quadTo(601f, 1268f, 605f, 1284f);
        path.close();
        path.moveTo(605f, 1284f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Strokes a rounded square with a centred cross in the caller's colour, instead of filling a
     * path.
     */
    public static BitmapDrawable plusSquareIcon(int sizePx, int color) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A 24-unit grid without flip, where scale is pixels per unit. For example, sizePx = 48
        // gives scale = 2, so the 2-unit stroke is 4 px wide.
        float scale = ((float) sizePx) / 24.0f;
        canvas.scale(scale, scale);
        Paint paint = IconFactory.createFillPaint();
        paint.setColor(color);
        // The paint comes from createFillPaint but is switched to STROKE here. Without this
        // switch, drawRoundRect would fill the whole square.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // With a 2-unit stroke centred on the edge, the drawn square covers 2.5 to 21.5, so it
        // stays inside the 24-unit grid with a 2.5-unit border.
        canvas.drawRoundRect(new RectF(3.5f, 3.5f, 20.5f, 20.5f), 3.5f, 3.5f, paint);
        // The two lines are each 8 units long and cross at the grid centre (12, 12).
        canvas.drawLine(12.0f, 8.0f, 12.0f, 16.0f, paint);
        canvas.drawLine(8.0f, 12.0f, 16.0f, 12.0f, paint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Draws a white disc and erases the pixels of str from it, so the text shows as transparent
     * holes. The disc is centred at (13, 13) with radius 9 on the 24-unit grid.
     */
    public static BitmapDrawable drawTextBadge(int sizePx, String str) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Same 24-unit grid as plusSquareIcon. For example, sizePx = 48 gives 2 px per unit.
        float scale = ((float) sizePx) / 24.0f;
        canvas.scale(scale, scale);
        Paint paint = IconFactory.createFillPaint();
        paint.setColor(whiteColor);
        paint.setStyle(Paint.Style.FILL);
        // The disc spans 4 to 22 on both axes, sitting one unit right of and below the grid
        // centre.
        canvas.drawCircle((float) 13, (float) 13, 9.0f, paint);
        Paint textPaint = IconFactory.createFillPaint();
        textPaint.setColor(whiteColor);
        // CLEAR sets every covered pixel to fully transparent, whatever the paint's colour. The
        // text is cut out of the disc rather than painted on it.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Style 1 is Typeface.BOLD, so the cut-out text uses the bold variant of the default
        // typeface.
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        textPaint.setTextSize(14.0f);
        // The text starts at x = 8 with its baseline at y = 18, at size 14. Longer strings extend
        // past the disc's right edge at 22, where clearing already transparent pixels changes
        // nothing.
        canvas.drawText(str, 8.0f, (float) 18, textPaint);
        return toBitmapDrawable(bitmap);
    }

    /**
     * Shared, public cache created once when the class loads. It evicts the least recently used
     * entry once it holds more than its maximum.
     */
    public static final LruCache<Object, Object> cache;

    static {
        // The maximum is 6. LruCache's default sizeOf counts each entry as 1, so this means at
        // most six entries.
        LruCache<Object, Object> newCache = new LruCache<>(6);
        new Hashtable<>();
        cache = newCache;
    }
}
