/*
 * Builds Android icon drawables by drawing vector shapes onto new square ARGB bitmaps and wrapping
 * them in BitmapDrawables. Most factories follow the same steps: allocate a sizePx-square bitmap,
 * build a canvas whose transform maps a fixed design space (112, 2500, 2550, 2600, 2800 or 24
 * units) onto it, optionally flip y so it grows upward, create an anti-aliased fill paint, set its
 * colour, then call one VectorIcons routine or a local path routine. The 112-unit icons pass their
 * drawing as an IconDrawer callback to the shared IconRenderer, while the others call the canvas
 * helpers directly. The mutable static defaultColor is read at each call, so changing it only
 * affects icons built afterwards. A few helpers load and tint a resource drawable, rescale a
 * bitmap or convert dp to pixels.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import app.icons.VectorIcons;

import java.util.Hashtable;

/**
 * Holds only static factories and helpers. Because it is abstract it cannot be instantiated
 * directly.
 */
public abstract class IconDrawables {

    /**
     * Opaque white. Every default-colour factory and overload reads this when it runs, so
     * reassigning it changes icons created later but not bitmaps already rendered.
     */
    public static int defaultColor = Color.rgb(255, 255, 255);
    /**
     * One shared renderer used by all the 112-unit factories below.
     */
    static IconRenderer renderer = new IconRenderer();

    // Adds the three black keys of a small keyboard graphic to the path.
    private static void addKeyRects(Path path, float x, float y, float width, float height) {
        // Splits the keyboard width into five equal columns, matching the four dividers
        // drawKeyRect draws. Each black key is half a column wide and centred on a divider. For
        // width 21.93, step is 4.386 and key width 2.193, so the key on divider 1 spans x+3.2895
        // to x+5.4825.
        float step = width / 5f;
        float whiteKeyWidth = step * 0.5f;
        float blackKeyHeight = height * 0.52f;
        // The top offset is a fixed 0.933 design units, not a fraction of height, while the key
        // height is 52% of the outline height. With height 10.73 a key runs from y+0.933 to about
        // y+6.51.
        float blackKeyTop = y + 0.933f;
        // Divider 3 gets no key, so the keys form a group of two followed by a single one.
        int[] blackIndices = new int[]{1, 2, 4};
        for (int i : blackIndices) {
            float left = x + step * i - whiteKeyWidth / 2f;
            float right = x + step * i + whiteKeyWidth / 2f;
            path.addRoundRect(left, blackKeyTop, right, blackKeyTop + blackKeyHeight, 0.62f, 0.62f, Path.Direction.CW);
        }
    }

    /**
     * Uses the same 112-unit, unflipped transform that IconRenderer.renderIcon builds, but inline
     * and with the caller's tint instead of defaultColor. At size 112 the scale is exactly 1.
     */
    static BitmapDrawable createCenteredIcon2(int size, int tint) {
        Bitmap bitmap = createSquareBitmap(size);
        Canvas c = createScaledCanvas(bitmap, size, 0f, 0f, 112f, false);
        Paint p = createDefaultPaint();
        p.setColor(tint);
        VectorIcons.drawUserBadge(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Renders VectorIcons.drawShopIcon through the shared renderer in 112-unit space, painted with
     * defaultColor.
     */
    public static BitmapDrawable createPianoIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawShopIcon(canvas, paint);
                    }
                },
                "Piano",
                size,
                false
        );
    }

    /**
     * Opaque white user badge via createCenteredIcon2. This stays white even if defaultColor is
     * changed.
     */
    public static BitmapDrawable createWhiteIcon(int sizePx) {
        return createCenteredIcon2(sizePx, Color.argb(255, 255, 255, 255));
    }

    /**
     * Plus-in-circle on the flipped 2500-unit canvas in a tan colour. The declared return type is
     * Drawable, although the value built is a BitmapDrawable.
     */
    public static Drawable createTanIcon(int sizePx) {
        return createPlusInCircleIcon(sizePx, Color.argb(255, 210, 161, 87));
    }

    /**
     * The renderer colours the paint with defaultColor first, and this drawer then sets color
     * before drawing, so the caller's colour wins.
     */
    public static BitmapDrawable createPianoIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas c, Paint p) {
                        p.setColor(color);
                        VectorIcons.drawShopIcon(c, p);
                    }
                },
                "Piano" + color,
                size,
                false
        );
    }

    /**
     * Same badge as createWhiteIcon, tinted orange.
     */
    public static BitmapDrawable createOrangeIcon(int sizePx) {
        return createCenteredIcon2(sizePx, Color.argb(255, 255, 162, 26));
    }

    /**
     * Sliders icon in 112-unit space with defaultColor, drawn through the renderer.
     */
    public static BitmapDrawable createSettingsIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawSlidersIcon(canvas, paint);
                    }
                },
                "Settings",
                size,
                false
        );
    }

    /**
     * Builds the same 112-unit unflipped transform as renderIcon inline, so output matches the
     * renderer path except that the given colour is used.
     */
    public static BitmapDrawable createSettingsIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, 0f, 0f, 112f, false);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawSlidersIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * The offsets use integer division before widening to float, so sizePx 75 gives 7 px, not 7.5.
     * With the flip, that shift moves the origin right and up from the bottom-left corner. The
     * scale is 75/2800, about 0.0268 px per unit.
     */
    public static BitmapDrawable createHorizontalArrowsIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, sizePx / 10, sizePx / 10, 2800f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawHorizontalArrows(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Same transform as createHorizontalArrowsIcon, so the two arrow icons line up when shown
     * together.
     */
    public static BitmapDrawable createVerticalArrowsIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, sizePx / 10, sizePx / 10, 2800f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawVerticalArrows(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Flipped 2500-unit canvas inset by size/8. See createFlippedCanvas for the resulting pixel
     * mapping.
     */
    public static BitmapDrawable createBookmarkIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawBookmarkIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Bell on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createBellIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawBellIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Tray on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createTrayIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawTrayIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Phone on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createPhoneIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawPhoneIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Close mark on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createCloseIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawCloseIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Cart on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createCartIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawCartIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Edit glyph on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createEditIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawEdit(c, p);
        return toDrawable(bitmap);
    }

    /**
     * createTranslatedCanvas with offsets 0 and 0 gives the flipped 2500-unit space with its
     * origin at the bitmap's bottom-left corner. Unlike createFlippedCanvas, there is no size/8
     * inset.
     */
    public static BitmapDrawable createRoundedRectIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createTranslatedCanvas(bitmap, sizePx, 0f, 0f);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawRoundedRect(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Heart on the uninset flipped canvas, coloured by the caller.
     */
    public static BitmapDrawable createHeartIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createTranslatedCanvas(bitmap, sizePx, 0f, 0f);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawHeartIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Favourite shape on the uninset flipped canvas, coloured by the caller.
     */
    public static BitmapDrawable createFavoriteIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createTranslatedCanvas(bitmap, sizePx, 0f, 0f);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawFavoriteIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Flipped 2500-unit canvas with a size/8 inset. The return type is widened to Drawable.
     */
    public static Drawable createPlusInCircleIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawPlusInCircle(c, p);
        return toDrawable(bitmap);
    }

    /**
     * The inset is sizePx/8 in integer division, so 100 px gives 12, not 12.5. The 2600-unit span
     * makes the design slightly smaller than on the 2500-unit canvases.
     */
    public static BitmapDrawable createCopyIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, sizePx / 8, sizePx / 8, 2600f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawCopyIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the defaultColor current at call time.
     */
    public static BitmapDrawable createRoundedRectIcon(int sizePx) {
        return createRoundedRectIcon(sizePx, defaultColor);
    }

    /**
     * Checkmark on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createCheckmarkIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawCheckmark(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static BitmapDrawable createSendArrowIcon(int sizePx) {
        return createSendArrowIcon(sizePx, defaultColor);
    }

    /**
     * Send arrow on the uninset flipped canvas.
     */
    public static BitmapDrawable createSendArrowIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createTranslatedCanvas(bitmap, sizePx, 0f, 0f);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawSendArrow(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Draws VectorIcons.drawFoldedMap on the standard flipped canvas.
     */
    public static BitmapDrawable createMarkerIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawFoldedMap(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static BitmapDrawable createArrowUpIcon(int sizePx) {
        return createArrowUpIcon(sizePx, defaultColor);
    }

    /**
     * Up arrow on the standard flipped canvas, coloured by the caller.
     */
    public static BitmapDrawable createArrowUpIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawArrowUpIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Down arrow, using the same transform as createArrowUpIcon.
     */
    public static BitmapDrawable createArrowDownIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawArrowDownIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static BitmapDrawable createArrowDownIcon(int sizePx) {
        return createArrowDownIcon(sizePx, defaultColor);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static Drawable createReplayArrowIcon(int sizePx) {
        return createReplayArrowIcon(sizePx, defaultColor);
    }

    /**
     * Replay arrow on the standard flipped canvas.
     */
    public static Drawable createReplayArrowIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawReplayArrow(c, p);
        return toDrawable(bitmap);
    }

    /**
     * A 2800-unit span with a sizePx/8 integer-division inset, so the glyph is drawn smaller than
     * on the 2500-unit canvases.
     */
    public static Drawable createSendIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, sizePx / 8, sizePx / 8, 2800f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawSend(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Move arrows on the standard flipped canvas, coloured by the caller.
     */
    public static Drawable createMoveArrowsIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawMoveArrows(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Pin on the uninset flipped 2500-unit canvas.
     */
    public static BitmapDrawable createPinIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createTranslatedCanvas(bitmap, sizePx, 0f, 0f);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawPin(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Shifts 2 px to the right only. The literal does not scale with size, so its relative effect
     * shrinks for larger icons. The design spans 2600 units and y is flipped.
     */
    public static BitmapDrawable createRingIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, 2f, 0f, 2600f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawRingIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static Drawable createStarIcon(int sizePx) {
        return createStarIcon(sizePx, defaultColor);
    }

    /**
     * Star on the standard flipped canvas.
     */
    public static Drawable createStarIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawStar(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static Drawable createStarBadgeIcon(int sizePx) {
        return createStarBadgeIcon(sizePx, defaultColor);
    }

    /**
     * Star badge on the standard flipped canvas.
     */
    public static Drawable createStarBadgeIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawStarBadge(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Briefcase on the standard flipped canvas, coloured by the caller.
     */
    public static BitmapDrawable createBriefcaseIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawBriefcaseIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Draws the home glyph in a fixed dark grey, rgb(90, 89, 91).
     */
    public static BitmapDrawable createGrayIcon(int sizePx) {
        return createHomeIcon(sizePx, Color.rgb(90, 89, 91));
    }

    /**
     * Unlike most factories this canvas is not flipped, so y grows downward. The origin sits 1 px
     * in from the top-left, and 2550 units span the bitmap.
     */
    public static BitmapDrawable createHomeIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, 1f, 1f, 2550f, false);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawHome(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Same drawing as the two-argument overload, with defaultColor.
     */
    public static BitmapDrawable createSearchIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawSearchIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Search glyph on the standard flipped canvas, coloured by the caller.
     */
    public static BitmapDrawable createSearchIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawSearchIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Rect-in-circle on the standard flipped canvas.
     */
    public static BitmapDrawable createRectInCircleIcon(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(color);
        VectorIcons.drawRectInCircle(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Save glyph on the standard flipped canvas in defaultColor.
     */
    public static BitmapDrawable createSaveIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawSaveIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Same transform as createRingIcon: a 2 px x shift, 2600 units and a flipped y axis.
     */
    public static BitmapDrawable createCircleTargetIcon(int sizePx) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createScaledCanvas(bitmap, sizePx, 2f, 0f, 2600f, true);
        Paint p = createDefaultPaint();
        p.setColor(defaultColor);
        VectorIcons.drawCircleTarget(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Rounded-square plus in defaultColor. It produces the same pixels as createPlusIcon2.
     */
    public static BitmapDrawable createPlusIcon(int sizePx) {
        return createPlusIconWithColor(sizePx, defaultColor);
    }

    /**
     * Identical to createPlusIcon.
     */
    public static BitmapDrawable createPlusIcon2(int sizePx) {
        return createPlusIconWithColor(sizePx, defaultColor);
    }

    /**
     * Clock-like icon drawn directly in 112-unit unflipped space, so y grows downward.
     */
    public static Drawable createHistoryIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                   @Override
                   public void draw(Canvas c, Paint p) {
                       // Sets fill explicitly so the ring is solid even though the paint already
                       // arrives filled.
                       p.setStyle(Paint.Style.FILL);
                       Path path = new Path();
                       // Two concentric circles at (56, 56) with radii 48.3 and 40. Under even-odd
                       // the inner disc is removed, leaving a band 8.3 units wide. Their shared
                       // direction does not matter with this rule.
                       path.setFillType(Path.FillType.EVEN_ODD);
                       path.addCircle(56f, 56f, 48.3f, Path.Direction.CW);
                       path.addCircle(56f, 56f, 40f, Path.Direction.CW);
                       c.drawPath(path, p);

                       // A vertical bar (x 54–58, y 24–58) and a horizontal bar (x 54–80, y
                       // 54–58). Because y grows downward, the first points up from the centre and
                       // the second points right. They overlap in a 4×4 square, which the default
                       // winding fill paints once.
                       Path hands = new Path();
                       hands.addRoundRect(54f, 24f, 58f, 58f, 2f, 2f, Path.Direction.CW);
                       hands.addRoundRect(54f, 54f, 80f, 58f, 2f, 2f, Path.Direction.CW);
                       c.drawPath(hands, p);

                       // A hub of radius 4 centred at (56, 56) covers the joint where the two bars
                       // meet.
                       c.drawCircle(56f, 56f, 4f, p);
                   }
                },
                "History",
                size,
                false
        );
    }

    /**
     * Songbook outline drawn through the renderer in 112-unit space.
     */
    public static Drawable createSongbookIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        drawSongbook(canvas, paint);
                    }
                },
                "Songbook",
                size,
                false
        );
    }

    /**
     * Draws the stroked parts first, then switches to fill for the black keys and bars. The order
     * matters because the keys must cover the keyboard divider lines.
     */
    private static void drawSongbook(Canvas canvas, Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.289f);
        // Page outline stroked 5.289 units wide, from (24.89, 12.44) to (87.11, 99.56).
        canvas.drawRoundRect(24.89f, 12.44f, 87.11f, 99.56f, 7.93f, 7.93f, paint);

        // Relies on the stroke style set above. Its x, y, width and height must match the
        // addKeyRects call below so the keys land on the dividers.
        drawKeyRect(canvas, paint, 45.04f, 23.33f, 21.93f, 10.73f);

        // drawKeyRect leaves the stroke width at 1.089, which is irrelevant once the style is
        // fill.
        paint.setStyle(Paint.Style.FILL);
        Path notes = new Path();
        notes.setFillType(Path.FillType.WINDING);
        addKeyRects(notes, 45.04f, 23.33f, 21.93f, 10.73f);

        // Six bars in three pairs, each a short bar over a long one 6.23 units lower. Each bar is
        // 2.8 units tall with corner radius 1.4, half the height, so the ends are fully rounded.
        notes.addRoundRect(34.22f, 45.73f, 44.33f, 48.53f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(34.22f, 51.96f, 77.78f, 54.76f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(55.22f, 62.84f, 65.33f, 65.64f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(34.22f, 69.07f, 70.0f, 71.87f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(40.44f, 79.96f, 50.56f, 82.76f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(34.22f, 86.18f, 74.67f, 88.98f, 1.4f, 1.4f, Path.Direction.CW);

        canvas.drawPath(notes, paint);
    }

    /**
     * Page-with-curve icon drawn through the renderer in 112-unit space.
     */
    public static Drawable createSymbolsIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        drawSymbols(canvas, paint);
                    }
                },
                "Symbols",
                size,
                false
        );
    }

    private static void drawSymbols(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        Path page = new Path();
        page.setFillType(Path.FillType.EVEN_ODD);
        // The outer rect runs clockwise and the inner one counter-clockwise, inset 5.29 units on
        // each side. Either the even-odd rule or the opposite directions would cut the hole,
        // leaving a frame.
        page.addRoundRect(21.93f, 15.40f, 90.06f, 96.29f, 7.93f, 7.93f, Path.Direction.CW);
        page.addRoundRect(27.22f, 20.69f, 84.78f, 91.0f, 2.64f, 2.64f, Path.Direction.CCW);
        canvas.drawPath(page, paint);

        // The curve is an open path, so it must be stroked. Round caps and joins soften its ends
        // and corners.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3.889f);

        // One open curve of nine cubic segments. It starts low at (54.85, 82.91), rises to about y
        // 29, and then loops back down to end near (56.69, 52.81).
        Path bass = new Path();
        bass.moveTo(54.85f, 82.91f);
        bass.cubicTo(56.32f, 74.10f, 56.32f, 64.92f, 55.95f, 57.58f);
        bass.cubicTo(55.58f, 51.70f, 55.22f, 46.56f, 55.95f, 41.42f);
        bass.cubicTo(56.69f, 35.18f, 57.79f, 31.15f, 55.22f, 29.31f);
        bass.cubicTo(52.65f, 27.66f, 49.71f, 30.04f, 50.45f, 34.08f);
        bass.cubicTo(51.55f, 39.96f, 58.89f, 41.42f, 62.56f, 46.56f);
        bass.cubicTo(67.33f, 52.07f, 67.33f, 60.51f, 61.09f, 63.82f);
        bass.cubicTo(55.95f, 66.76f, 49.71f, 65.65f, 47.14f, 60.88f);
        bass.cubicTo(44.94f, 56.84f, 46.04f, 52.07f, 50.08f, 50.24f);
        bass.cubicTo(53.01f, 48.95f, 56.32f, 49.87f, 56.69f, 52.81f);
        canvas.drawPath(bass, paint);

        // Returns the paint to the fill style it had when it came from createDefaultPaint.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Open-book icon drawn through the renderer in 112-unit space.
     */
    public static Drawable createProgressionLibraryIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        drawProgressionLibrary(canvas, paint);
                    }
                },
                "ProgressionLibrary",
                size,
                false
        );
    }

    /**
     * Draws VectorIcons.drawWarningIcon in 112-unit space with defaultColor.
     */
    public static Drawable createMetronomeIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawWarningIcon(canvas, paint);
                    }
                },
                "Metronome",
                size,
                false
        );
    }

    /**
     * Draws VectorIcons.drawLetterIcon in 112-unit space with defaultColor.
     */
    public static Drawable createChordProgressionIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawLetterIcon(canvas, paint);
                    }
                },
                "ChordProgression",
                size,
                false
        );
    }

    /**
     * The colour set inside the drawer overrides the defaultColor the renderer applied.
     */
    public static Drawable createChordProgressionIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setColor(color);
                        VectorIcons.drawLetterIcon(canvas, paint);
                    }
                },
                "ChordProgression" + color,
                size,
                false
        );
    }

    /**
     * Card-stack icon drawn through the renderer in 112-unit space.
     */
    public static Drawable createFlashcardsIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        drawFlashcards(canvas, paint);
                    }
                },
                "Flashcards",
                size,
                false
        );
    }

    /**
     * Uses the paint as passed, which is filled by default. Both paths are filled.
     */
    private static void drawFlashcards(Canvas canvas, Paint paint) {
        Path back = new Path();
        // Four nested rects under even-odd. The outer one fills, the second cuts a hole leaving a
        // frame about 5.3 units wide, the third fills again inside the hole, and the fourth cuts
        // that back out. The result is a thin box outline 1.55 units wide in the lower part of the
        // frame.
        back.setFillType(Path.FillType.EVEN_ODD);
        back.addRoundRect(16.96f, 30.02f, 77.00f, 101.11f, 7.93f, 7.93f, Path.Direction.CW);
        back.addRoundRect(22.24f, 35.31f, 71.71f, 95.82f, 2.64f, 2.64f, Path.Direction.CCW);
        back.addRoundRect(27.07f, 68.13f, 66.89f, 91.16f, 2.33f, 2.33f, Path.Direction.CW);
        back.addRoundRect(28.62f, 69.69f, 65.33f, 89.60f, 0.78f, 0.78f, Path.Direction.CCW);
        canvas.drawPath(back, paint);

        Path front = new Path();
        // Every shape here is clockwise under winding fill, so overlaps merge without holes. The
        // first four bars form two top-and-right edge pairs, the second offset about 9.2 units
        // left and 9.3 down from the first.
        front.setFillType(Path.FillType.WINDING);
        front.addRoundRect(35.00f, 10.89f, 95.04f, 16.18f, 2.64f, 2.64f, Path.Direction.CW);
        front.addRoundRect(89.76f, 10.89f, 95.05f, 81.98f, 2.64f, 2.64f, Path.Direction.CW);
        front.addRoundRect(25.82f, 20.22f, 85.86f, 25.51f, 2.64f, 2.64f, Path.Direction.CW);
        front.addRoundRect(80.58f, 20.22f, 85.87f, 91.31f, 2.64f, 2.64f, Path.Direction.CW);
        // Four thin verticals about 7.6–7.8 units apart. The wider rects that follow are centred
        // on the first, second and fourth of them, the same two-and-one grouping that addKeyRects
        // uses.
        front.addRoundRect(34.92f, 68.91f, 36.01f, 90.38f, 0.50f, 0.50f, Path.Direction.CW);
        front.addRoundRect(42.54f, 68.91f, 43.63f, 90.38f, 0.50f, 0.50f, Path.Direction.CW);
        front.addRoundRect(50.32f, 68.91f, 51.41f, 90.38f, 0.50f, 0.50f, Path.Direction.CW);
        front.addRoundRect(57.94f, 68.91f, 59.03f, 90.38f, 0.50f, 0.50f, Path.Direction.CW);
        front.addRoundRect(33.29f, 69.22f, 37.65f, 80.58f, 0.62f, 0.62f, Path.Direction.CW);
        front.addRoundRect(40.91f, 69.22f, 45.27f, 80.58f, 0.62f, 0.62f, Path.Direction.CW);
        front.addRoundRect(56.31f, 69.22f, 60.67f, 80.58f, 0.62f, 0.62f, Path.Direction.CW);
        // A vertical stem from y 41.07 to 60.83 whose lower end overlaps the right side of the
        // oval below it.
        front.addRoundRect(48.84f, 41.07f, 50.86f, 60.83f, 0.62f, 0.62f, Path.Direction.CW);
        front.addOval(40.60f, 56.47f, 50.09f, 63.78f, Path.Direction.CW);
        canvas.drawPath(front, paint);
    }

    /**
     * Strokes the outline, spine, keyboards and small glyphs first, then fills every black key and
     * bar last so they cover the divider lines.
     */
    private static void drawProgressionLibrary(Canvas canvas, Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.289f);

        // A closed outline symmetric about x = 56. For example, the control x of 42 on the left
        // mirrors 70 on the right. It starts and ends at the top centre point (56, 27.69) and
        // passes through the bottom centre point (56, 87.89).
        Path book = new Path();
        book.moveTo(56f, 27.69f);
        book.cubicTo(42f, 23.33f, 25.67f, 23.33f, 15.56f, 25.67f);
        book.cubicTo(12.76f, 26.13f, 10.89f, 28f, 10.89f, 30.49f);
        book.lineTo(10.89f, 82.13f);
        book.cubicTo(10.89f, 84.93f, 12.76f, 86.49f, 15.56f, 85.87f);
        book.cubicTo(29.56f, 84.31f, 44.33f, 84.78f, 56f, 87.89f);
        book.cubicTo(67.67f, 84.78f, 82.44f, 84.31f, 96.44f, 85.87f);
        book.cubicTo(99.24f, 86.49f, 101.11f, 84.93f, 101.11f, 82.13f);
        book.lineTo(101.11f, 30.49f);
        book.cubicTo(101.11f, 28f, 99.24f, 26.13f, 96.44f, 25.67f);
        book.cubicTo(86.33f, 23.33f, 70f, 23.33f, 56f, 27.69f);
        book.close();
        canvas.drawPath(book, paint);

        paint.setStrokeWidth(5.289f);
        // Joins the top and bottom centre points of the outline.
        canvas.drawLine(56f, 27.69f, 56f, 87.89f, paint);

        // Each call leaves the stroke width at 1.089, so the width is reset before the glyph
        // strokes below.
        drawKeyRect(canvas, paint, 18.04f, 43.09f, 21.93f, 10.73f);
        drawKeyRect(canvas, paint, 70.62f, 42.16f, 21.93f, 10.73f);
        drawKeyRect(canvas, paint, 70.62f, 60.20f, 21.93f, 10.73f);

        paint.setStrokeWidth(1.556f);
        // Two 2.18-unit crossbars joined by a vertical at x 63.47, forming a shape 6.07 units
        // tall.
        canvas.drawLine(62.38f, 44.33f, 64.56f, 44.33f, paint);
        canvas.drawLine(63.47f, 44.33f, 63.47f, 50.40f, paint);
        canvas.drawLine(62.38f, 50.40f, 64.56f, 50.40f, paint);

        paint.setStrokeWidth(2.022f);
        // An open V of two segments meeting at (63.93, 68.60), 3.73 units wide across the top.
        Path character = new Path();
        character.moveTo(62.07f, 62.53f);
        character.lineTo(63.93f, 68.60f);
        character.lineTo(65.80f, 62.53f);
        canvas.drawPath(character, paint);

        // All three key sets go into one fill path, using exactly the coordinates given to the
        // drawKeyRect calls above.
        paint.setStyle(Paint.Style.FILL);
        Path notes = new Path();
        notes.setFillType(Path.FillType.WINDING);
        addKeyRects(notes, 18.04f, 43.09f, 21.93f, 10.73f);
        addKeyRects(notes, 70.62f, 42.16f, 21.93f, 10.73f);
        addKeyRects(notes, 70.62f, 60.20f, 21.93f, 10.73f);

        // Two bars below the left keyboard. They are 2.8 units tall with radius 1.4, so their ends
        // are fully rounded.
        notes.addRoundRect(17.42f, 61.44f, 48.53f, 64.24f, 1.4f, 1.4f, Path.Direction.CW);
        notes.addRoundRect(17.42f, 68.13f, 40.75f, 70.93f, 1.4f, 1.4f, Path.Direction.CW);
        canvas.drawPath(notes, paint);
    }

    /**
     * Draws with the caller's paint style, so it gives an outline only if the caller has set
     * STROKE. On return it leaves the stroke width at 1.089. The outline's corner radius equals
     * its 1.556 stroke width.
     */
    private static void drawKeyRect(Canvas canvas, Paint p, float x, float y, float w, float h) {
        p.setStrokeWidth(1.556f);
        canvas.drawRoundRect(x, y, x + w, y + h, 1.556f, 1.556f, p);
        p.setStrokeWidth(1.089f);
        // Four dividers at fifths of the width split the outline into five columns. For w 21.93
        // they sit 4.386 units apart.
        float step = w / 5f;
        for (int i = 1; i < 5; i++) {
            canvas.drawLine(x + step * i, y, x + step * i, y + h, p);
        }
    }

    /**
     * The colour set inside the drawer overrides the defaultColor the renderer applied.
     */
    public static Drawable createMetronomeIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setColor(color);
                        VectorIcons.drawWarningIcon(canvas, paint);
                    }
                },
                "Metronome" + color,
                size,
                false
        );
    }

    /**
     * Draws VectorIcons.drawListIcon in 112-unit space with defaultColor.
     */
    public static BitmapDrawable createChordLookupIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawListIcon(canvas, paint);
                    }
                },
                "ChordLookup",
                size,
                false
        );
    }

    /**
     * The colour set inside the drawer overrides the defaultColor the renderer applied.
     */
    public static BitmapDrawable createChordLookupIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setColor(color);
                        VectorIcons.drawListIcon(canvas, paint);
                    }
                },
                "ChordLookup" + color,
                size,
                false
        );
    }

    /**
     * Delegates with the current defaultColor.
     */
    public static BitmapDrawable createRectInCircleIcon(int sizePx) {
        return createRectInCircleIcon(sizePx, defaultColor);
    }

    /**
     * Returns a new ARGB_8888 bitmap at the drawable's intrinsic size with the tint baked in. It
     * returns null if no drawable is resolved or if the drawable is neither a BitmapDrawable nor a
     * VectorDrawable.
     */
    public static Bitmap loadTintedBitmap(Context context, int drawableId, int color) {
        Drawable loadedDrawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        if (loadedDrawable == null) {
            return null;
        }

        loadedDrawable.setTint(color);

        if (loadedDrawable instanceof BitmapDrawable || loadedDrawable instanceof VectorDrawable) {

            // The drawable itself is drawn, so the tint set above is in the returned bitmap.
            // Uses the intrinsic size in pixels. createBitmap throws if that size is 0 or
            // less, so this needs a drawable with a positive declared size.
            Bitmap bitmap = Bitmap.createBitmap(
                    loadedDrawable.getIntrinsicWidth(),
                    loadedDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // The bounds equal the bitmap size, so the drawable fills the bitmap exactly at its
            // intrinsic dimensions.
            loadedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            loadedDrawable.draw(canvas);
            return bitmap;
        }

        // Any other drawable type gives null even when a drawable was found.
        return null;
    }

    /**
     * Filtering is on, so scaled pixels are interpolated rather than picked by nearest neighbour.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero. With density 2.625, 10 dp gives 26.25, which becomes 26.
        // With density 1.5, 3 dp gives 4.5, which becomes 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A "#" glyph in a filled circle.
     */
    public static BitmapDrawable createSharpIcon(Context context, int size) {
        return createTextIcon(context, "#", size);
    }
    /**
     * A "b" glyph in a filled circle.
     */
    public static BitmapDrawable createFlatIcon(Context context, int size) {
        return createTextIcon(context, "b", size);
    }

    /**
     * Draws VectorIcons.drawGear in 112-unit space with defaultColor.
     */
    public static BitmapDrawable createCircleOfFifthsIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawGear(canvas, paint);
                    }
                },
                "CircleOfFifths",
                size,
                false
        );
    }

    /**
     * The colour set inside the drawer overrides the defaultColor the renderer applied.
     */
    public static BitmapDrawable createCircleOfFifthsIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setColor(color);
                        VectorIcons.drawGear(canvas, paint);
                    }
                },
                "CircleOfFifths" + color,
                size,
                false
        );
    }

    /**
     * Draws in a 24-unit design space (scale = size / 24) with no flip. The text is drawn at a
     * fixed baseline (8, 18) and size 14, so text longer than about one glyph runs past the
     * circle. The circle is filled with defaultColor and the text is black on it. The context
     * parameter is not used.
     */
    public static BitmapDrawable createTextIcon(Context context, String text, int size) {
        Bitmap bitmap = createSquareBitmap(size);
        // A plain canvas with no flip, so y grows downward and text is drawn upright. On a flipped
        // canvas the glyph would be mirrored vertically.
        Canvas canvas = new Canvas(bitmap);

        float scale = size / 24f;
        canvas.scale(scale, scale);

        Paint circlePaint = createDefaultPaint();
        circlePaint.setColor(defaultColor);
        circlePaint.setStyle(Paint.Style.FILL);
        // The circle spans 4 to 22 on both axes, one unit toward the lower right of the grid
        // centre. At size 48 the scale is 2, so the circle is centred at 26 px with radius 18 px.
        canvas.drawCircle(13, 13, 9, circlePaint);

        Paint textPaint = createDefaultPaint();
        textPaint.setColor(Color.argb(255, 0, 0, 0));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(14);
        // The text is not measured, so wide glyphs are not re-centred. At size 48, text size 14
        // becomes 28 px and the baseline lands at y 36 px.
        canvas.drawText(text, 8, 18, textPaint);

        return toDrawable(bitmap);
    }

    /**
     * Draws VectorIcons.drawImageFrame in 112-unit space with defaultColor.
     */
    public static BitmapDrawable createUserLibraryIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawImageFrame(canvas, paint);
                    }
                },
                "UserLibrary",
                size,
                false
        );
    }

    /**
     * Draws VectorIcons.drawToggleIcon in 112-unit space with defaultColor.
     */
    public static BitmapDrawable createScaleLookupIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawToggleIcon(canvas, paint);
                    }
                },
                "ScaleLookup",
                size,
                false
        );
    }

    /**
     * The colour set inside the drawer overrides the defaultColor the renderer applied.
     */
    public static BitmapDrawable createScaleLookupIcon(int size, int color) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setColor(color);
                        VectorIcons.drawToggleIcon(canvas, paint);
                    }
                },
                "ScaleLookup" + color,
                size,
                false
        );
    }

    /**
     * Draws VectorIcons.drawShareIcon in 112-unit space with defaultColor.
     */
    public static BitmapDrawable createShareIcon(int size) {
        return renderer.renderIconWithDefaultColor(
                new IconDrawer() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        VectorIcons.drawShareIcon(canvas, paint);
                    }
                },
                "Share",
                size,
                false
        );
    }

    /**
     * Renders IconDrawer callbacks in a 112-unit design space.
     */
    static class IconRenderer {
        private Hashtable cache;

        public IconRenderer() {
            cache = new Hashtable();
        }

        /**
         * The scale is size/112 with no pixel offset. For size 56 the scale is 0.5, so design
         * point (56, 56) lands at pixel (28, 28). is70x70Canvas is passed through as the
         * vertical-flip flag. The paint is coloured before the drawer runs, so a drawer that sets
         * its own colour overrides it.
         */
        public BitmapDrawable renderIcon(IconDrawer drawer, String id, int size, int color, boolean is70x70Canvas) {
            Bitmap bitmap = createSquareBitmap(size);
            Canvas canvas = createScaledCanvas(bitmap, size, 0f, 0f, 112f, is70x70Canvas);
            Paint paint = createDefaultPaint();
            paint.setColor(color);

            drawer.draw(canvas, paint);

            return toDrawable(bitmap);
        }

        /**
         * Reads defaultColor when called, not when the drawer is created.
         */
        public BitmapDrawable renderIconWithDefaultColor(IconDrawer drawer, String id, int size, boolean is70x70Canvas) {
            return renderIcon(drawer, id, size, defaultColor, is70x70Canvas);
        }
    }

    /**
     * Receives a canvas that is already transformed and a fresh filled paint. Each render creates
     * its own paint, so a drawer may change style, width or colour without affecting other icons.
     */
    private interface IconDrawer {
        void draw(Canvas canvas, Paint paint);
    }

    private static BitmapDrawable toDrawable(Bitmap bitmap) {
        // Passing the application's Resources makes the BitmapDrawable take its target density
        // from the app's display metrics.
        return new BitmapDrawable(BaseApplication.Companion.getAppContext().getResources(), bitmap);
    }

    public static Bitmap createSquareBitmap(int sizePx) {
        // A new ARGB_8888 bitmap starts fully transparent. A size of 0 or less makes createBitmap
        // throw IllegalArgumentException.
        return Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
    }

    public static Canvas createTranslatedCanvas(Bitmap bitmap, float sizePx, float x, float y) {
        // Fixed 2500-unit span with the flip on. x and y are pixel offsets applied after the flip,
        // so a positive y moves the drawing up.
        return createScaledCanvas(bitmap, sizePx, x, y, 2500f, true);
    }

    public static Canvas createFlippedCanvas(Bitmap bitmap, float sizePx) {
        // The inset is size/8 in float division. For size 80 the design origin sits at pixel (10,
        // 70) and the scale is 0.032, so design coordinates past 2187.5 on either axis fall
        // outside the bitmap.
        return createScaledCanvas(bitmap, sizePx, sizePx / 8f, sizePx / 8f, 2500f, true);
    }

    /**
     * Applies the steps in a fixed order: flip, pixel translation, then uniform scaling by
     * sizePx/scaleCanvas. That way scaleCanvas design units span the bitmap width. For size 112
     * with scaleCanvas 112 the scale is exactly 1.
     */
    public static Canvas createScaledCanvas(Bitmap bitmap, float sizePx, float translateX,
                                            float translateY, float scaleCanvas, boolean verticalFlip) {
        Canvas canvas = new Canvas(bitmap);
        if (verticalFlip) {
            // Moving down by the full size and then negating y maps design y = 0 to the bottom
            // edge and y = size to the top, so y grows upward.
            canvas.translate(0, sizePx);
            canvas.scale(1, -1);
        }

        // The translation comes before the scale, so the offsets are in pixels, not design units.
        // Because it also comes after the flip, a positive translateY moves content up in the
        // bitmap.
        canvas.translate(translateX, translateY);
        float scale = sizePx / scaleCanvas;
        canvas.scale(scale, scale);

        return canvas;
    }

    /**
     * Every icon starts from a filled, anti-aliased, opaque black paint. The factories then
     * override the colour.
     */
    public static Paint createDefaultPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(255, 0, 0, 0));
        paint.setAntiAlias(true);
        return paint;
    }
    /**
     * Tan when highlighted (the same RGB as createTanIcon), otherwise defaultColor. The icon is
     * drawn on the standard flipped 2500-unit canvas.
     */
    public static BitmapDrawable createHighlightedIcon(int sizePx, boolean highlighted) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas c = createFlippedCanvas(bitmap, sizePx);
        Paint p = createDefaultPaint();
        int color = highlighted ? Color.rgb(210, 161, 87) :
                defaultColor;
        p.setColor(color);
        VectorIcons.drawSettingsIcon(c, p);
        return toDrawable(bitmap);
    }

    /**
     * Uses a plain 24-unit canvas with no flip or offset. At size 48 the scale is 2, so the 2-unit
     * stroke becomes 4 px.
     */
    private static BitmapDrawable createPlusIconWithColor(int sizePx, int color) {
        Bitmap bitmap = createSquareBitmap(sizePx);
        Canvas canvas = new Canvas(bitmap);
        float scale = sizePx / 24f;
        canvas.scale(scale, scale);

        Paint strokePaint = createDefaultPaint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // A rounded square from 3.5 to 20.5, 17 units wide and centred on (12, 12), the grid
        // centre.
        RectF rect = new RectF(3.5f, 3.5f, 20.5f, 20.5f);
        canvas.drawRoundRect(rect, 3.5f, 3.5f, strokePaint);

        // Two 8-unit arms crossing at (12, 12). Round caps extend each end by half the stroke
        // width, one unit.
        canvas.drawLine(12f, 8f, 12f, 16f, strokePaint);
        canvas.drawLine(8f, 12f, 16f, 12f, strokePaint);
        return toDrawable(bitmap);
    }
}
