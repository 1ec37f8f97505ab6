/*
 * Draws a set of fixed icons. Each public static method builds one android.graphics.Path from
 * hard-coded moveTo, lineTo, quadTo and cubicTo calls, sets the WINDING fill rule and paints the
 * path once with the caller's Canvas and Paint. The class is abstract, declares no fields and
 * keeps no state between calls, so the methods can be called in any order. Coordinates are drawn
 * exactly as written: about 6 to 105 for the icons built from cubics, and about -300 to 2550 for
 * those built from quads. Size and placement therefore come entirely from the canvas matrix the
 * caller sets. Holes come from contour direction: an inner contour that turns opposite to the one
 * around it brings the nonzero winding count back to zero, and a contour lying inside such a hole
 * is painted again by its own count.
 */
package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * An abstract class containing static methods for drawing vector icons using Path objects and Canvas drawing.
 */
public abstract class VectorIcons {

    /**
     * Draws the save icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the save icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawSaveIcon(Canvas canvas, Paint paint) {
        // Four contours, with the outer body built last. The three before it all lie inside the
        // body and turn the other way, so under WINDING each takes its region back to a count of
        // zero and shows as a gap. The path covers x 0 to 1755 and y -146 to 1609, and no
        // transform is applied here, so the canvas matrix alone decides where the icon lands and
        // how large it is.
        Path save = new Path();
        // Plain rectangle from (439,0) to (1317,439). It runs along its top to the right and then
        // down its right side, the same turning sense as the frame and slot contours that follow,
        // and the reverse of the outer body.
        save.moveTo(439, 0);
        save.lineTo(1317, 0);
        save.lineTo(1317, 439);
        save.lineTo(439, 439);
        save.lineTo(439, 0);
        save.close();
        save.moveTo(439, 0);
        // Frame contour. It starts at the top right, runs down the right side at x 1609, left
        // along the bottom and up the left side at x 146. A notch from (293,0) down to y 585
        // leaves room for the rectangle above, and a notch up to y 878 along the bottom leaves
        // room for the slot below. None of the three inner contours overlaps another, so each
        // cancels only against the body.
        save.moveTo(1463, 0);
        save.lineTo(1609, 0);
        save.lineTo(1609, 1024);
        // These quad pairs round both ends of a 45-degree cut across the lower right corner. The
        // straight part from (1575,1107) to (1254,1429) changes x by -321 and y by +322.
        save.quadTo(1609, 1040, 1597.5f, 1068);
        save.quadTo(1586, 1096, 1575, 1107);
        save.lineTo(1254, 1429);
        save.quadTo(1243, 1440, 1215, 1451.5f);
        save.quadTo(1187, 1463, 1170, 1463);
        save.lineTo(1170, 987);
        save.quadTo(1170, 941, 1138, 909.5f);
        save.quadTo(1106, 878, 1061, 878);
        save.lineTo(402, 878);
        save.quadTo(356, 878, 324.5f, 910);
        save.quadTo(293, 942, 293, 987);
        save.lineTo(293, 1463);
        save.lineTo(146, 1463);
        save.lineTo(146, 0);
        save.lineTo(293, 0);
        save.lineTo(293, 475);
        save.quadTo(293, 521, 325, 553);
        save.quadTo(357, 585, 402, 585);
        save.lineTo(1353, 585);
        save.quadTo(1399, 585, 1431, 553);
        save.quadTo(1463, 521, 1463, 475);
        save.lineTo(1463, 0);
        save.close();
        save.moveTo(1463, 0);
        // Slot contour: a rounded rectangle 293 wide and 439 tall (x 731 to 1024, y 1024 to 1463)
        // with corner curves of 37. It sits inside the frame's lower notch, which spans x 293 to
        // 1170 from y 878 downward, so it never touches the frame.
        save.moveTo(1024, 1061);
        save.lineTo(1024, 1426);
        save.quadTo(1024, 1441, 1013, 1452);
        save.quadTo(1002, 1463, 987, 1463);
        save.lineTo(768, 1463);
        save.quadTo(753, 1463, 742, 1452);
        save.quadTo(731, 1441, 731, 1426);
        save.lineTo(731, 1061);
        save.quadTo(731, 1046, 742, 1035);
        save.quadTo(753, 1024, 768, 1024);
        save.lineTo(987, 1024);
        save.quadTo(1002, 1024, 1013, 1035);
        save.quadTo(1024, 1046, 1024, 1061);
        save.close();
        save.moveTo(1024, 1061);
        // Outer body. It starts at the middle of the right side and climbs it first, the opposite
        // sense to the three contours above. A point inside the body but outside all three, such
        // as (200,-100), has a winding count of one and is painted; a point inside the rectangle
        // has 1 - 1 = 0 and is not.
        save.moveTo(1755, 1024);
        save.lineTo(1755, -37);
        save.quadTo(1755, -83, 1723, -114.5f);
        save.quadTo(1691, -146, 1646, -146);
        save.lineTo(110, -146);
        save.quadTo(64, -146, 32, -114);
        save.quadTo(0, -82, 0, -37);
        save.lineTo(0, 1499);
        save.quadTo(0, 1545, 32, 1577);
        save.quadTo(64, 1609, 110, 1609);
        save.lineTo(1170, 1609);
        save.quadTo(1216, 1609, 1271, 1586);
        save.quadTo(1326, 1563, 1358, 1531);
        // The body's own 45-degree cut lies on x + y of about 2889, against the frame's cut on
        // about 2682. That gap of 207 measured along x + y is about 146 straight across, the same
        // as the 146-wide band between x 1609 and 1755 on the right side.
        save.lineTo(1678, 1211);
        save.quadTo(1710, 1179, 1732.5f, 1124.5f);
        save.quadTo(1755, 1070, 1755, 1024);
        save.close();
        save.moveTo(1755, 1024);
        // With the nonzero rule, only the relative direction of nested contours decides which ones
        // become gaps. If the Paint's style is STROKE, the rule has no effect and every contour is
        // outlined.
        save.setFillType(Path.FillType.WINDING);
        // The Path is local, so a new one is built on every call and nothing is kept for the next
        // draw.
        canvas.drawPath(save, paint);
    }

    /**
     * Draws the close icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the close icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawCloseIcon(Canvas canvas, Paint paint) {
        // One closed contour traces the whole X, so no hole depends on the fill rule. The arms
        // cross around (805,658), the middle of the x 126 to 1483 and y -21 to 1337 bounds. The
        // four inner corners, (805,347), (494,658), (805,969) and (1115,658), lie about 311 from
        // that centre and form the diamond where the arms meet.
        Path close = new Path();
        // Each arm's outer end is two quads through a point like this one, so the tip from
        // (1451,167) to (1451,322) is rounded instead of cut square.
        close.moveTo(1483, 244.5f);
        close.quadTo(1483, 199, 1451, 167);
        // Every arm edge is a 45-degree line. From (1141,11) the outline goes to (805,347), a
        // change of -336 in x and +336 in y, then turns out along the next arm.
        close.lineTo(1296, 11);
        close.quadTo(1264, -21, 1218.5f, -21);
        close.quadTo(1173, -21, 1141, 11);
        close.lineTo(805, 347);
        close.lineTo(469, 11);
        close.quadTo(437, -21, 391, -21);
        close.quadTo(345, -21, 313, 11);
        close.lineTo(158, 167);
        // The left tips mirror the right ones about x 804.5: 126 pairs with 1483, and 158 with
        // 1451.
        close.quadTo(126, 199, 126, 244.5f);
        close.quadTo(126, 290, 158, 322);
        close.lineTo(494, 658);
        close.lineTo(158, 994);
        close.quadTo(126, 1026, 126, 1072);
        close.quadTo(126, 1118, 158, 1150);
        close.lineTo(313, 1305);
        close.quadTo(345, 1337, 391, 1337);
        close.quadTo(437, 1337, 469, 1305);
        close.lineTo(805, 969);
        close.lineTo(1141, 1305);
        close.quadTo(1173, 1337, 1218.5f, 1337);
        close.quadTo(1264, 1337, 1296, 1305);
        close.lineTo(1451, 1150);
        close.quadTo(1483, 1118, 1483, 1072);
        close.quadTo(1483, 1026, 1451, 994);
        close.lineTo(1115, 658);
        close.lineTo(1451, 322);
        close.quadTo(1483, 290, 1483, 244.5f);
        close.close();
        close.moveTo(1483, 244.5f);
        close.setFillType(Path.FillType.WINDING);
        canvas.drawPath(close, paint);
    }

    /**
     * Draws the vertical arrows icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the vertical arrows icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawVerticalArrows(Canvas canvas, Paint paint) {
        // Two separate arrows that do not touch. The first covers y 1401 to 2379 with its point at
        // the larger y; the second covers y 22 to 1000 with its point at the smaller y. Both are
        // centred on x 1200, and because they neither overlap nor nest, both are painted whichever
        // way they turn.
        Path verticalArrows = new Path();
        verticalArrows.moveTo(1050, 1401);
        verticalArrows.quadTo(1036, 1401, 1024.5f, 1407.5f);
        verticalArrows.quadTo(1013, 1414, 1006.5f, 1425.5f);
        verticalArrows.quadTo(1000, 1437, 1000, 1451);
        // The shaft edges at x 1000 and 1400 give a 400-wide stem from y 1451 to the head base at
        // y 1901. The stem's far end is rounded by radius-50 quads, for example from (1400,1451)
        // to (1350,1401).
        verticalArrows.lineTo(1000, 1901);
        // The head base runs out to about x 724 and 1676, so the head is 952 wide against the
        // 400-wide stem. The small quads at each base corner blunt the sharp barbs by a few units.
        verticalArrows.lineTo(737, 1901);
        verticalArrows.quadTo(724, 1901, 724, 1908);
        verticalArrows.quadTo(724, 1913, 729, 1919);
        // The head sides are 45-degree lines running toward the point at (1200,2379). From
        // (729,1919) to (1182,2372) is +453 in both x and y, and the last two quads round the
        // point.
        verticalArrows.lineTo(1182, 2372);
        verticalArrows.quadTo(1190, 2379, 1200, 2379);
        verticalArrows.quadTo(1210, 2379, 1218, 2372);
        verticalArrows.lineTo(1671, 1919);
        verticalArrows.quadTo(1676, 1913, 1676, 1908);
        verticalArrows.quadTo(1676, 1901, 1663, 1901);
        verticalArrows.lineTo(1400, 1901);
        verticalArrows.lineTo(1400, 1451);
        verticalArrows.quadTo(1400, 1430, 1385.5f, 1415.5f);
        verticalArrows.quadTo(1371, 1401, 1350, 1401);
        verticalArrows.lineTo(1050, 1401);
        verticalArrows.close();
        verticalArrows.moveTo(1050, 1401);
        // The upper arrow repeats the lower one reflected about y 1200.5. Its head base at y 500
        // matches 1901 because 500 + 1901 = 2401, the same sum as 1000 + 1401 and 22 + 2379.
        verticalArrows.moveTo(1182, 29);
        verticalArrows.lineTo(729, 482);
        verticalArrows.quadTo(724, 488, 724, 492);
        verticalArrows.quadTo(724, 500, 737, 500);
        verticalArrows.lineTo(1000, 500);
        verticalArrows.lineTo(1000, 950);
        verticalArrows.quadTo(1000, 971, 1014.5f, 985.5f);
        verticalArrows.quadTo(1029, 1000, 1050, 1000);
        verticalArrows.lineTo(1350, 1000);
        verticalArrows.quadTo(1371, 1000, 1385.5f, 985.5f);
        verticalArrows.quadTo(1400, 971, 1400, 950);
        verticalArrows.lineTo(1400, 500);
        verticalArrows.lineTo(1663, 500);
        verticalArrows.quadTo(1676, 500, 1676, 492);
        verticalArrows.quadTo(1676, 488, 1671, 482);
        verticalArrows.lineTo(1218, 29);
        verticalArrows.quadTo(1210, 22, 1200, 22);
        verticalArrows.quadTo(1190, 22, 1182, 29);
        verticalArrows.close();
        verticalArrows.moveTo(1182, 29);
        verticalArrows.setFillType(Path.FillType.WINDING);
        canvas.drawPath(verticalArrows, paint);
    }

    /**
     * Draws the horizontal arrows icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the horizontal arrows icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawHorizontalArrows(Canvas canvas, Paint paint) {
        // The same pair of arrows as drawVerticalArrows, turned on its side. The left arrow points
        // to x 21 and the right one to x 2378, both centred on y 1200, with 400-tall stems between
        // y 1000 and 1400. They mirror about x 1199.5 (999 pairs with 1400, 21 with 2378) and
        // leave a gap from x 999 to 1400, so neither direction nor fill rule affects the result.
        Path horizontalArrows = new Path();
        horizontalArrows.moveTo(481, 729);
        // The head edge from (481,729) to (28,1182) is a 45-degree line, -453 in x and +453 in y,
        // ending in the rounded point at (21,1200).
        horizontalArrows.lineTo(28, 1182);
        horizontalArrows.quadTo(21, 1190, 21, 1200);
        horizontalArrows.quadTo(21, 1210, 28, 1218);
        horizontalArrows.lineTo(481, 1671);
        horizontalArrows.quadTo(487, 1676, 492, 1676);
        horizontalArrows.quadTo(499, 1676, 499, 1663);
        // The stem leaves the head base at x 499, runs to x 999 along y 1400, turns through two
        // radius-50 corners and returns along y 1000.
        horizontalArrows.lineTo(499, 1400);
        horizontalArrows.lineTo(949, 1400);
        horizontalArrows.quadTo(970, 1400, 984.5f, 1385.5f);
        horizontalArrows.quadTo(999, 1371, 999, 1350);
        horizontalArrows.lineTo(999, 1050);
        horizontalArrows.quadTo(999, 1029, 984.5f, 1014.5f);
        horizontalArrows.quadTo(970, 1000, 949, 1000);
        horizontalArrows.lineTo(499, 1000);
        horizontalArrows.lineTo(499, 737);
        horizontalArrows.quadTo(499, 724, 492, 724);
        horizontalArrows.quadTo(487, 724, 481, 729);
        horizontalArrows.close();
        horizontalArrows.moveTo(481, 729);
        // The right arrow starts on its head base at (1918,729) and reuses the left arrow's
        // offsets reflected: its base is at x 1900 against 499, and its stem end at 1400 against
        // 999.
        horizontalArrows.moveTo(1918, 729);
        horizontalArrows.quadTo(1912, 724, 1908, 724);
        horizontalArrows.quadTo(1900, 724, 1900, 737);
        horizontalArrows.lineTo(1900, 1000);
        horizontalArrows.lineTo(1450, 1000);
        horizontalArrows.quadTo(1429, 1000, 1414.5f, 1014.5f);
        horizontalArrows.quadTo(1400, 1029, 1400, 1050);
        horizontalArrows.lineTo(1400, 1350);
        horizontalArrows.quadTo(1400, 1371, 1414.5f, 1385.5f);
        horizontalArrows.quadTo(1429, 1400, 1450, 1400);
        horizontalArrows.lineTo(1900, 1400);
        horizontalArrows.lineTo(1900, 1663);
        horizontalArrows.quadTo(1900, 1676, 1908, 1676);
        horizontalArrows.quadTo(1912, 1676, 1918, 1671);
        horizontalArrows.lineTo(2371, 1218);
        horizontalArrows.quadTo(2378, 1210, 2378, 1200);
        horizontalArrows.quadTo(2378, 1190, 2371, 1182);
        horizontalArrows.close();
        horizontalArrows.moveTo(1918, 729);
        horizontalArrows.setFillType(Path.FillType.WINDING);
        canvas.drawPath(horizontalArrows, paint);
    }

    /**
     * Draws the circle target icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the circle target icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawCircleTarget(Canvas canvas, Paint paint) {
        // Three concentric circles around (1200,1200), with radii 980, about 731 and 380, each
        // drawn as a chain of quads whose end points step round the circle. The outer one runs
        // from the left through the largest y; the two inner ones run from the left through the
        // smallest y, the opposite sense. Counting the outer direction as +1, the count is 1
        // between the outer and middle circles (painted), 1 - 1 = 0 between the middle and inner
        // ones (a gap), and -1 inside the inner one (painted), giving a ring around a solid disc.
        Path circleTarget = new Path();
        circleTarget.moveTo(220, 1200);
        // Sixteen quads for the outer circle, each covering 22.5 degrees. The end point
        // (297.5,1580.5) is 902.5 across and 380.5 down from the centre, which works out to about
        // 979.
        circleTarget.quadTo(220, 1399, 297.5f, 1580.5f);
        circleTarget.quadTo(375, 1762, 506.5f, 1893.5f);
        circleTarget.quadTo(638, 2025, 819.5f, 2102.5f);
        circleTarget.quadTo(1001, 2180, 1200, 2180);
        circleTarget.quadTo(1399, 2180, 1580.5f, 2102.5f);
        circleTarget.quadTo(1762, 2025, 1893.5f, 1893.5f);
        circleTarget.quadTo(2025, 1762, 2102.5f, 1580.5f);
        circleTarget.quadTo(2180, 1399, 2180, 1200);
        circleTarget.quadTo(2180, 1001, 2102.5f, 819.5f);
        circleTarget.quadTo(2025, 638, 1893.5f, 506.5f);
        circleTarget.quadTo(1762, 375, 1580.5f, 297.5f);
        circleTarget.quadTo(1399, 220, 1200, 220);
        circleTarget.quadTo(1001, 220, 819.5f, 297.5f);
        circleTarget.quadTo(638, 375, 506.5f, 506.5f);
        circleTarget.quadTo(375, 638, 297.5f, 819.5f);
        circleTarget.quadTo(220, 1001, 220, 1200);
        circleTarget.close();
        circleTarget.moveTo(220, 1200);
        circleTarget.moveTo(469, 1200);
        // The middle circle's left side steps at 30 degrees, through (567,832.5) and (833,566),
        // while its right side uses finer steps through (1484.5,526) and (1718,682). Its fourteen
        // quads are therefore not evenly spaced, but every end point still lies about 731 from the
        // centre.
        circleTarget.quadTo(469, 1001, 567, 832.5f);
        circleTarget.quadTo(665, 664, 833, 566);
        circleTarget.quadTo(1001, 468, 1200, 468);
        circleTarget.quadTo(1349, 468, 1484.5f, 526);
        circleTarget.quadTo(1620, 584, 1718, 682);
        circleTarget.quadTo(1816, 780, 1874, 915.5f);
        circleTarget.quadTo(1932, 1051, 1932, 1200);
        circleTarget.quadTo(1932, 1349, 1874, 1484.5f);
        circleTarget.quadTo(1816, 1620, 1718, 1718);
        circleTarget.quadTo(1620, 1816, 1484.5f, 1874);
        circleTarget.quadTo(1349, 1932, 1200, 1932);
        circleTarget.quadTo(1001, 1932, 833, 1834);
        circleTarget.quadTo(665, 1736, 567, 1567.5f);
        circleTarget.quadTo(469, 1399, 469, 1200);
        circleTarget.close();
        circleTarget.moveTo(469, 1200);
        circleTarget.moveTo(820, 1200);
        // The inner circle uses eight 45-degree quads. Its radius is 1200 - 820 = 380, and its
        // 45-degree point sits at 1200 - 269 = 931, since 380 times 0.707 is about 269.
        circleTarget.quadTo(820, 1042, 931, 931);
        circleTarget.quadTo(1042, 820, 1200, 820);
        circleTarget.quadTo(1358, 820, 1469, 931);
        circleTarget.quadTo(1580, 1042, 1580, 1200);
        circleTarget.quadTo(1580, 1358, 1469, 1469);
        circleTarget.quadTo(1358, 1580, 1200, 1580);
        circleTarget.quadTo(1042, 1580, 931, 1469);
        circleTarget.quadTo(820, 1358, 820, 1200);
        circleTarget.close();
        circleTarget.moveTo(820, 1200);
        circleTarget.setFillType(Path.FillType.WINDING);
        canvas.drawPath(circleTarget, paint);
    }

    /**
     * Five contours in roughly a 12 to 100 square, each the outline of a 6-wide stroke with round
     * ends, so this icon needs a far larger canvas scale than the icons drawn in the thousands. No
     * contour overlaps or encloses another, so all are painted regardless of their turning
     * direction.
     */
    public static void drawToggleIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // Each bar is two straight lines joined by cubic pairs forming 3-unit round caps. The
        // control points sit 1.7 from the tangent points, close to the usual quarter-circle ratio
        // of about 0.55 (1.7 / 3 is about 0.57).
        path.moveTo(12.0F, 26.0F);
        path.cubicTo(12.0F, 24.3F, 13.3F, 23.0F, 15.0F, 23.0F);
        path.lineTo(39.0F, 23.0F);
        path.cubicTo(40.7F, 23.0F, 42.0F, 24.3F, 42.0F, 26.0F);
        path.cubicTo(42.0F, 27.7F, 40.7F, 29.0F, 39.0F, 29.0F);
        path.lineTo(15.0F, 29.0F);
        path.cubicTo(13.3F, 29.0F, 12.0F, 27.7F, 12.0F, 26.0F);
        path.close();
        path.moveTo(12.0F, 26.0F);
        path.moveTo(60.0F, 29.0F);
        path.lineTo(72.0F, 29.0F);
        path.cubicTo(73.7F, 29.0F, 75.0F, 27.7F, 75.0F, 26.0F);
        path.cubicTo(75.0F, 24.3F, 73.7F, 23.0F, 72.0F, 23.0F);
        path.lineTo(60.0F, 23.0F);
        path.cubicTo(58.3F, 23.0F, 57.0F, 24.3F, 57.0F, 26.0F);
        path.cubicTo(57.0F, 27.7F, 58.3F, 29.0F, 60.0F, 29.0F);
        path.close();
        path.moveTo(60.0F, 29.0F);
        // A single outline: a bar out to x 100 on y 23 to 29, a stroke at x 79 to 85 up to a round
        // top at y 12, then down to y 55. It goes round a radius-8 circle about (71,56), back out
        // along a radius-14 arc, and ends in a second bar on y 53 to 59. Two short cubics bridge
        // from (79,55) to (79,56), where the straight stroke meets the ring.
        path.moveTo(97.0F, 53.0F);
        path.lineTo(85.0F, 53.0F);
        path.lineTo(85.0F, 29.0F);
        path.lineTo(97.0F, 29.0F);
        path.cubicTo(98.7F, 29.0F, 100.0F, 27.7F, 100.0F, 26.0F);
        path.cubicTo(100.0F, 24.3F, 98.7F, 23.0F, 97.0F, 23.0F);
        path.lineTo(85.0F, 23.0F);
        path.lineTo(85.0F, 15.0F);
        path.cubicTo(85.0F, 13.3F, 83.7F, 12.0F, 82.0F, 12.0F);
        path.cubicTo(80.3F, 12.0F, 79.0F, 13.3F, 79.0F, 15.0F);
        path.lineTo(79.0F, 55.0F);
        path.cubicTo(79.0F, 55.2F, 79.0F, 55.3F, 79.1F, 55.5F);
        path.cubicTo(79.1F, 55.7F, 79.0F, 55.8F, 79.0F, 56.0F);
        path.cubicTo(79.0F, 60.4F, 75.4F, 64.0F, 71.0F, 64.0F);
        path.cubicTo(66.6F, 64.0F, 63.0F, 60.4F, 63.0F, 56.0F);
        path.cubicTo(63.0F, 51.6F, 66.6F, 48.0F, 71.0F, 48.0F);
        path.cubicTo(72.7F, 48.0F, 74.0F, 46.7F, 74.0F, 45.0F);
        path.cubicTo(74.0F, 43.3F, 72.7F, 42.0F, 71.0F, 42.0F);
        path.cubicTo(63.3F, 42.0F, 57.0F, 48.3F, 57.0F, 56.0F);
        path.cubicTo(57.0F, 63.7F, 63.3F, 70.0F, 71.0F, 70.0F);
        path.cubicTo(77.7F, 70.0F, 83.3F, 65.3F, 84.7F, 59.0F);
        path.lineTo(97.0F, 59.0F);
        path.cubicTo(98.7F, 59.0F, 100.0F, 57.7F, 100.0F, 56.0F);
        path.cubicTo(100.0F, 54.3F, 98.7F, 53.0F, 97.0F, 53.0F);
        path.close();
        path.moveTo(97.0F, 53.0F);
        path.moveTo(15.0F, 59.0F);
        path.lineTo(39.0F, 59.0F);
        path.cubicTo(40.7F, 59.0F, 42.0F, 57.7F, 42.0F, 56.0F);
        path.cubicTo(42.0F, 54.3F, 40.7F, 53.0F, 39.0F, 53.0F);
        path.lineTo(15.0F, 53.0F);
        path.cubicTo(13.3F, 53.0F, 12.0F, 54.3F, 12.0F, 56.0F);
        path.cubicTo(12.0F, 57.7F, 13.3F, 59.0F, 15.0F, 59.0F);
        path.close();
        path.moveTo(15.0F, 59.0F);
        // The last contour repeats that pattern lower and to the left: a stroke at x 47 to 53 from
        // y 12 to 86, a radius-8 loop about (39,86) with its radius-14 outer arc, a bar out to x
        // 100 on y 83 to 89, and a stub back to x 12 on the same line.
        path.moveTo(97.0F, 83.0F);
        path.lineTo(53.0F, 83.0F);
        path.lineTo(53.0F, 15.0F);
        path.cubicTo(53.0F, 13.3F, 51.7F, 12.0F, 50.0F, 12.0F);
        path.cubicTo(48.3F, 12.0F, 47.0F, 13.3F, 47.0F, 15.0F);
        path.lineTo(47.0F, 86.0F);
        path.cubicTo(47.0F, 90.4F, 43.4F, 94.0F, 39.0F, 94.0F);
        path.cubicTo(34.6F, 94.0F, 31.0F, 90.4F, 31.0F, 86.0F);
        path.cubicTo(31.0F, 81.6F, 34.6F, 78.0F, 39.0F, 78.0F);
        path.cubicTo(40.7F, 78.0F, 42.0F, 76.7F, 42.0F, 75.0F);
        path.cubicTo(42.0F, 73.3F, 40.7F, 72.0F, 39.0F, 72.0F);
        path.cubicTo(32.3F, 72.0F, 26.7F, 76.7F, 25.3F, 83.0F);
        path.lineTo(15.0F, 83.0F);
        path.cubicTo(13.3F, 83.0F, 12.0F, 84.3F, 12.0F, 86.0F);
        path.cubicTo(12.0F, 87.7F, 13.3F, 89.0F, 15.0F, 89.0F);
        path.lineTo(25.3F, 89.0F);
        path.cubicTo(26.7F, 95.3F, 32.3F, 100.0F, 39.0F, 100.0F);
        path.cubicTo(45.7F, 100.0F, 51.3F, 95.3F, 52.7F, 89.0F);
        path.lineTo(97.0F, 89.0F);
        path.cubicTo(98.7F, 89.0F, 100.0F, 87.7F, 100.0F, 86.0F);
        path.cubicTo(100.0F, 84.3F, 98.7F, 83.0F, 97.0F, 83.0F);
        path.close();
        path.moveTo(97.0F, 83.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * Two contours centred on (877.5,731.5): an outer disc of radius about 658 with four square
     * tabs reaching the bounds, and an inner hole of radius about 512 with four tabs reaching
     * inward. The two turn opposite ways, so the hole is unpainted. What remains is a 146-wide
     * ring crossed by four 293-wide bars, each running from an outer edge to within 292.5 of the
     * centre; for example, the right bar runs from x 1170 to 1755.
     */
    public static void drawSettingsIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // Hole contour. Its tabs are the straight runs on the 585 and 878 lines and the 731 and
        // 1024 lines, for example x 1170 to 1368 between y 585 and 878, with radius-73 corners.
        // The curved runs between the tabs are single 90-degree arcs in two quads; (1368,878),
        // (1239,1093) and (1024,1222) all lie about 511 to 512 from the centre.
        path.moveTo(1368.0F, 585.0F);
        path.lineTo(1243.0F, 585.0F);
        path.quadTo(1213.0F, 585.0F, 1191.5F, 607.0F);
        path.quadTo(1170.0F, 629.0F, 1170.0F, 658.0F);
        path.lineTo(1170.0F, 805.0F);
        path.quadTo(1170.0F, 835.0F, 1192.0F, 856.5F);
        path.quadTo(1214.0F, 878.0F, 1243.0F, 878.0F);
        path.lineTo(1368.0F, 878.0F);
        path.quadTo(1331.0F, 1001.0F, 1239.0F, 1093.0F);
        path.quadTo(1147.0F, 1185.0F, 1024.0F, 1222.0F);
        path.lineTo(1024.0F, 1097.0F);
        path.quadTo(1024.0F, 1067.0F, 1002.5F, 1045.5F);
        path.quadTo(981.0F, 1024.0F, 951.0F, 1024.0F);
        path.lineTo(805.0F, 1024.0F);
        path.quadTo(775.0F, 1024.0F, 753.0F, 1045.5F);
        path.quadTo(731.0F, 1067.0F, 731.0F, 1097.0F);
        path.lineTo(731.0F, 1222.0F);
        path.quadTo(608.0F, 1185.0F, 516.0F, 1093.0F);
        path.quadTo(424.0F, 1001.0F, 387.0F, 878.0F);
        path.lineTo(512.0F, 878.0F);
        path.quadTo(542.0F, 878.0F, 563.5F, 856.0F);
        path.quadTo(585.0F, 834.0F, 585.0F, 805.0F);
        path.lineTo(585.0F, 658.0F);
        path.quadTo(585.0F, 628.0F, 563.5F, 606.5F);
        path.quadTo(542.0F, 585.0F, 512.0F, 585.0F);
        path.lineTo(387.0F, 585.0F);
        path.quadTo(424.0F, 462.0F, 516.0F, 370.0F);
        path.quadTo(608.0F, 278.0F, 731.0F, 241.0F);
        path.lineTo(731.0F, 366.0F);
        path.quadTo(731.0F, 396.0F, 753.0F, 417.5F);
        path.quadTo(775.0F, 439.0F, 805.0F, 439.0F);
        path.lineTo(951.0F, 439.0F);
        path.quadTo(981.0F, 439.0F, 1002.5F, 417.0F);
        path.quadTo(1024.0F, 395.0F, 1024.0F, 366.0F);
        path.lineTo(1024.0F, 241.0F);
        path.quadTo(1147.0F, 278.0F, 1239.0F, 370.0F);
        path.quadTo(1331.0F, 462.0F, 1368.0F, 585.0F);
        path.close();
        path.moveTo(1368.0F, 585.0F);
        // Outer contour. It starts on the right tab and climbs it first, the reverse of the hole's
        // sense, so the two cancel to zero inside the hole. Elsewhere inside the outer contour the
        // count is one and the area is painted. Its arcs, such as (1519,585) to (1024,90), lie
        // about 658 from the centre.
        path.moveTo(1755.0F, 805.0F);
        path.lineTo(1755.0F, 658.0F);
        path.quadTo(1755.0F, 628.0F, 1733.5F, 606.5F);
        path.quadTo(1712.0F, 585.0F, 1682.0F, 585.0F);
        path.lineTo(1519.0F, 585.0F);
        path.quadTo(1477.0F, 401.0F, 1342.5F, 267.0F);
        path.quadTo(1208.0F, 133.0F, 1024.0F, 90.0F);
        path.lineTo(1024.0F, -73.0F);
        path.quadTo(1024.0F, -103.0F, 1002.5F, -124.5F);
        path.quadTo(981.0F, -146.0F, 951.0F, -146.0F);
        path.lineTo(805.0F, -146.0F);
        path.quadTo(775.0F, -146.0F, 753.0F, -124.5F);
        path.quadTo(731.0F, -103.0F, 731.0F, -73.0F);
        path.lineTo(731.0F, 90.0F);
        path.quadTo(547.0F, 132.0F, 413.0F, 266.5F);
        path.quadTo(279.0F, 401.0F, 237.0F, 585.0F);
        // The left tab spans x 0 to 237 on the same 585 to 878 band as the hole's left tab at x
        // 387 to 585, so the two line up across the ring and read as one bar.
        path.lineTo(73.0F, 585.0F);
        path.quadTo(43.0F, 585.0F, 21.5F, 607.0F);
        path.quadTo(0.0F, 629.0F, 0.0F, 658.0F);
        path.lineTo(0.0F, 805.0F);
        path.quadTo(0.0F, 835.0F, 21.5F, 856.5F);
        path.quadTo(43.0F, 878.0F, 73.0F, 878.0F);
        path.lineTo(237.0F, 878.0F);
        path.quadTo(279.0F, 1062.0F, 413.0F, 1196.0F);
        path.quadTo(547.0F, 1330.0F, 731.0F, 1373.0F);
        path.lineTo(731.0F, 1536.0F);
        path.quadTo(731.0F, 1566.0F, 753.0F, 1587.5F);
        path.quadTo(775.0F, 1609.0F, 805.0F, 1609.0F);
        path.lineTo(951.0F, 1609.0F);
        path.quadTo(981.0F, 1609.0F, 1002.5F, 1587.5F);
        path.quadTo(1024.0F, 1566.0F, 1024.0F, 1536.0F);
        path.lineTo(1024.0F, 1373.0F);
        path.quadTo(1208.0F, 1331.0F, 1342.5F, 1196.5F);
        path.quadTo(1477.0F, 1062.0F, 1519.0F, 878.0F);
        path.lineTo(1682.0F, 878.0F);
        path.quadTo(1712.0F, 878.0F, 1733.5F, 856.5F);
        path.quadTo(1755.0F, 835.0F, 1755.0F, 805.0F);
        path.close();
        path.moveTo(1755.0F, 805.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * Two contours: a circle of radius about 512 centred on (804.5,804.5), and an outer outline
     * combining a circle of radius about 805 with a handle that runs off toward larger x and
     * smaller y, ending in a rounded end around (1755,-146). The circle turns from the right
     * through the largest y; the outer outline turns from the top through the left to the largest
     * y, the opposite sense. The circle is therefore a hole, and the painted part is a ring about
     * 293 wide plus the handle.
     */
    public static void drawSearchIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // Eight quads, one per 45 degrees. The 45-degree point (1166.5,1166.5) is 362 from the
        // centre on each axis, which is 512 times 0.707.
        path.moveTo(1317.0F, 804.5F);
        path.quadTo(1317.0F, 1016.0F, 1166.5F, 1166.5F);
        path.quadTo(1016.0F, 1317.0F, 804.5F, 1317.0F);
        path.quadTo(593.0F, 1317.0F, 443.0F, 1166.5F);
        path.quadTo(293.0F, 1016.0F, 293.0F, 804.5F);
        path.quadTo(293.0F, 593.0F, 443.0F, 443.0F);
        path.quadTo(593.0F, 293.0F, 804.5F, 293.0F);
        path.quadTo(1016.0F, 293.0F, 1166.5F, 443.0F);
        path.quadTo(1317.0F, 593.0F, 1317.0F, 804.5F);
        path.close();
        path.moveTo(1317.0F, 804.5F);
        path.moveTo(1902.0F, -146.0F);
        path.quadTo(1902.0F, -205.0F, 1858.5F, -249.0F);
        path.quadTo(1815.0F, -293.0F, 1755.0F, -293.0F);
        path.quadTo(1693.0F, -293.0F, 1653.0F, -249.0F);
        // The handle's sides are parallel 45-degree lines. (1653,-249) to (1261,142) changes x by
        // -392 and y by +391, and (1467,349) to (1859,-43) changes them by +392 and -392, so the
        // handle keeps a constant width as it leaves the ring.
        path.lineTo(1261.0F, 142.0F);
        // The outer ring edge passes through (805,0), (0,804.5), (804.5,1609) and (1609,805), all
        // about 805 from the centre, so the ring is about 805 - 512 = 293 thick.
        path.quadTo(1056.0F, 0.0F, 805.0F, 0.0F);
        path.quadTo(642.0F, 0.0F, 492.5F, 63.5F);
        path.quadTo(343.0F, 127.0F, 235.0F, 235.0F);
        path.quadTo(127.0F, 343.0F, 63.5F, 492.0F);
        path.quadTo(0.0F, 641.0F, 0.0F, 804.5F);
        path.quadTo(0.0F, 968.0F, 63.5F, 1117.0F);
        path.quadTo(127.0F, 1266.0F, 235.0F, 1374.0F);
        path.quadTo(343.0F, 1482.0F, 492.0F, 1545.5F);
        path.quadTo(641.0F, 1609.0F, 804.5F, 1609.0F);
        path.quadTo(968.0F, 1609.0F, 1117.0F, 1545.5F);
        path.quadTo(1266.0F, 1482.0F, 1374.0F, 1374.0F);
        path.quadTo(1482.0F, 1266.0F, 1545.5F, 1117.0F);
        path.quadTo(1609.0F, 968.0F, 1609.0F, 805.0F);
        path.quadTo(1609.0F, 554.0F, 1467.0F, 349.0F);
        path.lineTo(1859.0F, -43.0F);
        path.quadTo(1902.0F, -85.0F, 1902.0F, -146.0F);
        path.close();
        path.moveTo(1902.0F, -146.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * Three slider rows, on y 29, 59 and 89, each made of a track contour and a knob-hole contour,
     * all within roughly 12 to 100. Each track is a 6-tall bar with a round knob of radius 11
     * built into the same outline. The contour after it is a radius-5 circle on the knob's centre
     * that turns the other way, so WINDING leaves it empty and the knob reads as a ring. The knobs
     * sit at x 89, 41 and 66.
     */
    public static void drawSlidersIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(15.0F, 32.0F);
        // The track runs right along y 32 to x 78.4, round the knob through (89,40), (100,29) and
        // (89,18), and back left along y 26. The value 78.4 is where a circle of radius 11 about
        // (89,29) meets y 32: 89 - sqrt(121 - 9) is about 78.4.
        path.lineTo(78.4F, 32.0F);
        path.cubicTo(79.7F, 36.6F, 83.9F, 40.0F, 89.0F, 40.0F);
        path.cubicTo(95.1F, 40.0F, 100.0F, 35.1F, 100.0F, 29.0F);
        path.cubicTo(100.0F, 22.9F, 95.1F, 18.0F, 89.0F, 18.0F);
        path.cubicTo(84.0F, 18.0F, 79.7F, 21.4F, 78.4F, 26.0F);
        path.lineTo(15.0F, 26.0F);
        path.cubicTo(13.3F, 26.0F, 12.0F, 27.3F, 12.0F, 29.0F);
        path.cubicTo(12.0F, 30.7F, 13.3F, 32.0F, 15.0F, 32.0F);
        path.close();
        path.moveTo(15.0F, 32.0F);
        // Hole circle of radius 5 about (89,29), drawn top, right, bottom, left. This is the
        // reverse of the track, which went right along its larger-y edge first.
        path.moveTo(89.0F, 24.0F);
        path.cubicTo(91.8F, 24.0F, 94.0F, 26.2F, 94.0F, 29.0F);
        path.cubicTo(94.0F, 31.8F, 91.8F, 34.0F, 89.0F, 34.0F);
        path.cubicTo(86.2F, 34.0F, 84.0F, 31.8F, 84.0F, 29.0F);
        path.cubicTo(84.0F, 26.2F, 86.2F, 24.0F, 89.0F, 24.0F);
        path.close();
        path.moveTo(89.0F, 24.0F);
        path.moveTo(97.0F, 56.0F);
        // The middle track puts the knob mid-bar, so the outline breaks both straight edges. The
        // top edge runs from x 97 back to 51.6, over the knob to 30.4 and on to the cap at x 12;
        // the bottom edge runs out to 30.4, under the knob and on to 97. The value 51.6 - 41 =
        // 10.6 matches the crossing offset of the first row.
        path.lineTo(51.6F, 56.0F);
        path.cubicTo(50.3F, 51.4F, 46.1F, 48.0F, 41.0F, 48.0F);
        path.cubicTo(35.9F, 48.0F, 31.7F, 51.4F, 30.4F, 56.0F);
        path.lineTo(15.0F, 56.0F);
        path.cubicTo(13.3F, 56.0F, 12.0F, 57.3F, 12.0F, 59.0F);
        path.cubicTo(12.0F, 60.7F, 13.3F, 62.0F, 15.0F, 62.0F);
        path.lineTo(30.4F, 62.0F);
        path.cubicTo(31.7F, 66.6F, 35.9F, 70.0F, 41.0F, 70.0F);
        path.cubicTo(46.1F, 70.0F, 50.3F, 66.6F, 51.6F, 62.0F);
        path.lineTo(97.0F, 62.0F);
        path.cubicTo(98.7F, 62.0F, 100.0F, 60.7F, 100.0F, 59.0F);
        path.cubicTo(100.0F, 57.3F, 98.7F, 56.0F, 97.0F, 56.0F);
        path.close();
        path.moveTo(97.0F, 56.0F);
        path.moveTo(41.0F, 64.0F);
        path.cubicTo(38.2F, 64.0F, 36.0F, 61.8F, 36.0F, 59.0F);
        path.cubicTo(36.0F, 56.2F, 38.2F, 54.0F, 41.0F, 54.0F);
        path.cubicTo(43.8F, 54.0F, 46.0F, 56.2F, 46.0F, 59.0F);
        path.cubicTo(46.0F, 61.8F, 43.8F, 64.0F, 41.0F, 64.0F);
        path.close();
        path.moveTo(41.0F, 64.0F);
        // The third row repeats the middle pattern with the knob moved to x 66 and the row 30
        // lower. The crossings at 76.6 and 55.4 are again 10.6 either side of the knob centre.
        path.moveTo(97.0F, 86.0F);
        path.lineTo(76.6F, 86.0F);
        path.cubicTo(75.3F, 81.4F, 71.1F, 78.0F, 66.0F, 78.0F);
        path.cubicTo(60.9F, 78.0F, 56.7F, 81.4F, 55.4F, 86.0F);
        path.lineTo(15.0F, 86.0F);
        path.cubicTo(13.3F, 86.0F, 12.0F, 87.3F, 12.0F, 89.0F);
        path.cubicTo(12.0F, 90.7F, 13.3F, 92.0F, 15.0F, 92.0F);
        path.lineTo(55.4F, 92.0F);
        path.cubicTo(56.7F, 96.6F, 60.9F, 100.0F, 66.0F, 100.0F);
        path.cubicTo(71.1F, 100.0F, 75.3F, 96.6F, 76.6F, 92.0F);
        path.lineTo(97.0F, 92.0F);
        path.cubicTo(98.7F, 92.0F, 100.0F, 90.7F, 100.0F, 89.0F);
        path.cubicTo(100.0F, 87.3F, 98.7F, 86.0F, 97.0F, 86.0F);
        path.close();
        path.moveTo(97.0F, 86.0F);
        path.moveTo(66.0F, 94.0F);
        path.cubicTo(63.2F, 94.0F, 61.0F, 91.8F, 61.0F, 89.0F);
        path.cubicTo(61.0F, 86.2F, 63.2F, 84.0F, 66.0F, 84.0F);
        path.cubicTo(68.8F, 84.0F, 71.0F, 86.2F, 71.0F, 89.0F);
        path.cubicTo(71.0F, 91.8F, 68.8F, 94.0F, 66.0F, 94.0F);
        path.close();
        path.moveTo(66.0F, 94.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * A single closed contour traces three circles of radius about 10.4, at (72.4,36.5),
     * (39.6,56.5) and (72.4,76.5), joined by two straight bands, so the shape is solid and the
     * fill rule has nothing to separate. The two right circles are spaced 20 apart in y, and the
     * left circle sits midway between them.
     */
    public static void drawShareIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(72.4F, 66.1F);
        path.cubicTo(70.1F, 66.1F, 68.0F, 66.8F, 66.3F, 68.1F);
        // Lower band edge, from (66.3,68.1) to (49.9,58.1): 16.4 across and 10 in y. It mirrors
        // the upper band's edge, (49.9,54.9) to (66.3,44.9), about y 56.5, the left circle's
        // centre line (68.1 + 44.9 = 113 = 2 x 56.5).
        path.lineTo(49.9F, 58.1F);
        path.cubicTo(50.0F, 57.6F, 50.0F, 57.1F, 50.0F, 56.5F);
        path.cubicTo(50.0F, 55.9F, 49.9F, 55.4F, 49.9F, 54.9F);
        path.lineTo(66.3F, 44.9F);
        path.cubicTo(68.0F, 46.1F, 70.10001F, 46.9F, 72.4F, 46.9F);
        path.cubicTo(78.1F, 46.9F, 82.8F, 42.2F, 82.8F, 36.5F);
        path.cubicTo(82.8F, 30.8F, 78.10001F, 26.1F, 72.4F, 26.1F);
        path.cubicTo(66.7F, 26.1F, 62.0F, 30.8F, 62.0F, 36.5F);
        path.cubicTo(62.0F, 37.0F, 62.1F, 37.6F, 62.1F, 38.1F);
        // The return edges of the two bands, (62.1,38.1) to (45.7,48.1) and (45.7,64.9) to
        // (62.1,74.9), run parallel to the first two, so each band has an even thickness of about
        // 4.
        path.lineTo(45.7F, 48.1F);
        path.cubicTo(44.0F, 46.9F, 41.9F, 46.1F, 39.6F, 46.1F);
        path.cubicTo(33.9F, 46.1F, 29.2F, 50.8F, 29.2F, 56.5F);
        path.cubicTo(29.2F, 62.2F, 33.9F, 66.9F, 39.6F, 66.9F);
        path.cubicTo(41.9F, 66.9F, 44.0F, 66.2F, 45.7F, 64.9F);
        path.lineTo(62.1F, 74.9F);
        path.cubicTo(62.0F, 75.4F, 62.0F, 75.9F, 62.0F, 76.5F);
        path.cubicTo(62.0F, 82.2F, 66.7F, 86.9F, 72.4F, 86.9F);
        path.cubicTo(78.10001F, 86.9F, 82.8F, 82.2F, 82.8F, 76.5F);
        path.cubicTo(82.8F, 70.8F, 78.1F, 66.1F, 72.4F, 66.1F);
        path.close();
        path.moveTo(72.4F, 66.1F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

  /**
   * One closed contour: a five-pointed star with rounded points, on the axis x 951 (1457 pairs
   * with 445, 1264 with 638, 1902 with 0). Its inner corners are (1457,557), (951,189), (445,557),
   * (638,1152) and (1264,1152). The point with the largest y is at (951,1719), and the two with
   * the smallest reach y -95. As one simple loop, it is solid under any fill rule.
   */
  public static void drawStar(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(1902.0F,1016.0F);
    path.quadTo(1902.0F,991.0F,1872.0F,961.0F);
    // Straight edges run between an inner corner and the start of a point's rounding, for example
    // (1872,961) to (1457,557) and on to (1555,-15). The quads that follow turn the point through
    // (1510,-95) over about 50 units instead of meeting in a sharp tip.
    path.lineTo(1457.0F,557.0F);
    path.lineTo(1555.0F,-15.0F);
    path.quadTo(1556.0F,-23.0F,1557.0F,-38.0F);
    path.quadTo(1557.0F,-62.0F,1545.0F,-78.5F);
    path.quadTo(1533.0F,-95.0F,1510.0F,-95.0F);
    path.quadTo(1488.0F,-95.0F,1464.0F,-81.0F);
    path.lineTo(951.0F,189.0F);
    path.lineTo(438.0F,-81.0F);
    path.quadTo(413.0F,-95.0F,392.0F,-95.0F);
    path.quadTo(368.0F,-95.0F,356.0F,-78.5F);
    path.quadTo(344.0F,-62.0F,344.0F,-38.0F);
    path.quadTo(344.0F,-31.0F,346.0F,-15.0F);
    path.lineTo(445.0F,557.0F);
    path.lineTo(29.0F,961.0F);
    path.quadTo(0.0F,992.0F,0.0F,1016.0F);
    path.quadTo(0.0F,1058.0F,64.0F,1069.0F);
    path.lineTo(638.0F,1152.0F);
    // The point at the largest y is rounded by two quads through (951,1719); the sides meet it at
    // (895,1672) and (1007,1672), 56 either side of the axis.
    path.lineTo(895.0F,1672.0F);
    path.quadTo(917.0F,1719.0F,951.0F,1719.0F);
    path.quadTo(985.0F,1719.0F,1007.0F,1672.0F);
    path.lineTo(1264.0F,1152.0F);
    path.lineTo(1838.0F,1069.0F);
    path.quadTo(1902.0F,1058.0F,1902.0F,1016.0F);
    path.close();
    path.moveTo(1902.0F,1016.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  /**
   * Two contours: a straight-edged ten-corner star, then the rounded star outline of drawStar (one
   * of its curves near (1557,-38) is a single quad here instead of two). The inner star goes from
   * the right through the largest y, and the outer from the right through the smallest y. They
   * turn opposite ways, so inside the inner star the counts cancel and the area is empty, leaving
   * a star-shaped rim.
   */
  public static void drawStarBadge(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(1299.0F,608.0F);
    path.lineTo(1649.0F,947.0F);
    path.lineTo(1167.0F,1018.0F);
    path.lineTo(951.0F,1455.0F);
    path.lineTo(735.0F,1018.0F);
    path.lineTo(253.0F,947.0F);
    path.lineTo(602.0F,608.0F);
    path.lineTo(519.0F,127.0F);
    path.lineTo(951.0F,354.0F);
    path.lineTo(1382.0F,127.0F);
    path.close();
    path.moveTo(1299.0F,608.0F);
    path.moveTo(1902.0F,1016.0F);
    path.quadTo(1902.0F,991.0F,1872.0F,961.0F);
    path.lineTo(1457.0F,557.0F);
    path.lineTo(1555.0F,-15.0F);
    path.quadTo(1556.0F,-23.0F,1557.0F,-38.0F);
    path.quadTo(1557.0F,-95.0F,1510.0F,-95.0F);
    path.quadTo(1488.0F,-95.0F,1464.0F,-81.0F);
    path.lineTo(951.0F,189.0F);
    path.lineTo(438.0F,-81.0F);
    path.quadTo(413.0F,-95.0F,392.0F,-95.0F);
    path.quadTo(368.0F,-95.0F,356.0F,-78.5F);
    path.quadTo(344.0F,-62.0F,344.0F,-38.0F);
    path.quadTo(344.0F,-31.0F,346.0F,-15.0F);
    path.lineTo(445.0F,557.0F);
    path.lineTo(29.0F,961.0F);
    path.quadTo(0.0F,992.0F,0.0F,1016.0F);
    path.quadTo(0.0F,1058.0F,64.0F,1069.0F);
    path.lineTo(638.0F,1152.0F);
    path.lineTo(895.0F,1672.0F);
    path.quadTo(917.0F,1719.0F,951.0F,1719.0F);
    path.quadTo(985.0F,1719.0F,1007.0F,1672.0F);
    path.lineTo(1264.0F,1152.0F);
    path.lineTo(1838.0F,1069.0F);
    path.quadTo(1902.0F,1058.0F,1902.0F,1016.0F);
    path.close();
    path.moveTo(1902.0F,1016.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  public static void drawRoundedRect(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(500.0F,550.0F);
    path.lineTo(500.0F,1850.0F);
    path.quadTo(500.0F,1871.0F,514.5F,1885.5F);
    path.quadTo(529.0F,1900.0F,550.0F,1900.0F);
    path.lineTo(1850.0F,1900.0F);
    path.quadTo(1871.0F,1900.0F,1885.5F,1885.5F);
    path.quadTo(1900.0F,1871.0F,1900.0F,1850.0F);
    path.lineTo(1900.0F,550.0F);
    path.quadTo(1900.0F,529.0F,1885.5F,514.5F);
    path.quadTo(1871.0F,500.0F,1850.0F,500.0F);
    path.lineTo(550.0F,500.0F);
    path.quadTo(529.0F,500.0F,514.5F,514.5F);
    path.quadTo(500.0F,529.0F,500.0F,550.0F);
    path.close();
    path.moveTo(500.0F,550.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  public static void drawReplayArrow(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(1755.0F,731.5F);
    path.quadTo(1755.0F,553.0F,1685.5F,391.0F);
    path.quadTo(1616.0F,229.0F,1498.5F,111.0F);
    path.quadTo(1381.0F,-7.0F,1218.5F,-76.5F);
    path.quadTo(1056.0F,-146.0F,878.0F,-146.0F);
    path.quadTo(673.0F,-146.0F,493.0F,-59.5F);
    path.quadTo(313.0F,27.0F,189.0F,184.0F);
    path.quadTo(65.0F,341.0F,21.0F,541.0F);
    path.quadTo(18.0F,557.0F,29.0F,571.0F);
    path.quadTo(39.0F,585.0F,57.0F,585.0F);
    path.lineTo(285.0F,585.0F);
    path.quadTo(311.0F,585.0F,319.0F,559.0F);
    path.quadTo(376.0F,374.0F,530.5F,260.0F);
    path.quadTo(685.0F,146.0F,878.0F,146.0F);
    path.quadTo(997.0F,146.0F,1105.0F,192.5F);
    path.quadTo(1213.0F,239.0F,1291.5F,318.0F);
    path.quadTo(1370.0F,397.0F,1416.5F,505.0F);
    path.quadTo(1463.0F,613.0F,1463.0F,731.5F);
    path.quadTo(1463.0F,850.0F,1416.5F,958.0F);
    path.quadTo(1370.0F,1066.0F,1291.5F,1145.0F);
    path.quadTo(1213.0F,1224.0F,1105.0F,1270.5F);
    path.quadTo(997.0F,1317.0F,878.0F,1317.0F);
    path.quadTo(766.0F,1317.0F,663.0F,1276.0F);
    path.quadTo(560.0F,1235.0F,480.0F,1160.0F);
    path.lineTo(637.0F,1002.0F);
    path.quadTo(672.0F,968.0F,653.0F,923.0F);
    path.quadTo(634.0F,877.0F,585.0F,878.0F);
    path.lineTo(73.0F,878.0F);
    path.quadTo(43.0F,878.0F,21.5F,899.5F);
    path.quadTo(0.0F,921.0F,0.0F,951.0F);
    path.lineTo(0.0F,1463.0F);
    path.quadTo(0.0F,1511.0F,46.0F,1530.0F);
    path.quadTo(91.0F,1549.0F,125.0F,1514.0F);
    path.lineTo(273.0F,1367.0F);
    path.quadTo(395.0F,1482.0F,552.5F,1545.5F);
    path.quadTo(710.0F,1609.0F,878.0F,1609.0F);
    path.quadTo(1056.0F,1609.0F,1218.5F,1539.5F);
    path.quadTo(1381.0F,1470.0F,1498.5F,1352.0F);
    path.quadTo(1616.0F,1234.0F,1685.5F,1072.0F);
    path.quadTo(1755.0F,910.0F,1755.0F,731.5F);
    path.close();
    path.moveTo(1755.0F,731.5F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  public static void drawUserBadge(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(56.4F,39.9F);
    path.cubicTo(51.9F,39.9F,47.7F,40.8F,43.8F,42.5F);
    path.lineTo(42.7F,33.4F);
    path.cubicTo(42.40001F,31.0F,43.10001F,28.6F,44.60001F,26.6F);
    path.cubicTo(46.10001F,24.7F,48.30001F,23.4F,50.7F,23.2F);
    path.lineTo(51.2F,23.1F);
    path.cubicTo(56.40001F,22.5F,61.10001F,26.2F,61.8F,31.4F);
    path.lineTo(61.8F,31.5F);
    path.cubicTo(62.0F,33.4F,63.0F,35.1F,64.5F,36.3F);
    path.cubicTo(66.0F,37.5F,67.9F,38.0F,69.8F,37.8F);
    path.lineTo(70.8F,37.7F);
    path.cubicTo(72.7F,37.5F,74.4F,36.5F,75.60001F,35.0F);
    path.cubicTo(76.8F,33.5F,77.3F,31.6F,77.10001F,29.7F);
    path.cubicTo(75.50001F,16.0F,63.2F,6.200005F,49.60001F,7.700005F);
    path.cubicTo(49.60001F,7.700005F,49.60001F,7.700005F,49.50001F,7.700005F);
    path.lineTo(49.40001F,7.700005F);
    path.cubicTo(49.40001F,7.700005F,49.40001F,7.700005F,49.30001F,7.700005F);
    path.cubicTo(35.50001F,9.400004F,25.70001F,21.90001F,27.30001F,35.5F);
    path.lineTo(29.50001F,54.3F);
    path.cubicTo(29.50001F,54.3F,29.50001F,54.3F,29.50001F,54.3F);
    path.cubicTo(26.20001F,59.3F,24.20001F,65.4F,24.20001F,71.9F);
    path.cubicTo(24.20001F,89.60001F,38.60001F,103.9F,56.20001F,103.9F);
    path.cubicTo(73.90001F,103.9F,88.20001F,89.5F,88.20001F,71.9F);
    path.cubicTo(88.5F,54.3F,74.1F,39.9F,56.4F,39.9F);
    path.close();
    path.moveTo(56.4F,39.9F);
    path.moveTo(37.5F,20.8F);
    path.cubicTo(40.7F,16.8F,45.3F,14.3F,50.3F,13.6F);
    path.cubicTo(60.6F,12.4F,70.0F,19.9F,71.3F,30.3F);
    path.cubicTo(71.4F,30.7F,71.2F,31.0F,71.0F,31.2F);
    path.cubicTo(70.9F,31.3F,70.6F,31.6F,70.2F,31.6F);
    path.lineTo(69.2F,31.7F);
    path.cubicTo(68.8F,31.7F,68.5F,31.6F,68.3F,31.4F);
    path.cubicTo(68.2F,31.3F,67.89999F,31.0F,67.89999F,30.6F);
    path.lineTo(67.89999F,30.5F);
    path.cubicTo(66.89999F,22.0F,59.19999F,15.9F,50.69999F,16.9F);
    path.lineTo(50.19999F,17.0F);
    path.cubicTo(46.19999F,17.5F,42.59999F,19.5F,39.99999F,22.7F);
    path.cubicTo(37.39999F,25.9F,36.29999F,29.9F,36.79999F,33.9F);
    path.lineTo(38.19999F,45.5F);
    path.cubicTo(37.09999F,46.3F,35.99999F,47.1F,34.99999F,48.0F);
    path.lineTo(33.39999F,34.7F);
    path.cubicTo(32.8F,29.9F,34.2F,24.9F,37.5F,20.8F);
    path.close();
    path.moveTo(37.5F,20.8F);
    path.moveTo(56.4F,98.0F);
    path.cubicTo(42.0F,98.0F,30.4F,86.3F,30.4F,72.0F);
    path.cubicTo(30.4F,57.7F,42.1F,46.0F,56.4F,46.0F);
    path.cubicTo(70.8F,46.0F,82.4F,57.7F,82.4F,72.0F);
    path.cubicTo(82.4F,86.3F,70.8F,98.0F,56.4F,98.0F);
    path.close();
    path.moveTo(56.4F,98.0F);
    path.moveTo(46.7F,88.3F);
    path.cubicTo(46.1F,89.10001F,45.2F,89.5F,44.3F,89.5F);
    path.cubicTo(43.7F,89.5F,43.1F,89.3F,42.5F,88.9F);
    path.cubicTo(37.1F,84.9F,33.9F,78.6F,33.9F,71.9F);
    path.cubicTo(33.9F,70.2F,35.2F,68.9F,36.9F,68.9F);
    path.cubicTo(38.6F,68.9F,39.9F,70.2F,39.9F,71.9F);
    path.cubicTo(39.9F,76.7F,42.2F,81.2F,46.1F,84.0F);
    path.cubicTo(47.3F,85.1F,47.6F,87.0F,46.7F,88.3F);
    path.close();
    path.moveTo(46.7F,88.3F);
    path.moveTo(62.5F,71.0F);
    path.cubicTo(62.5F,72.9F,61.5F,74.6F,60.0F,75.6F);
    path.lineTo(60.0F,82.0F);
    path.cubicTo(60.0F,83.7F,58.7F,85.0F,57.0F,85.0F);
    path.cubicTo(55.3F,85.0F,54.0F,83.7F,54.0F,82.0F);
    path.lineTo(54.0F,75.6F);
    path.cubicTo(52.5F,74.6F,51.5F,72.9F,51.5F,71.0F);
    path.cubicTo(51.5F,68.0F,54.0F,65.5F,57.0F,65.5F);
    path.cubicTo(60.0F,65.5F,62.5F,68.0F,62.5F,71.0F);
    path.close();
    path.moveTo(62.5F,71.0F);
    path.moveTo(75.0F,14.5F);
    path.cubicTo(74.0F,13.2F,74.3F,11.3F,75.6F,10.3F);
    path.cubicTo(76.9F,9.3F,78.8F,9.6F,79.8F,10.9F);
    path.cubicTo(80.6F,12.0F,81.39999F,13.2F,82.1F,14.3F);
    path.cubicTo(84.0F,17.6F,85.0F,20.6F,85.8F,23.4F);
    path.cubicTo(86.3F,25.0F,85.3F,26.7F,83.7F,27.1F);
    path.cubicTo(83.39999F,27.2F,83.1F,27.2F,82.89999F,27.2F);
    path.cubicTo(81.59999F,27.2F,80.39999F,26.3F,79.99999F,25.0F);
    path.cubicTo(79.19999F,22.2F,78.39999F,19.8F,76.89999F,17.3F);
    path.cubicTo(76.4F,16.4F,75.7F,15.4F,75.0F,14.5F);
    path.close();
    path.moveTo(75.0F,14.5F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

  public static void drawImageFrame(Canvas canvas, Paint paint) {
    Path path = new Path();
    path.moveTo(90.8F,12.0F);
    path.lineTo(60.3F,12.0F);
    path.lineTo(29.0F,12.0F);
    path.lineTo(21.2F,12.0F);
    path.cubicTo(16.1F,12.0F,11.9F,16.1F,11.9F,21.3F);
    path.lineTo(11.9F,90.8F);
    path.cubicTo(11.9F,95.9F,16.0F,100.1F,21.2F,100.1F);
    path.lineTo(90.7F,100.1F);
    path.cubicTo(95.8F,100.1F,100.0F,96.00001F,100.0F,90.8F);
    path.lineTo(100.0F,21.3F);
    path.cubicTo(100.0F,16.1F,95.9F,12.0F,90.8F,12.0F);
    path.close();
    path.moveTo(90.8F,12.0F);
    path.moveTo(94.0F,21.3F);
    path.lineTo(94.0F,90.8F);
    path.cubicTo(94.0F,91.0F,94.0F,91.10001F,94.0F,91.3F);
    path.lineTo(71.8F,21.6F);
    path.cubicTo(71.60001F,20.7F,71.3F,19.8F,71.0F,19.0F);
    path.lineTo(71.0F,18.9F);
    path.cubicTo(70.9F,18.6F,70.8F,18.4F,70.6F,18.2F);
    path.cubicTo(70.6F,18.1F,70.5F,18.1F,70.5F,18.0F);
    path.lineTo(90.8F,18.0F);
    path.cubicTo(92.5F,18.0F,94.0F,19.5F,94.0F,21.3F);
    path.close();
    path.moveTo(94.0F,21.3F);
    path.moveTo(68.8F,32.1F);
    path.lineTo(85.8F,85.5F);
    path.lineTo(54.2F,36.0F);
    path.lineTo(60.2F,36.0F);
    path.cubicTo(63.6F,36.0F,66.7F,34.5F,68.8F,32.1F);
    path.close();
    path.moveTo(68.8F,32.1F);
    path.moveTo(18.0F,90.8F);
    path.lineTo(18.0F,21.3F);
    path.cubicTo(18.0F,19.5F,19.5F,18.0F,21.3F,18.0F);
    path.lineTo(29.0F,18.0F);
    path.lineTo(60.3F,18.0F);
    path.cubicTo(62.5F,18.0F,64.5F,19.4F,65.4F,21.3F);
    path.lineTo(65.9F,23.0F);
    path.cubicTo(65.9F,23.3F,66.0F,23.6F,66.0F,23.9F);
    path.lineTo(66.0F,24.0F);
    path.cubicTo(66.0F,27.3F,63.4F,30.0F,60.2F,30.0F);
    path.lineTo(48.8F,30.0F);
    path.cubicTo(47.7F,30.0F,46.7F,30.6F,46.2F,31.6F);
    path.cubicTo(45.7F,32.6F,45.7F,33.7F,46.3F,34.7F);
    path.lineTo(84.1F,94.0F);
    path.lineTo(21.3F,94.0F);
    path.cubicTo(19.5F,94.0F,18.0F,92.5F,18.0F,90.8F);
    path.close();
    path.moveTo(18.0F,90.8F);
    path.moveTo(32.0F,50.0F);
    path.lineTo(46.0F,50.0F);
    path.cubicTo(47.7F,50.0F,49.0F,48.7F,49.0F,47.0F);
    path.cubicTo(49.0F,45.3F,47.7F,44.0F,46.0F,44.0F);
    path.lineTo(32.0F,44.0F);
    path.cubicTo(30.3F,44.0F,29.0F,45.3F,29.0F,47.0F);
    path.cubicTo(29.0F,48.7F,30.3F,50.0F,32.0F,50.0F);
    path.close();
    path.moveTo(32.0F,50.0F);
    path.moveTo(32.0F,62.0F);
    path.lineTo(51.0F,62.0F);
    path.cubicTo(52.7F,62.0F,54.0F,60.7F,54.0F,59.0F);
    path.cubicTo(54.0F,57.3F,52.7F,56.0F,51.0F,56.0F);
    path.lineTo(32.0F,56.0F);
    path.cubicTo(30.3F,56.0F,29.0F,57.3F,29.0F,59.0F);
    path.cubicTo(29.0F,60.7F,30.3F,62.0F,32.0F,62.0F);
    path.close();
    path.moveTo(32.0F,62.0F);
    path.moveTo(57.0F,68.0F);
    path.lineTo(32.0F,68.0F);
    path.cubicTo(30.3F,68.0F,29.0F,69.3F,29.0F,71.0F);
    path.cubicTo(29.0F,72.7F,30.3F,74.0F,32.0F,74.0F);
    path.lineTo(57.0F,74.0F);
    path.cubicTo(58.7F,74.0F,60.0F,72.7F,60.0F,71.0F);
    path.cubicTo(60.0F,69.3F,58.7F,68.0F,57.0F,68.0F);
    path.close();
    path.moveTo(57.0F,68.0F);
    path.setFillType(Path.FillType.WINDING);
    canvas.drawPath(path, paint);
  }

    /**
     * Draws an antenna icon: a mast with two pairs of arcs on each side.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for the path
     */
    public static void drawRingIcon(Canvas canvas, Paint paint) {
        Path p = new Path();

        // Outer left arc
        p.moveTo(-100, 1598);
        p.quadTo(-100, 1866, 3.5f, 2106);
        p.quadTo(107, 2346, 292, 2526);
        p.lineTo(433, 2385);
        p.quadTo(276, 2232, 188, 2028.5f);
        p.quadTo(100, 1825, 100, 1598);
        p.quadTo(100, 1371, 188, 1167.5f);
        p.quadTo(276, 964, 433, 811);
        p.lineTo(292, 669);
        p.quadTo(107, 850, 3.5f, 1090);
        p.quadTo(-100, 1330, -100, 1598);
        p.close();
        p.moveTo(-100, 1598);

        // Inner left arc
        p.moveTo(414, 1598);
        p.quadTo(414, 1761, 478, 1906.5f);
        p.quadTo(542, 2052, 656, 2162);
        p.lineTo(797, 2021);
        p.quadTo(711, 1939, 662.5f, 1829.5f);
        p.quadTo(614, 1720, 614, 1598);
        p.quadTo(614, 1475, 662.5f, 1365.5f);
        p.quadTo(711, 1256, 797, 1175);
        p.lineTo(656, 1033);
        p.quadTo(542, 1142, 478, 1288.5f);
        p.quadTo(414, 1435, 414, 1598);
        p.close();
        p.moveTo(414, 1598);

        // Center mast: round head with a tapering pole
        p.moveTo(949, 1598);
        p.quadTo(949, 1701, 1022.5f, 1774.5f);
        p.quadTo(1096, 1848, 1200, 1848);
        p.quadTo(1304, 1848, 1377.5f, 1775);
        p.quadTo(1451, 1702, 1451, 1598);
        p.quadTo(1451, 1516, 1403, 1451);
        p.quadTo(1355, 1386, 1279, 1361);
        p.lineTo(1400, 0);
        p.lineTo(1000, 0);
        p.lineTo(1121, 1361);
        p.quadTo(1045, 1386, 997, 1451);
        p.quadTo(949, 1516, 949, 1598);
        p.close();
        p.moveTo(949, 1598);

        // Inner right arc
        p.moveTo(1603, 1175);
        p.quadTo(1689, 1256, 1737.5f, 1365.5f);
        p.quadTo(1786, 1475, 1786, 1598);
        p.quadTo(1786, 1720, 1737.5f, 1829.5f);
        p.quadTo(1689, 1939, 1603, 2021);
        p.lineTo(1744, 2162);
        p.quadTo(1858, 2052, 1922, 1906.5f);
        p.quadTo(1986, 1761, 1986, 1598);
        p.quadTo(1986, 1435, 1922, 1288.5f);
        p.quadTo(1858, 1142, 1744, 1033);
        p.close();
        p.moveTo(1603, 1175);

        // Outer right arc
        p.moveTo(1967, 811);
        p.quadTo(2124, 964, 2212, 1167.5f);
        p.quadTo(2300, 1371, 2300, 1598);
        p.quadTo(2300, 1825, 2212, 2028.5f);
        p.quadTo(2124, 2232, 1967, 2385);
        p.lineTo(2108, 2526);
        p.quadTo(2293, 2346, 2396.5f, 2106);
        p.quadTo(2500, 1866, 2500, 1598);
        p.quadTo(2500, 1330, 2396.5f, 1090);
        p.quadTo(2293, 850, 2108, 669);
        p.close();
        p.moveTo(1967, 811);

        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    /**
     * Draws a book icon with two lines on its cover.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for the path
     */
    public static void drawBookmarkIcon(Canvas canvas, Paint paint) {
        Path p = new Path();

        // Outer book shape
        p.moveTo(1873, 1209);
        p.quadTo(1919, 1144, 1894, 1062);
        p.lineTo(1579, 26);
        p.quadTo(1557, -47, 1491.5f, -96.5f);
        p.quadTo(1426, -146, 1352, -146);
        p.lineTo(297, -146);
        p.quadTo(209, -146, 127.5f, -85);
        p.quadTo(46, -24, 14, 65);
        p.quadTo(-13, 142, 11, 210);
        p.quadTo(11, 215, 14.5f, 241);
        p.quadTo(18, 267, 19, 283);
        p.quadTo(20, 292, 15.5f, 307.5f);
        p.quadTo(11, 323, 13, 330);
        p.quadTo(15, 343, 22, 354.5f);
        p.quadTo(29, 366, 41, 381.5f);
        p.quadTo(53, 397, 59, 408);
        p.quadTo(85, 451, 110.5f, 512.5f);
        p.quadTo(136, 574, 145, 617);
        p.quadTo(148, 628, 145.5f, 651);
        p.quadTo(143, 674, 145, 683);
        p.quadTo(148, 696, 164.5f, 715.5f);
        p.quadTo(181, 735, 184, 742);
        p.quadTo(208, 783, 232, 847);
        p.quadTo(256, 911, 261, 950);
        p.quadTo(262, 960, 258, 986.5f);
        p.quadTo(254, 1013, 258, 1018);
        p.quadTo(263, 1033, 283.5f, 1053);
        p.quadTo(304, 1073, 309, 1079);
        p.quadTo(331, 1109, 357.5f, 1175.5f);
        p.quadTo(384, 1242, 389, 1286);
        p.quadTo(390, 1295, 385.5f, 1315);
        p.quadTo(381, 1335, 383, 1345);
        p.quadTo(385, 1354, 393, 1365.5f);
        p.quadTo(401, 1377, 413.5f, 1392);
        p.quadTo(426, 1407, 433, 1416);
        p.quadTo(442, 1430, 452, 1451);
        p.quadTo(462, 1472, 469.5f, 1491);
        p.quadTo(477, 1510, 487.5f, 1532);
        p.quadTo(498, 1554, 509.5f, 1568.5f);
        p.quadTo(521, 1583, 540, 1595.5f);
        p.quadTo(559, 1608, 581, 1608.5f);
        p.quadTo(603, 1609, 635, 1602);
        p.lineTo(634, 1599);
        p.quadTo(677, 1609, 693, 1609);
        p.lineTo(1562, 1609);
        p.quadTo(1647, 1609, 1692.5f, 1545);
        p.quadTo(1738, 1481, 1713, 1397);
        p.lineTo(1400, 361);
        p.quadTo(1359, 225, 1318.5f, 185.5f);
        p.quadTo(1278, 146, 1171, 146);
        p.lineTo(178, 146);
        p.quadTo(147, 146, 135, 129);
        p.quadTo(122, 111, 134, 80);
        p.quadTo(161, 0, 298, 0);
        p.lineTo(1353, 0);
        p.quadTo(1386, 0, 1417, 17.5f);
        p.quadTo(1448, 35, 1457, 65);
        p.lineTo(1800, 1193);
        p.quadTo(1808, 1218, 1806, 1258);
        p.quadTo(1849, 1241, 1873, 1209);
        p.close();
        p.moveTo(1873, 1209);

// Upper cover line
        p.moveTo(657, 1207);
        p.quadTo(652, 1192, 659, 1181);
        p.quadTo(666, 1170, 682, 1170);
        p.lineTo(1377, 1170);
        p.quadTo(1392, 1170, 1406.5f, 1181);
        p.quadTo(1421, 1192, 1425, 1207);
        p.lineTo(1449, 1280);
        p.quadTo(1454, 1295, 1447, 1306);
        p.quadTo(1440, 1317, 1424, 1317);
        p.lineTo(729, 1317);
        p.quadTo(714, 1317, 700, 1306);
        p.quadTo(686, 1295, 681, 1280);
        p.close();
        p.moveTo(657, 1207);

// Lower cover line
        p.moveTo(562, 914);
        p.quadTo(557, 899, 564, 888.5f);
        p.quadTo(571, 878, 587, 878);
        p.lineTo(1282, 878);
        p.quadTo(1297, 878, 1311.5f, 888.5f);
        p.quadTo(1326, 899, 1330, 914);
        p.lineTo(1354, 987);
        p.quadTo(1359, 1002, 1352, 1013);
        p.quadTo(1345, 1024, 1329, 1024);
        p.lineTo(634, 1024);
        p.quadTo(619, 1024, 605, 1013);
        p.quadTo(591, 1002, 586, 987);
        p.close();
        p.moveTo(562, 914);

        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    /**
     * Draws a briefcase icon.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for the path
     */
    public static void drawBriefcaseIcon(Canvas canvas, Paint paint) {
        Path p = new Path();

        // Handle
        p.moveTo(731, 1317);
        p.lineTo(1317, 1317);
        p.lineTo(1317, 1463);
        p.lineTo(731, 1463);
        p.lineTo(731, 1317);
        p.close();
        p.moveTo(731, 1317);

        // Body part with the clasp notch
        p.moveTo(2048, 585);
        p.lineTo(2048, 37);
        p.quadTo(2048, -38, 1994.5f, -92);
        p.quadTo(1941, -146, 1865, -146);
        p.lineTo(183, -146);
        p.quadTo(108, -146, 54, -92.5f);
        p.quadTo(0, -39, 0, 37);
        p.lineTo(0, 585);
        p.lineTo(768, 585);
        p.lineTo(768, 402);
        p.quadTo(768, 372, 789.5f, 350.5f);
        p.quadTo(811, 329, 841, 329);
        p.lineTo(1207, 329);
        p.quadTo(1237, 329, 1258.5f, 351);
        p.quadTo(1280, 373, 1280, 402);
        p.lineTo(1280, 585);
        p.lineTo(2048, 585);
        p.close();
        p.moveTo(2048, 585);

        // Clasp
        p.moveTo(1170, 585);
        p.lineTo(1170, 439);
        p.lineTo(878, 439);
        p.lineTo(878, 585);
        p.lineTo(1170, 585);
        p.close();
        p.moveTo(1170, 585);

        // Body part with the handle frame
        p.moveTo(2048, 1134);
        p.lineTo(2048, 695);
        p.lineTo(0, 695);
        p.lineTo(0, 1134);

        p.quadTo(0, 1209, 53.5f, 1263);
        p.quadTo(107, 1317, 183, 1317);
        p.lineTo(585, 1317);
        p.lineTo(585, 1499);
        p.quadTo(585, 1545, 617, 1577);
        p.quadTo(649, 1609, 695, 1609);
        p.lineTo(1353, 1609);
        p.quadTo(1399, 1609, 1431, 1577);
        p.quadTo(1463, 1545, 1463, 1499);
        p.lineTo(1463, 1317);
        p.lineTo(1865, 1317);
        p.quadTo(1940, 1317, 1994, 1263);
        p.quadTo(2048, 1209, 2048, 1134);
        p.close();
        p.moveTo(2048, 1134);

        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
        
    }

    /**
     * Draws a copy icon: two overlapping rounded rectangles.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for the path
     */
    public static void drawCopyIcon(Canvas canvas, Paint paint) {
        Path p = new Path();

        // ── Back rectangle outline (0,500)→(1800,2300) ──────────
        p.moveTo(0, 900);
        p.lineTo(0, 1900);
        p.quadTo(0, 2066, 117.5f, 2183);
        p.quadTo(235, 2300, 400, 2300);
        p.lineTo(1400, 2300);
        p.quadTo(1566, 2300, 1683, 2183);
        p.quadTo(1800, 2066, 1800, 1900);
        p.lineTo(1600, 1900);
        p.lineTo(1600, 2000);
        p.quadTo(1600, 2041, 1570.5f, 2070.5f);
        p.quadTo(1541, 2100, 1500, 2100);
        p.lineTo(300, 2100);
        p.quadTo(259, 2100, 229.5f, 2070.5f);
        p.quadTo(200, 2041, 200, 2000);
        p.lineTo(200, 800);
        p.quadTo(200, 759, 229.5f, 729.5f);
        p.quadTo(259, 700, 300, 700);
        p.lineTo(400, 700);
        p.lineTo(400, 500);
        p.quadTo(235, 500, 117.5f, 617);
        p.quadTo(0, 734, 0, 900);
        p.close();
        p.moveTo(0, 900);

        // ── Front rectangle (500,0)→(2300,1800) — overlapping ─────
        p.moveTo(500, 400);
        p.lineTo(500, 1400);
        p.quadTo(500, 1566, 617.5f, 1683);
        p.quadTo(735, 1800, 900, 1800);
        p.lineTo(1900, 1800);
        p.quadTo(2066, 1800, 2183, 1683);
        p.quadTo(2300, 1566, 2300, 1400);
        p.lineTo(2300, 400);
        p.quadTo(2300, 234, 2183, 117);
        p.quadTo(2066, 0, 1900, 0);
        p.lineTo(900, 0);
        p.quadTo(735, 0, 617.5f, 117);
        p.quadTo(500, 234, 500, 400);
        p.close();
        p.moveTo(500, 400);

        // ── Inner cut-out of the front rectangle (700,200)→(2100,1600) ────────
        p.moveTo(700, 300);
        p.quadTo(700, 259, 729.5f, 229.5f);
        p.quadTo(759, 200, 800, 200);
        p.lineTo(2000, 200);
        p.quadTo(2041, 200, 2070.5f, 229.5f);
        p.quadTo(2100, 259, 2100, 300);
        p.lineTo(2100, 1500);
        p.quadTo(2100, 1541, 2070.5f, 1570.5f);
        p.quadTo(2041, 1600, 2000, 1600);
        p.lineTo(800, 1600);
        p.quadTo(759, 1600, 729.5f, 1570.5f);
        p.quadTo(700, 1541, 700, 1500);
        p.lineTo(700, 300);
        p.close();
        p.moveTo(700, 300);

        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawLetterIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(89f, 60f);
        path.lineTo(89f, 84f);
        path.lineTo(97f, 84f);
        path.cubicTo(98.7f, 84f, 100f, 85.3f, 100f, 87f);
        path.cubicTo(100f, 88.7f, 98.7f, 90f, 97f, 90f);
        path.lineTo(89f, 90f);
        path.lineTo(89f, 98f);
        path.cubicTo(89f, 99.7f, 87.7f, 101f, 86f, 101f);
        path.cubicTo(84.3f, 101f, 83f, 99.7f, 83f, 98f);
        path.lineTo(83f, 57f);
        path.cubicTo(83f, 52.6f, 79.4f, 49f, 75f, 49f);
        path.cubicTo(70.6f, 49f, 67f, 52.6f, 67f, 57f);
        path.cubicTo(67f, 61.4f, 70.6f, 65f, 75f, 65f);
        path.cubicTo(76.7f, 65f, 78f, 66.3f, 78f, 68f);
        path.cubicTo(78f, 69.7f, 76.7f, 71f, 75f, 71f);
        path.cubicTo(68.3f, 71f, 62.7f, 66.3f, 61.3f, 60f);
        path.lineTo(50f, 60f);
        path.lineTo(50f, 84f);
        path.lineTo(76f, 84f);
        path.cubicTo(77.7f, 84f, 79f, 85.3f, 79f, 87f);
        path.cubicTo(79f, 88.7f, 77.7f, 90f, 76f, 90f);
        path.lineTo(49.7f, 90f);
        path.cubicTo(48.3f, 96.3f, 42.7f, 101f, 36f, 101f);
        path.cubicTo(29.3f, 101f, 23.7f, 96.3f, 22.3f, 90f);
        path.lineTo(15f, 90f);
        path.cubicTo(13.3f, 90f, 12f, 88.7f, 12f, 87f);
        path.cubicTo(12f, 85.3f, 13.3f, 84f, 15f, 84f);
        path.lineTo(22.4f, 84f);
        path.cubicTo(23.8f, 77.8f, 29.4f, 73.2f, 36f, 73.2f);
        path.cubicTo(37.7f, 73.2f, 39f, 74.5f, 39f, 76.2f);
        path.cubicTo(39f, 77.89999f, 37.7f, 79.2f, 36f, 79.2f);
        path.cubicTo(31.6f, 79.2f, 28f, 82.8f, 28f, 87.1f);
        path.cubicTo(28f, 91.5f, 31.6f, 95.1f, 36f, 95.1f);
        path.cubicTo(40.4f, 95.1f, 44f, 91.5f, 44f, 87.1f);
        path.lineTo(44f, 68.5f);
        path.cubicTo(41.7f, 70.1f, 39f, 71f, 36f, 71f);
        path.cubicTo(29.3f, 71f, 23.7f, 66.3f, 22.3f, 60f);
        path.lineTo(15f, 60f);
        path.cubicTo(13.3f, 60f, 12f, 58.7f, 12f, 57f);
        path.cubicTo(12f, 55.3f, 13.3f, 54f, 15f, 54f);
        path.lineTo(22.3f, 54f);
        path.cubicTo(23.7f, 47.7f, 29.3f, 43f, 36f, 43f);
        path.cubicTo(37.7f, 43f, 39f, 44.3f, 39f, 46f);
        path.cubicTo(39f, 47.7f, 37.7f, 49f, 36f, 49f);
        path.cubicTo(31.6f, 49f, 28f, 52.6f, 28f, 57f);
        path.cubicTo(28f, 61.4f, 31.6f, 65f, 36f, 65f);
        path.cubicTo(40.4f, 65f, 44f, 61.4f, 44f, 57f);
        path.lineTo(44f, 16f);
        path.cubicTo(44f, 14.3f, 45.3f, 13f, 47f, 13f);
        path.cubicTo(48.7f, 13f, 50f, 14.3f, 50f, 16f);
        path.lineTo(50f, 54f);
        path.lineTo(61.3f, 54f);
        path.cubicTo(62.7f, 47.7f, 68.3f, 43f, 75f, 43f);
        path.cubicTo(78f, 43f, 80.7f, 43.9f, 83f, 45.5f);
        path.lineTo(83f, 27f);
        path.cubicTo(83f, 22.6f, 79.4f, 19f, 75f, 19f);
        path.cubicTo(70.6f, 19f, 67f, 22.6f, 67f, 27f);
        path.cubicTo(67f, 31.4f, 70.6f, 35f, 75f, 35f);
        path.cubicTo(76.7f, 35f, 78f, 36.3f, 78f, 38f);
        path.cubicTo(78f, 39.7f, 76.7f, 41f, 75f, 41f);
        path.cubicTo(68.3f, 41f, 62.7f, 36.3f, 61.3f, 30f);
        path.lineTo(57f, 30f);
        path.cubicTo(55.3f, 30f, 54f, 28.7f, 54f, 27f);
        path.cubicTo(54f, 25.3f, 55.3f, 24f, 57f, 24f);
        path.lineTo(61.3f, 24f);
        path.cubicTo(62.7f, 17.7f, 68.3f, 13f, 75f, 13f);
        path.cubicTo(81.7f, 13f, 87.3f, 17.7f, 88.7f, 24f);
        path.lineTo(97f, 24f);
        path.cubicTo(98.7f, 24f, 100f, 25.3f, 100f, 27f);
        path.cubicTo(100f, 28.7f, 98.7f, 30f, 97f, 30f);
        path.lineTo(89f, 30f);
        path.lineTo(89f, 54f);
        path.lineTo(97f, 54f);
        path.cubicTo(98.7f, 54f, 100f, 55.3f, 100f, 57f);
        path.cubicTo(100f, 58.7f, 98.7f, 60f, 97f, 60f);
        path.lineTo(89f, 60f);
        path.close();
        path.moveTo(89f, 60f);
        path.moveTo(15f, 30f);
        path.lineTo(37f, 30f);
        path.cubicTo(38.7f, 30f, 40f, 28.7f, 40f, 27f);
        path.cubicTo(40f, 25.3f, 38.7f, 24f, 37f, 24f);
        path.lineTo(15f, 24f);
        path.cubicTo(13.3f, 24f, 12f, 25.3f, 12f, 27f);
        path.cubicTo(12f, 28.7f, 13.3f, 30f, 15f, 30f);
        path.close();
        path.moveTo(15f, 30f);
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    public static void drawListIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(76f, 29f);
        path.lineTo(97f, 29f);
        path.cubicTo(98.7f, 29f, 100f, 27.7f, 100f, 26f);
        path.cubicTo(100f, 24.3f, 98.7f, 23f, 97f, 23f);
        path.lineTo(76f, 23f);
        path.cubicTo(74.3f, 23f, 73f, 24.3f, 73f, 26f);
        path.cubicTo(73f, 27.7f, 74.3f, 29f, 76f, 29f);
        path.close();
        path.moveTo(76f, 29f);
        path.moveTo(15f, 29f);
        path.lineTo(55f, 29f);
        path.cubicTo(56.7f, 29f, 58f, 27.7f, 58f, 26f);
        path.cubicTo(58f, 24.3f, 56.7f, 23f, 55f, 23f);
        path.lineTo(15f, 23f);
        path.cubicTo(13.3f, 23f, 12f, 24.3f, 12f, 26f);
        path.cubicTo(12f, 27.7f, 13.3f, 29f, 15f, 29f);
        path.close();
        path.moveTo(15f, 29f);
        path.moveTo(97f, 53f);
        path.lineTo(76f, 53f);
        path.cubicTo(74.3f, 53f, 73f, 54.3f, 73f, 56f);
        path.cubicTo(73f, 57.7f, 74.3f, 59f, 76f, 59f);
        path.lineTo(97f, 59f);
        path.cubicTo(98.7f, 59f, 100f, 57.7f, 100f, 56f);
        path.cubicTo(100f, 54.3f, 98.7f, 53f, 97f, 53f);
        path.close();
        path.moveTo(97f, 53f);
        path.moveTo(97f, 83f);
        path.lineTo(69f, 83f);
        path.lineTo(69f, 14f);
        path.cubicTo(69f, 12.3f, 67.7f, 11f, 66f, 11f);
        path.cubicTo(64.3f, 11f, 63f, 12.3f, 63f, 14f);
        path.lineTo(63f, 56f);
        path.cubicTo(63f, 60.4f, 59.4f, 64f, 55f, 64f);
        path.cubicTo(50.6f, 64f, 47f, 60.4f, 47f, 56f);
        path.cubicTo(47f, 51.6f, 50.6f, 48f, 55f, 48f);
        path.cubicTo(56.7f, 48f, 58f, 46.7f, 58f, 45f);
        path.cubicTo(58f, 43.3f, 56.7f, 42f, 55f, 42f);
        path.cubicTo(48.3f, 42f, 42.7f, 46.7f, 41.3f, 53f);
        path.lineTo(15f, 53f);
        path.cubicTo(13.3f, 53f, 12f, 54.3f, 12f, 56f);
        path.cubicTo(12f, 57.7f, 13.3f, 59f, 15f, 59f);
        path.lineTo(41.3f, 59f);
        path.cubicTo(42.7f, 65.3f, 48.3f, 70f, 55f, 70f);
        path.cubicTo(58f, 70f, 60.7f, 69.1f, 63f, 67.5f);
        path.lineTo(63f, 86f);
        path.cubicTo(63f, 90.4f, 59.4f, 94f, 55f, 94f);
        path.cubicTo(50.6f, 94f, 47f, 90.4f, 47f, 86f);
        path.cubicTo(47f, 81.6f, 50.6f, 78f, 55f, 78f);
        path.cubicTo(56.7f, 78f, 58f, 76.7f, 58f, 75f);
        path.cubicTo(58f, 73.3f, 56.7f, 72f, 55f, 72f);
        path.cubicTo(48.3f, 72f, 42.7f, 76.7f, 41.3f, 83f);
        path.lineTo(15f, 83f);
        path.cubicTo(13.3f, 83f, 12f, 84.3f, 12f, 86f);
        path.cubicTo(12f, 87.7f, 13.3f, 89f, 15f, 89f);
        path.lineTo(41.3f, 89f);
        path.cubicTo(42.7f, 95.3f, 48.3f, 100f, 55f, 100f);
        path.cubicTo(61.7f, 100f, 67.3f, 95.3f, 68.7f, 89f);
        path.cubicTo(68.8f, 89f, 68.89999f, 89f, 69f, 89f);
        path.lineTo(97f, 89f);
        path.cubicTo(98.7f, 89f, 100f, 87.7f, 100f, 86f);
        path.cubicTo(100f, 84.3f, 98.7f, 83f, 97f, 83f);
        path.close();
        path.moveTo(97f, 83f);
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    public static void drawArrowUpIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(1467f, 730f);
        path.quadTo(1467f, 761f, 1447f, 782f);
        path.lineTo(1343f, 886f);
        path.quadTo(1322f, 907f, 1291.5f, 906.5f);
        path.quadTo(1261f, 906f, 1240f, 886f);
        path.lineTo(1024f, 670f);
        path.lineTo(1024f, 1243f);
        path.quadTo(1024f, 1273f, 1002.5f, 1295f);
        path.quadTo(981f, 1317f, 951f, 1317f);
        path.lineTo(805f, 1317f);
        path.quadTo(775f, 1317f, 753f, 1295f);
        path.quadTo(731f, 1273f, 731f, 1243f);
        path.lineTo(731f, 670f);
        path.lineTo(515f, 886f);
        path.quadTo(493f, 908f, 463.5f, 907.5f);
        path.quadTo(434f, 907f, 413f, 886f);
        path.lineTo(309f, 782f);
        path.quadTo(288f, 761f, 288f, 730f);
        path.quadTo(288f, 699f, 309f, 679f);
        path.lineTo(722f, 265f);
        path.lineTo(826f, 161f);
        path.quadTo(847f, 140f, 878f, 140.5f);
        path.quadTo(909f, 141f, 929f, 161f);
        path.lineTo(1033f, 265f);
        path.lineTo(1447f, 679f);
        path.quadTo(1467f, 699f, 1467f, 730f);
        path.close();
        path.moveTo(1467f, 730f);
        path.moveTo(1755f, 731.5f);
        path.quadTo(1755f, 493f, 1637.5f, 291f);
        path.quadTo(1520f, 89f, 1318.5f, -28.5f);
        path.quadTo(1117f, -146f, 878f, -146f);
        path.quadTo(639f, -146f, 437f, -28.5f);
        path.quadTo(235f, 89f, 117.5f, 291f);
        path.quadTo(0f, 493f, 0f, 731.5f);
        path.quadTo(0f, 970f, 117.5f, 1172f);
        path.quadTo(235f, 1374f, 437f, 1491.5f);
        path.quadTo(639f, 1609f, 878f, 1609f);
        path.quadTo(1117f, 1609f, 1318.5f, 1491.5f);
        path.quadTo(1520f, 1374f, 1637.5f, 1172f);
        path.quadTo(1755f, 970f, 1755f, 731.5f);
        path.close();
        path.moveTo(1755f, 731.5f);
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    public static void drawArrowDownIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(1467f, 732.5f);
        path.quadTo(1467f, 763f, 1447f, 784f);
        path.lineTo(1033f, 1198f);
        path.lineTo(929f, 1302f);
        path.quadTo(908f, 1323f, 877.5f, 1322.5f);
        path.quadTo(847f, 1322f, 826f, 1302f);
        path.lineTo(722f, 1198f);
        path.lineTo(309f, 784f);
        path.quadTo(288f, 763f, 288f, 732.5f);
        path.quadTo(288f, 702f, 309f, 681f);
        path.lineTo(413f, 577f);
        path.quadTo(434f, 556f, 464.5f, 556.5f);
        path.quadTo(495f, 557f, 515f, 577f);
        path.lineTo(731f, 793f);
        path.lineTo(731f, 219f);
        path.quadTo(731f, 189f, 753f, 167.5f);
        path.quadTo(775f, 146f, 805f, 146f);
        path.lineTo(951f, 146f);
        path.quadTo(981f, 146f, 1002.5f, 168f);
        path.quadTo(1024f, 190f, 1024f, 219f);
        path.lineTo(1024f, 793f);
        path.lineTo(1240f, 577f);
        path.quadTo(1262f, 555f, 1291.5f, 555f);
        path.quadTo(1321f, 555f, 1343f, 577f);
        path.lineTo(1447f, 681f);
        path.quadTo(1467f, 702f, 1467f, 732.5f);
        path.close();
        path.moveTo(1467f, 732.5f);
        path.moveTo(1755f, 731.5f);
        path.quadTo(1755f, 493f, 1637.5f, 291f);
        path.quadTo(1520f, 89f, 1318.5f, -28.5f);
        path.quadTo(1117f, -146f, 878f, -146f);
        path.quadTo(639f, -146f, 437f, -28.5f);
        path.quadTo(235f, 89f, 117.5f, 291f);
        path.quadTo(0f, 493f, 0f, 731.5f);
        path.quadTo(0f, 970f, 117.5f, 1172f);
        path.quadTo(235f, 1374f, 437f, 1491.5f);
        path.quadTo(639f, 1609f, 878f, 1609f);
        path.quadTo(1117f, 1609f, 1318.5f, 1491.5f);
        path.quadTo(1520f, 1374f, 1637.5f, 1172f);
        path.quadTo(1755f, 970f, 1755f, 731.5f);
        path.close();
        path.moveTo(1755f, 731.5f);
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    public static void drawGear(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(56.0f, 8.4f);
        path.cubicTo(29.4f, 8.4f, 7.7f, 30.1f, 7.7f, 56.7f);
        path.cubicTo(7.7f, 70.0f, 13.1f, 82.0f, 21.7f, 90.7f);
        path.cubicTo(21.8f, 90.8f, 21.8f, 90.89999f, 21.9f, 90.89999f);
        path.cubicTo(22.0f, 90.99999f, 22.1f, 91.09999f, 22.2f, 91.09999f);
        path.cubicTo(30.9f, 99.7f, 42.9f, 105.0f, 56.0f, 105.0f);
        path.cubicTo(82.6f, 105.0f, 104.3f, 83.3f, 104.3f, 56.7f);
        path.cubicTo(104.3f, 30.1f, 82.6f, 8.4f, 56.0f, 8.4f);
        path.close();
        path.moveTo(56.0f, 8.4f);
        path.moveTo(87.7f, 84.6f);
        path.lineTo(77.4f, 74.3f);
        path.cubicTo(80.7f, 70.3f, 82.9f, 65.4f, 83.5f, 60.0f);
        path.lineTo(98.1f, 60.0f);
        path.cubicTo(97.4f, 69.4f, 93.6f, 77.9f, 87.7f, 84.6f);
        path.close();
        path.moveTo(87.7f, 84.6f);
        path.moveTo(13.8f, 60.0f);
        path.lineTo(28.4f, 60.0f);
        path.cubicTo(29.0f, 65.3f, 31.2f, 70.2f, 34.4f, 74.1f);
        path.lineTo(24.1f, 84.5f);
        path.cubicTo(18.3f, 77.8f, 14.6f, 69.3f, 13.8f, 60.0f);
        path.close();
        path.moveTo(13.8f, 60.0f);
        path.moveTo(23.9f, 29.2f);
        path.lineTo(34.3f, 39.6f);
        path.cubicTo(31.1f, 43.6f, 29.0f, 48.6f, 28.5f, 54.0f);
        path.lineTo(13.8f, 54.0f);
        path.cubicTo(14.4f, 44.6f, 18.1f, 36.0f, 23.9f, 29.2f);
        path.close();
        path.moveTo(23.9f, 29.2f);
        path.moveTo(56.0f, 78.4f);
        path.cubicTo(44.0f, 78.4f, 34.3f, 68.7f, 34.3f, 56.7f);
        path.cubicTo(34.3f, 44.7f, 44.0f, 35.0f, 56.0f, 35.0f);
        path.cubicTo(58.8f, 35.0f, 61.5f, 35.5f, 64.0f, 36.5f);
        path.lineTo(64.0f, 56.6f);
        path.cubicTo(64.0f, 56.7f, 64.0f, 56.8f, 64.0f, 56.9f);
        path.cubicTo(64.0f, 61.3f, 60.4f, 64.89999f, 56.0f, 64.89999f);
        path.cubicTo(51.6f, 64.89999f, 48.0f, 61.3f, 48.0f, 56.89999f);
        path.cubicTo(48.0f, 52.49999f, 51.6f, 48.89999f, 56.0f, 48.89999f);
        path.cubicTo(57.7f, 48.89999f, 59.0f, 47.59999f, 59.0f, 45.89999f);
        path.cubicTo(59.0f, 44.19999f, 57.7f, 42.89999f, 56.0f, 42.89999f);
        path.cubicTo(48.2f, 42.89999f, 41.9f, 49.19999f, 41.9f, 56.99999f);
        path.cubicTo(41.9f, 64.79999f, 48.2f, 71.1f, 56.0f, 71.1f);
        path.cubicTo(63.7f, 71.1f, 70.0f, 64.9f, 70.1f, 57.2f);
        path.cubicTo(70.1f, 57.2f, 70.1f, 57.2f, 70.1f, 57.1f);
        path.lineTo(70.1f, 40.1f);
        path.cubicTo(74.8f, 44.1f, 77.8f, 50.0f, 77.8f, 56.7f);
        path.cubicTo(77.7f, 68.7f, 68.0f, 78.4f, 56.0f, 78.4f);
        path.close();
        path.moveTo(56.0f, 78.4f);
        path.moveTo(73.4f, 35.2f);
        path.cubicTo(69.4f, 31.9f, 64.4f, 29.8f, 59.0f, 29.2f);
        path.lineTo(59.0f, 14.5f);
        path.cubicTo(68.4f, 15.2f, 77.0f, 18.9f, 83.8f, 24.8f);
        path.lineTo(73.4f, 35.2f);
        path.close();
        path.moveTo(73.4f, 35.2f);
        path.moveTo(53.0f, 29.2f);
        path.cubicTo(47.5f, 29.8f, 42.5f, 32.0f, 38.4f, 35.3f);
        path.lineTo(28.1f, 25.0f);
        path.cubicTo(34.8f, 19.0f, 43.5f, 15.2f, 53.0f, 14.5f);
        path.lineTo(53.0f, 29.2f);
        path.close();
        path.moveTo(53.0f, 29.2f);
        path.moveTo(38.7f, 78.4f);
        path.cubicTo(42.7f, 81.6f, 47.6f, 83.7f, 53.0f, 84.3f);
        path.lineTo(53.0f, 98.9f);
        path.cubicTo(43.6f, 98.2f, 35.1f, 94.5f, 28.4f, 88.7f);
        path.lineTo(38.7f, 78.4f);
        path.close();
        path.moveTo(38.7f, 78.4f);
        path.moveTo(59.0f, 84.3f);
        path.cubicTo(64.3f, 83.7f, 69.1f, 81.7f, 73.1f, 78.5f);
        path.lineTo(83.5f, 88.9f);
        path.cubicTo(76.8f, 94.6f, 68.3f, 98.3f, 59.0f, 99.0f);
        path.lineTo(59.0f, 84.3f);
        path.close();
        path.moveTo(59.0f, 84.3f);
        path.moveTo(83.6f, 54.0f);
        path.cubicTo(83.1f, 48.5f, 80.9f, 43.5f, 77.7f, 39.5f);
        path.lineTo(88.0f, 29.1f);
        path.cubicTo(93.8f, 35.9f, 97.6f, 44.5f, 98.2f, 54.0f);
        path.lineTo(83.6f, 54.0f);
        path.close();
        path.moveTo(83.6f, 54.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawPin(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(16.0f, 892.0f);
        path.quadTo(16.0f, 1030.0f, 102.0f, 1138.0f);
        path.quadTo(188.0f, 1246.0f, 318.0f, 1275.0f);
        path.quadTo(314.0f, 1308.0f, 314.0f, 1350.0f);
        path.quadTo(314.0f, 1500.0f, 372.5f, 1636.0f);
        path.quadTo(431.0f, 1772.0f, 529.5f, 1870.5f);
        path.quadTo(628.0f, 1969.0f, 764.0f, 2027.5f);
        path.quadTo(900.0f, 2086.0f, 1050.0f, 2086.0f);
        path.quadTo(1271.0f, 2086.0f, 1451.5f, 1966.5f);
        path.quadTo(1632.0f, 1847.0f, 1720.0f, 1653.0f);
        path.quadTo(1809.0f, 1681.0f, 1900.0f, 1681.0f);
        path.quadTo(2058.0f, 1681.0f, 2192.0f, 1601.0f);
        path.quadTo(2326.0f, 1521.0f, 2403.5f, 1385.5f);
        path.quadTo(2481.0f, 1250.0f, 2481.0f, 1091.0f);
        path.quadTo(2481.0f, 931.0f, 2408.5f, 796.0f);
        path.quadTo(2336.0f, 661.0f, 2206.5f, 580.5f);
        path.quadTo(2077.0f, 500.0f, 1920.0f, 500.0f);
        path.lineTo(1878.0f, 500.0f);
        path.quadTo(1880.0f, 500.0f, 1876.5f, 523.5f);
        path.quadTo(1873.0f, 547.0f, 1862.5f, 579.0f);
        path.quadTo(1852.0f, 611.0f, 1838.0f, 629.0f);
        path.lineTo(1344.0f, 1189.0f);
        path.quadTo(1289.0f, 1260.0f, 1199.0f, 1260.0f);
        path.quadTo(1158.0f, 1260.0f, 1121.0f, 1242.5f);
        path.quadTo(1084.0f, 1225.0f, 1062.0f, 1195.0f);
        path.lineTo(560.0f, 624.0f);
        path.quadTo(547.0f, 608.0f, 537.5f, 577.0f);
        path.quadTo(528.0f, 546.0f, 524.5f, 523.0f);
        path.quadTo(521.0f, 500.0f, 523.0f, 500.0f);
        path.lineTo(400.0f, 500.0f);
        path.quadTo(242.0f, 500.0f, 129.0f, 616.0f);
        path.quadTo(16.0f, 732.0f, 16.0f, 892.0f);
        path.close();
        path.moveTo(16.0f, 892.0f);
        path.moveTo(702.5f, 509.5f);
        path.quadTo(699.0f, 518.0f, 706.0f, 526.0f);
        path.lineTo(1184.0f, 1092.0f);
        path.quadTo(1190.0f, 1100.0f, 1199.0f, 1100.0f);
        path.quadTo(1211.0f, 1100.0f, 1217.0f, 1091.0f);
        path.lineTo(1695.0f, 526.0f);
        path.quadTo(1703.0f, 517.0f, 1699.5f, 508.5f);
        path.quadTo(1696.0f, 500.0f, 1685.0f, 500.0f);
        path.lineTo(1400.0f, 500.0f);
        path.lineTo(1399.0f, -62.0f);
        path.quadTo(1399.0f, -100.0f, 1360.0f, -100.0f);
        path.lineTo(1041.0f, -99.0f);
        path.quadTo(1000.0f, -99.0f, 1000.0f, -61.0f);
        path.lineTo(1000.0f, 500.0f);
        path.lineTo(716.0f, 501.0f);
        path.quadTo(706.0f, 501.0f, 702.5f, 509.5f);
        path.close();
        path.moveTo(702.5f, 509.5f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawHome(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(-25.0f, 1200.0f);
        path.quadTo(-25.0f, 1366.0f, 19.0f, 1525.0f);
        path.quadTo(63.0f, 1684.0f, 142.0f, 1818.0f);
        path.quadTo(221.0f, 1952.0f, 334.5f, 2065.5f);
        path.quadTo(448.0f, 2179.0f, 582.0f, 2258.0f);
        path.quadTo(716.0f, 2337.0f, 875.0f, 2381.0f);
        path.quadTo(1034.0f, 2425.0f, 1200.0f, 2425.0f);
        path.quadTo(1366.0f, 2425.0f, 1525.0f, 2381.0f);
        path.quadTo(1684.0f, 2337.0f, 1818.5f, 2258.0f);
        path.quadTo(1953.0f, 2179.0f, 2066.0f, 2065.5f);
        path.quadTo(2179.0f, 1952.0f, 2258.0f, 1818.0f);
        path.quadTo(2337.0f, 1684.0f, 2381.0f, 1525.0f);
        path.quadTo(2425.0f, 1366.0f, 2425.0f, 1200.0f);
        path.quadTo(2425.0f, 1034.0f, 2381.0f, 875.0f);
        path.quadTo(2337.0f, 716.0f, 2258.0f, 581.5f);
        path.quadTo(2179.0f, 447.0f, 2066.0f, 334.0f);
        path.quadTo(1953.0f, 221.0f, 1818.5f, 142.0f);
        path.quadTo(1684.0f, 63.0f, 1525.0f, 19.0f);
        path.quadTo(1366.0f, -25.0f, 1200.0f, -25.0f);
        path.quadTo(1034.0f, -25.0f, 875.0f, 19.0f);
        path.quadTo(716.0f, 63.0f, 582.0f, 142.0f);
        path.quadTo(448.0f, 221.0f, 334.5f, 334.0f);
        path.quadTo(221.0f, 447.0f, 142.0f, 581.5f);
        path.quadTo(63.0f, 716.0f, 19.0f, 875.0f);
        path.quadTo(-25.0f, 1034.0f, -25.0f, 1200.0f);
        path.close();
        path.moveTo(-25.0f, 1200.0f);
        path.moveTo(300.0f, 1200.0f);
        path.quadTo(300.0f, 1017.0f, 371.5f, 850.5f);
        path.quadTo(443.0f, 684.0f, 563.5f, 563.5f);
        path.quadTo(684.0f, 443.0f, 850.5f, 371.5f);
        path.quadTo(1017.0f, 300.0f, 1200.0f, 300.0f);
        path.quadTo(1383.0f, 300.0f, 1549.5f, 371.5f);
        path.quadTo(1716.0f, 443.0f, 1836.5f, 563.5f);
        path.quadTo(1957.0f, 684.0f, 2028.5f, 850.5f);
        path.quadTo(2100.0f, 1017.0f, 2100.0f, 1200.0f);
        path.quadTo(2100.0f, 1383.0f, 2028.5f, 1549.5f);
        path.quadTo(1957.0f, 1716.0f, 1836.5f, 1836.5f);
        path.quadTo(1716.0f, 1957.0f, 1549.5f, 2028.5f);
        path.quadTo(1383.0f, 2100.0f, 1200.0f, 2100.0f);
        path.quadTo(1017.0f, 2100.0f, 850.5f, 2028.5f);
        path.quadTo(684.0f, 1957.0f, 563.5f, 1836.5f);
        path.quadTo(443.0f, 1716.0f, 371.5f, 1549.5f);
        path.quadTo(300.0f, 1383.0f, 300.0f, 1200.0f);
        path.close();
        path.moveTo(300.0f, 1200.0f);
        path.moveTo(605.0f, 1284.0f);
        path.quadTo(609.0f, 1300.0f, 624.0f, 1300.0f);
        path.lineTo(900.0f, 1300.0f);
        path.lineTo(900.0f, 1747.0f);
        path.quadTo(900.0f, 1767.0f, 914.5f, 1782.0f);
        path.quadTo(929.0f, 1797.0f, 950.0f, 1797.0f);
        path.lineTo(1450.0f, 1797.0f);
        path.quadTo(1471.0f, 1797.0f, 1485.5f, 1782.0f);
        path.quadTo(1500.0f, 1767.0f, 1500.0f, 1747.0f);
        path.lineTo(1500.0f, 1300.0f);
        path.lineTo(1769.0f, 1300.0f);
        path.quadTo(1783.0f, 1300.0f, 1787.0f, 1285.0f);
        path.quadTo(1791.0f, 1270.0f, 1782.0f, 1259.0f);
        path.lineTo(1218.0f, 516.0f);
        path.quadTo(1209.0f, 505.0f, 1196.5f, 506.0f);
        path.quadTo(1184.0f, 507.0f, 1175.0f, 519.0f);
        path.lineTo(610.0f, 1257.0f);
        path.quadTo(601.0f, 1268.0f, 605.0f, 1284.0f);
        path.close();
        path.moveTo(605.0f, 1284.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawEdit(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(1015.0f, 402.0f);
        path.lineTo(1147.0f, 535.0f);
        path.lineTo(974.0f, 709.0f);
        path.lineTo(841.0f, 576.0f);
        path.lineTo(841.0f, 512.0f);
        path.lineTo(951.0f, 512.0f);
        path.lineTo(951.0f, 402.0f);
        path.lineTo(1015.0f, 402.0f);
        path.close();
        path.moveTo(1015.0f, 402.0f);
        path.moveTo(1517.5f, 1225.0f);
        path.quadTo(1499.0f, 1243.0f, 1480.0f, 1224.0f);
        path.lineTo(1080.0f, 824.0f);
        path.quadTo(1061.0f, 805.0f, 1079.0f, 786.5f);
        path.quadTo(1097.0f, 768.0f, 1117.0f, 787.0f);
        path.lineTo(1517.0f, 1187.0f);
        path.quadTo(1536.0f, 1207.0f, 1517.5f, 1225.0f);
        path.close();
        path.moveTo(1517.5f, 1225.0f);
        path.moveTo(1609.0f, 546.0f);
        path.lineTo(1609.0f, 329.0f);
        path.quadTo(1609.0f, 193.0f, 1512.5f, 96.5f);
        path.quadTo(1416.0f, 0.0f, 1280.0f, 0.0f);
        path.lineTo(329.0f, 0.0f);
        path.quadTo(193.0f, 0.0f, 96.5f, 96.5f);
        path.quadTo(0.0f, 193.0f, 0.0f, 329.0f);
        path.lineTo(0.0f, 1280.0f);
        path.quadTo(0.0f, 1416.0f, 96.5f, 1512.5f);
        path.quadTo(193.0f, 1609.0f, 329.0f, 1609.0f);
        path.lineTo(1280.0f, 1609.0f);
        path.quadTo(1352.0f, 1609.0f, 1414.0f, 1581.0f);
        path.quadTo(1431.0f, 1573.0f, 1434.0f, 1554.0f);
        path.quadTo(1437.0f, 1535.0f, 1424.0f, 1521.0f);
        path.lineTo(1368.0f, 1465.0f);
        path.quadTo(1352.0f, 1449.0f, 1331.0f, 1456.0f);
        path.quadTo(1305.0f, 1463.0f, 1280.0f, 1463.0f);
        path.lineTo(329.0f, 1463.0f);
        path.quadTo(254.0f, 1463.0f, 200.0f, 1409.0f);
        path.quadTo(146.0f, 1355.0f, 146.0f, 1280.0f);
        path.lineTo(146.0f, 329.0f);
        path.quadTo(146.0f, 254.0f, 200.0f, 200.0f);
        path.quadTo(254.0f, 146.0f, 329.0f, 146.0f);
        path.lineTo(1280.0f, 146.0f);
        path.quadTo(1355.0f, 146.0f, 1409.0f, 200.0f);
        path.quadTo(1463.0f, 254.0f, 1463.0f, 329.0f);
        path.lineTo(1463.0f, 473.0f);
        path.quadTo(1463.0f, 488.0f, 1473.0f, 498.0f);
        path.lineTo(1546.0f, 571.0f);
        path.quadTo(1563.0f, 588.0f, 1586.0f, 579.0f);
        path.quadTo(1609.0f, 570.0f, 1609.0f, 546.0f);
        path.close();
        path.moveTo(1609.0f, 546.0f);
        path.moveTo(1499.0f, 1390.0f);
        path.lineTo(1829.0f, 1061.0f);
        path.lineTo(1061.0f, 293.0f);
        path.lineTo(731.0f, 293.0f);
        path.lineTo(731.0f, 622.0f);
        path.close();
        path.moveTo(1499.0f, 1390.0f);
        path.moveTo(2007.0f, 1239.0f);
        path.lineTo(1902.0f, 1134.0f);
        path.lineTo(1573.0f, 1463.0f);
        path.lineTo(1678.0f, 1568.0f);
        path.quadTo(1710.0f, 1600.0f, 1755.5f, 1600.0f);
        path.quadTo(1801.0f, 1600.0f, 1833.0f, 1568.0f);
        path.lineTo(2007.0f, 1394.0f);
        path.quadTo(2039.0f, 1362.0f, 2039.0f, 1316.5f);
        path.quadTo(2039.0f, 1271.0f, 2007.0f, 1239.0f);
        path.close();
        path.moveTo(2007.0f, 1239.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawSend(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(0.0f, 200.0f);
        path.lineTo(0.0f, 600.0f);
        path.lineTo(100.0f, 900.0f);
        path.lineTo(100.0f, 1200.0f);
        path.quadTo(100.0f, 1254.0f, 145.0f, 1283.0f);
        path.lineTo(263.0f, 1363.0f);
        path.lineTo(-31.0f, 1493.0f);
        path.lineTo(1250.0f, 2059.0f);
        path.lineTo(2531.0f, 1493.0f);
        path.lineTo(1250.0f, 927.0f);
        path.lineTo(480.0f, 1267.0f);
        path.lineTo(300.0f, 1146.0f);
        path.lineTo(300.0f, 900.0f);
        path.lineTo(400.0f, 600.0f);
        path.lineTo(400.0f, 200.0f);
        path.lineTo(200.0f, 398.0f);
        path.close();
        path.moveTo(0.0f, 200.0f);
        path.moveTo(1250.0f, 368.0f);
        path.lineTo(500.0f, 700.0f);
        path.lineTo(500.0f, 1094.0f);
        path.lineTo(1250.0f, 763.0f);
        path.lineTo(2000.0f, 1094.0f);
        path.lineTo(2000.0f, 700.0f);
        path.close();
        path.moveTo(1250.0f, 368.0f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /** Tray icon glyph. */
    public static void drawTrayIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(1902.0F, 37.0F);
        path.lineTo(1902.0F, 914.0F);
        path.quadTo(1865.0F, 873.0F, 1823.0F, 839.0F);
        path.quadTo(1517.0F, 604.0F, 1336.0F, 453.0F);
        path.quadTo(1278.0F, 404.0F, 1241.5F, 376.5F);
        path.quadTo(1205.0F, 349.0F, 1142.5F, 321.0F);
        path.quadTo(1080.0F, 293.0F, 1025.0F, 293.0F);
        path.lineTo(1024.0F, 293.0F);
        path.lineTo(1023.0F, 293.0F);
        path.quadTo(968.0F, 293.0F, 905.5F, 321.0F);
        path.quadTo(843.0F, 349.0F, 806.5F, 376.0F);
        path.quadTo(770.0F, 403.0F, 712.0F, 453.0F);
        path.quadTo(531.0F, 604.0F, 225.0F, 839.0F);
        path.quadTo(183.0F, 873.0F, 146.0F, 914.0F);
        path.lineTo(146.0F, 37.0F);
        path.quadTo(146.0F, 22.0F, 157.0F, 11.0F);
        path.quadTo(168.0F, 0.0F, 183.0F, 0.0F);
        path.lineTo(1865.0F, 0.0F);
        path.quadTo(1880.0F, 0.0F, 1891.0F, 11.0F);
        path.quadTo(1902.0F, 22.0F, 1902.0F, 37.0F);
        path.close();
        path.moveTo(1902.0F, 37.0F);
        path.moveTo(1902.0F, 1238.0F);
        path.lineTo(1902.0F, 1250.5F);
        path.lineTo(1902.0F, 1266.0F);
        path.quadTo(1902.0F, 1266.0F, 1901.5F, 1280.5F);
        path.quadTo(1901.0F, 1295.0F, 1898.0F, 1294.5F);
        path.quadTo(1895.0F, 1294.0F, 1891.5F, 1305.0F);
        path.quadTo(1888.0F, 1316.0F, 1881.0F, 1314.0F);
        path.quadTo(1874.0F, 1312.0F, 1865.0F, 1317.0F);
        path.lineTo(183.0F, 1317.0F);
        path.quadTo(168.0F, 1317.0F, 157.0F, 1306.0F);
        path.quadTo(146.0F, 1295.0F, 146.0F, 1280.0F);
        path.quadTo(146.0F, 1088.0F, 314.0F, 955.0F);
        path.quadTo(535.0F, 781.0F, 773.0F, 593.0F);
        path.quadTo(780.0F, 587.0F, 813.0F, 559.0F);
        path.quadTo(846.0F, 531.0F, 865.5F, 516.5F);
        path.quadTo(885.0F, 502.0F, 916.0F, 480.5F);
        path.quadTo(947.0F, 459.0F, 973.5F, 449.0F);
        path.quadTo(1000.0F, 439.0F, 1023.0F, 439.0F);
        path.lineTo(1024.0F, 439.0F);
        path.lineTo(1025.0F, 439.0F);
        path.quadTo(1048.0F, 439.0F, 1074.5F, 449.0F);
        path.quadTo(1101.0F, 459.0F, 1132.0F, 480.5F);
        path.quadTo(1163.0F, 502.0F, 1182.5F, 516.5F);
        path.quadTo(1202.0F, 531.0F, 1235.5F, 559.0F);
        path.quadTo(1269.0F, 587.0F, 1275.0F, 593.0F);
        path.quadTo(1513.0F, 782.0F, 1734.0F, 955.0F);
        path.quadTo(1796.0F, 1004.0F, 1849.0F, 1087.5F);
        path.quadTo(1902.0F, 1171.0F, 1902.0F, 1238.0F);
        path.close();
        path.moveTo(1902.0F, 1238.0F);
        path.moveTo(2048.0F, 1280.0F);
        path.lineTo(2048.0F, 37.0F);
        path.quadTo(2048.0F, -38.0F, 1994.5F, -92.0F);
        path.quadTo(1941.0F, -146.0F, 1865.0F, -146.0F);
        path.lineTo(183.0F, -146.0F);
        path.quadTo(108.0F, -146.0F, 54.0F, -92.5F);
        path.quadTo(0.0F, -39.0F, 0.0F, 37.0F);
        path.lineTo(0.0F, 1280.0F);
        path.quadTo(0.0F, 1355.0F, 53.5F, 1409.0F);
        path.quadTo(107.0F, 1463.0F, 183.0F, 1463.0F);
        path.lineTo(1865.0F, 1463.0F);
        path.quadTo(1940.0F, 1463.0F, 1994.0F, 1409.0F);
        path.quadTo(2048.0F, 1355.0F, 2048.0F, 1280.0F);
        path.close();
        path.moveTo(2048.0F, 1280.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /** Cart icon glyph. */
    public static void drawCartIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(2147.0F, 667.0F);
        path.quadTo(2147.0F, 632.0F, 2112.0F, 592.0F);
        path.lineTo(1728.0F, 139.0F);
        path.quadTo(1679.0F, 81.0F, 1590.5F, 40.5F);
        path.quadTo(1502.0F, 0.0F, 1426.0F, 0.0F);
        path.lineTo(183.0F, 0.0F);
        path.quadTo(144.0F, 0.0F, 113.5F, 15.0F);
        path.quadTo(83.0F, 30.0F, 83.0F, 64.0F);
        path.quadTo(83.0F, 99.0F, 119.0F, 139.0F);
        path.lineTo(503.0F, 592.0F);
        path.quadTo(552.0F, 650.0F, 640.5F, 690.5F);
        path.quadTo(729.0F, 731.0F, 805.0F, 731.0F);
        path.lineTo(2048.0F, 731.0F);
        path.quadTo(2087.0F, 731.0F, 2117.0F, 716.0F);
        path.quadTo(2147.0F, 701.0F, 2147.0F, 667.0F);
        path.close();
        path.moveTo(2147.0F, 667.0F);
        path.moveTo(1755.0F, 1061.0F);
        path.lineTo(1755.0F, 878.0F);
        path.lineTo(805.0F, 878.0F);
        path.quadTo(698.0F, 878.0F, 580.0F, 823.5F);
        path.quadTo(462.0F, 769.0F, 392.0F, 687.0F);
        path.lineTo(7.0F, 234.0F);
        path.lineTo(1.0F, 227.0F);
        path.quadTo(1.0F, 232.0F, 0.5F, 241.5F);
        path.quadTo(0.0F, 251.0F, 0.0F, 256.0F);
        path.lineTo(0.0F, 1353.0F);
        path.quadTo(0.0F, 1458.0F, 75.5F, 1533.5F);
        path.quadTo(151.0F, 1609.0F, 256.0F, 1609.0F);
        path.lineTo(622.0F, 1609.0F);
        path.quadTo(727.0F, 1609.0F, 802.5F, 1533.5F);
        path.quadTo(878.0F, 1458.0F, 878.0F, 1353.0F);
        path.lineTo(878.0F, 1317.0F);
        path.lineTo(1499.0F, 1317.0F);
        path.quadTo(1604.0F, 1317.0F, 1679.5F, 1241.5F);
        path.quadTo(1755.0F, 1166.0F, 1755.0F, 1061.0F);
        path.close();
        path.moveTo(1755.0F, 1061.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /** Bell icon glyph. */
    public static void drawBellIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(1463.0F, -73.0F);
        path.quadTo(1463.0F, -43.0F, 1441.0F, -21.5F);
        path.quadTo(1419.0F, 0.0F, 1389.5F, 0.0F);
        path.quadTo(1360.0F, 0.0F, 1338.5F, -21.5F);
        path.quadTo(1317.0F, -43.0F, 1317.0F, -73.0F);
        path.quadTo(1317.0F, -103.0F, 1338.5F, -124.5F);
        path.quadTo(1360.0F, -146.0F, 1389.5F, -146.0F);
        path.quadTo(1419.0F, -146.0F, 1441.0F, -124.5F);
        path.quadTo(1463.0F, -103.0F, 1463.0F, -73.0F);
        path.close();
        path.moveTo(1463.0F, -73.0F);
        path.moveTo(1609.0F, 800.0F);
        path.quadTo(1609.0F, 1016.0F, 1418.0F, 1016.0F);
        path.quadTo(1388.0F, 1016.0F, 1354.0F, 1010.0F);
        path.quadTo(1336.0F, 1044.0F, 1294.5F, 1064.5F);
        path.quadTo(1253.0F, 1085.0F, 1210.5F, 1085.0F);
        path.quadTo(1168.0F, 1085.0F, 1131.0F, 1064.0F);
        path.quadTo(1074.0F, 1125.0F, 995.0F, 1125.0F);
        path.quadTo(966.0F, 1125.0F, 931.5F, 1113.5F);
        path.quadTo(897.0F, 1102.0F, 878.0F, 1085.0F);
        path.lineTo(878.0F, 1463.0F);
        path.quadTo(878.0F, 1522.0F, 834.5F, 1565.5F);
        path.quadTo(791.0F, 1609.0F, 731.0F, 1609.0F);
        path.quadTo(673.0F, 1609.0F, 629.0F, 1564.5F);
        path.quadTo(585.0F, 1520.0F, 585.0F, 1463.0F);
        path.lineTo(585.0F, 805.0F);
        path.quadTo(562.0F, 805.0F, 529.5F, 822.0F);
        path.quadTo(497.0F, 839.0F, 467.0F, 859.5F);
        path.quadTo(437.0F, 880.0F, 389.5F, 897.0F);
        path.quadTo(342.0F, 914.0F, 293.0F, 914.0F);
        path.quadTo(216.0F, 914.0F, 181.0F, 863.5F);
        path.quadTo(146.0F, 813.0F, 146.0F, 731.0F);
        path.quadTo(146.0F, 704.0F, 305.0F, 629.0F);
        path.quadTo(355.0F, 602.0F, 379.0F, 586.0F);
        path.quadTo(452.0F, 540.0F, 545.0F, 458.0F);
        path.quadTo(638.0F, 377.0F, 666.0F, 343.0F);
        path.quadTo(731.0F, 264.0F, 731.0F, 183.0F);
        path.lineTo(731.0F, 146.0F);
        path.lineTo(1463.0F, 146.0F);
        path.lineTo(1463.0F, 183.0F);
        path.quadTo(1463.0F, 265.0F, 1499.5F, 373.5F);
        path.quadTo(1536.0F, 482.0F, 1572.5F, 594.5F);
        path.quadTo(1609.0F, 707.0F, 1609.0F, 800.0F);
        path.close();
        path.moveTo(1609.0F, 800.0F);
        path.moveTo(1755.0F, 806.0F);
        path.quadTo(1755.0F, 654.0F, 1677.0F, 438.0F);
        path.quadTo(1610.0F, 251.0F, 1609.0F, 183.0F);
        path.lineTo(1609.0F, -146.0F);
        path.quadTo(1609.0F, -207.0F, 1566.0F, -250.0F);
        path.quadTo(1523.0F, -293.0F, 1463.0F, -293.0F);
        path.lineTo(731.0F, -293.0F);
        path.quadTo(670.0F, -293.0F, 627.5F, -250.0F);
        path.quadTo(585.0F, -207.0F, 585.0F, -146.0F);
        path.lineTo(585.0F, 183.0F);
        path.quadTo(585.0F, 194.0F, 580.0F, 207.5F);
        path.quadTo(575.0F, 221.0F, 564.0F, 234.5F);
        path.quadTo(553.0F, 248.0F, 543.5F, 260.0F);
        path.quadTo(534.0F, 272.0F, 518.0F, 287.5F);
        path.quadTo(502.0F, 303.0F, 493.5F, 311.0F);
        path.quadTo(485.0F, 319.0F, 469.0F, 332.5F);
        path.quadTo(453.0F, 346.0F, 449.0F, 349.0F);
        path.quadTo(364.0F, 423.0F, 302.0F, 463.0F);
        path.quadTo(278.0F, 478.0F, 231.0F, 500.5F);
        path.quadTo(184.0F, 523.0F, 148.5F, 542.5F);
        path.quadTo(113.0F, 562.0F, 76.5F, 589.0F);
        path.quadTo(40.0F, 616.0F, 20.0F, 652.0F);
        path.quadTo(0.0F, 688.0F, 0.0F, 731.0F);
        path.quadTo(0.0F, 874.0F, 76.5F, 967.5F);
        path.quadTo(153.0F, 1061.0F, 293.0F, 1061.0F);
        path.quadTo(371.0F, 1061.0F, 439.0F, 1035.0F);
        path.lineTo(439.0F, 1463.0F);
        path.quadTo(439.0F, 1582.0F, 526.0F, 1668.5F);
        path.quadTo(613.0F, 1755.0F, 730.0F, 1755.0F);
        path.quadTo(850.0F, 1755.0F, 937.0F, 1669.0F);
        path.quadTo(1024.0F, 1583.0F, 1024.0F, 1463.0F);
        path.lineTo(1024.0F, 1270.0F);
        path.quadTo(1095.0F, 1265.0F, 1160.0F, 1227.0F);
        path.quadTo(1184.0F, 1230.0F, 1209.0F, 1231.0F);
        path.quadTo(1324.0F, 1231.0F, 1413.0F, 1162.0F);
        path.quadTo(1572.0F, 1163.0F, 1663.5F, 1065.0F);
        path.quadTo(1755.0F, 967.0F, 1755.0F, 806.0F);
        path.close();
        path.moveTo(1755.0F, 806.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /** Filled heart icon. */
    public static void drawHeartIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(0.0F, 1616.0F);
        path.quadTo(0.0F, 1719.0F, 34.5F, 1817.5F);
        path.quadTo(69.0F, 1916.0F, 128.0F, 1995.0F);
        path.quadTo(187.0F, 2074.0F, 268.0F, 2135.5F);
        path.quadTo(349.0F, 2197.0F, 439.5F, 2233.0F);
        path.quadTo(530.0F, 2269.0F, 630.5F, 2273.5F);
        path.quadTo(731.0F, 2278.0F, 826.0F, 2250.5F);
        path.quadTo(921.0F, 2223.0F, 1013.5F, 2151.5F);
        path.quadTo(1106.0F, 2080.0F, 1178.0F, 1969.0F);
        path.quadTo(1255.0F, 2080.0F, 1350.0F, 2151.5F);
        path.quadTo(1445.0F, 2223.0F, 1541.0F, 2250.5F);
        path.quadTo(1637.0F, 2278.0F, 1736.5F, 2273.5F);
        path.quadTo(1836.0F, 2269.0F, 1925.5F, 2233.0F);
        path.quadTo(2015.0F, 2197.0F, 2094.5F, 2135.5F);
        path.quadTo(2174.0F, 2074.0F, 2231.5F, 1995.0F);
        path.quadTo(2289.0F, 1916.0F, 2322.5F, 1817.5F);
        path.quadTo(2356.0F, 1719.0F, 2356.0F, 1616.0F);
        path.quadTo(2356.0F, 1527.0F, 2318.0F, 1434.5F);
        path.quadTo(2280.0F, 1342.0F, 2209.5F, 1249.5F);
        path.quadTo(2139.0F, 1157.0F, 2050.5F, 1063.5F);
        path.quadTo(1962.0F, 970.0F, 1850.5F, 861.5F);
        path.quadTo(1739.0F, 753.0F, 1631.0F, 645.5F);
        path.quadTo(1523.0F, 538.0F, 1400.0F, 399.0F);
        path.quadTo(1277.0F, 260.0F, 1178.0F, 125.0F);
        path.quadTo(1079.0F, 260.0F, 956.0F, 399.0F);
        path.quadTo(833.0F, 538.0F, 725.0F, 645.5F);
        path.quadTo(617.0F, 753.0F, 505.5F, 861.5F);
        path.quadTo(394.0F, 970.0F, 305.5F, 1063.5F);
        path.quadTo(217.0F, 1157.0F, 146.5F, 1249.5F);
        path.quadTo(76.0F, 1342.0F, 38.0F, 1434.5F);
        path.quadTo(0.0F, 1527.0F, 0.0F, 1616.0F);
        path.close();
        path.moveTo(0.0F, 1616.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /** Heart outline icon. */
    public static void drawFavoriteIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(22.0F, 1616.0F);
        path.quadTo(22.0F, 1719.0F, 56.5F, 1817.5F);
        path.quadTo(91.0F, 1916.0F, 150.0F, 1995.0F);
        path.quadTo(209.0F, 2074.0F, 290.0F, 2135.5F);
        path.quadTo(371.0F, 2197.0F, 461.5F, 2233.0F);
        path.quadTo(552.0F, 2269.0F, 652.5F, 2273.5F);
        path.quadTo(753.0F, 2278.0F, 848.0F, 2250.5F);
        path.quadTo(943.0F, 2223.0F, 1035.5F, 2151.5F);
        path.quadTo(1128.0F, 2080.0F, 1200.0F, 1969.0F);
        path.quadTo(1277.0F, 2080.0F, 1372.0F, 2151.5F);
        path.quadTo(1467.0F, 2223.0F, 1563.0F, 2250.5F);
        path.quadTo(1659.0F, 2278.0F, 1758.5F, 2273.5F);
        path.quadTo(1858.0F, 2269.0F, 1947.5F, 2233.0F);
        path.quadTo(2037.0F, 2197.0F, 2116.5F, 2135.5F);
        path.quadTo(2196.0F, 2074.0F, 2253.5F, 1995.0F);
        path.quadTo(2311.0F, 1916.0F, 2344.5F, 1817.5F);
        path.quadTo(2378.0F, 1719.0F, 2378.0F, 1616.0F);
        path.quadTo(2378.0F, 1527.0F, 2340.0F, 1434.5F);
        path.quadTo(2302.0F, 1342.0F, 2231.5F, 1249.5F);
        path.quadTo(2161.0F, 1157.0F, 2072.5F, 1063.5F);
        path.quadTo(1984.0F, 970.0F, 1872.5F, 861.5F);
        path.quadTo(1761.0F, 753.0F, 1653.0F, 645.5F);
        path.quadTo(1545.0F, 538.0F, 1422.0F, 399.0F);
        path.quadTo(1299.0F, 260.0F, 1200.0F, 125.0F);
        path.quadTo(1101.0F, 260.0F, 978.0F, 399.0F);
        path.quadTo(855.0F, 538.0F, 747.0F, 645.5F);
        path.quadTo(639.0F, 753.0F, 527.5F, 861.5F);
        path.quadTo(416.0F, 970.0F, 327.5F, 1063.5F);
        path.quadTo(239.0F, 1157.0F, 168.5F, 1249.5F);
        path.quadTo(98.0F, 1342.0F, 60.0F, 1434.5F);
        path.quadTo(22.0F, 1527.0F, 22.0F, 1616.0F);
        path.close();
        path.moveTo(22.0F, 1616.0F);
        path.moveTo(272.0F, 1616.0F);
        path.quadTo(272.0F, 1571.0F, 299.5F, 1513.5F);
        path.quadTo(327.0F, 1456.0F, 362.0F, 1406.5F);
        path.quadTo(397.0F, 1357.0F, 471.0F, 1276.5F);
        path.quadTo(545.0F, 1196.0F, 595.0F, 1146.0F);
        path.quadTo(645.0F, 1096.0F, 745.0F, 998.0F);
        path.quadTo(1032.0F, 719.0F, 1200.0F, 526.0F);
        path.quadTo(1349.0F, 698.0F, 1657.0F, 1001.0F);
        path.quadTo(1727.0F, 1069.0F, 1764.0F, 1106.0F);
        path.quadTo(1801.0F, 1143.0F, 1859.5F, 1203.0F);
        path.quadTo(1918.0F, 1263.0F, 1949.5F, 1299.5F);
        path.quadTo(1981.0F, 1336.0F, 2021.0F, 1386.0F);
        path.quadTo(2061.0F, 1436.0F, 2080.5F, 1471.5F);
        path.quadTo(2100.0F, 1507.0F, 2114.0F, 1545.5F);
        path.quadTo(2128.0F, 1584.0F, 2128.0F, 1616.0F);
        path.quadTo(2128.0F, 1701.0F, 2092.0F, 1778.0F);
        path.quadTo(2056.0F, 1855.0F, 1998.5F, 1908.0F);
        path.quadTo(1941.0F, 1961.0F, 1869.5F, 1992.5F);
        path.quadTo(1798.0F, 2024.0F, 1727.0F, 2024.0F);
        path.quadTo(1542.0F, 2024.0F, 1406.0F, 1826.0F);
        path.lineTo(1194.0F, 1521.0F);
        path.lineTo(991.0F, 1832.0F);
        path.quadTo(865.0F, 2024.0F, 684.0F, 2024.0F);
        path.quadTo(611.0F, 2024.0F, 537.5F, 1992.5F);
        path.quadTo(464.0F, 1961.0F, 405.0F, 1908.0F);
        path.quadTo(346.0F, 1855.0F, 309.0F, 1778.0F);
        path.quadTo(272.0F, 1701.0F, 272.0F, 1616.0F);
        path.close();
        path.moveTo(272.0F, 1616.0F);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawRectInCircle(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(1390, 658);
        p.lineTo(1390, 805);
        p.quadTo(1390, 835, 1368, 856.5f);
        p.quadTo(1346, 878, 1317, 878);
        p.lineTo(439, 878);
        p.quadTo(409, 878, 387.5f, 856);
        p.quadTo(366, 834, 366, 805);
        p.lineTo(366, 658);
        p.quadTo(366, 628, 387.5f, 606.5f);
        p.quadTo(409, 585, 439, 585);
        p.lineTo(1317, 585);
        p.quadTo(1347, 585, 1368.5f, 606.5f);
        p.quadTo(1390, 628, 1390, 658);
        p.close();
        p.moveTo(1390, 658);
        p.moveTo(1755, 731.5f);
        p.quadTo(1755, 493, 1637.5f, 291);
        p.quadTo(1520, 89, 1318.5f, -28.5f);
        p.quadTo(1117, -146, 878, -146);
        p.quadTo(639, -146, 437, -28.5f);
        p.quadTo(235, 89, 117.5f, 291);
        p.quadTo(0, 493, 0, 731.5f);
        p.quadTo(0, 970, 117.5f, 1172);
        p.quadTo(235, 1374, 437, 1491.5f);
        p.quadTo(639, 1609, 878, 1609);
        p.quadTo(1117, 1609, 1318.5f, 1491.5f);
        p.quadTo(1520, 1374, 1637.5f, 1172);
        p.quadTo(1755, 970, 1755, 731.5f);
        p.close();
        p.moveTo(1755, 731.5f);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawMoveArrows(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(2048, 731.5f);
        p.quadTo(2048, 702, 2026, 680);
        p.lineTo(1734, 387);
        p.quadTo(1712, 365, 1682.5f, 365.5f);
        p.quadTo(1653, 366, 1631, 387.5f);
        p.quadTo(1609, 409, 1609, 439);
        p.lineTo(1609, 585);
        p.lineTo(1170, 585);
        p.lineTo(1170, 146);
        p.lineTo(1317, 146);
        p.quadTo(1347, 146, 1368.5f, 124.5f);
        p.quadTo(1390, 103, 1390, 73);
        p.quadTo(1390, 43, 1368, 22);
        p.lineTo(1075, -271);
        p.quadTo(1053, -293, 1023.5f, -293);
        p.quadTo(994, -293, 973, -271);
        p.lineTo(680, 22);
        p.quadTo(658, 44, 658, 73.5f);
        p.quadTo(658, 103, 680, 124.5f);
        p.quadTo(702, 146, 731, 146);
        p.lineTo(878, 146);
        p.lineTo(878, 585);
        p.lineTo(439, 585);
        p.lineTo(439, 439);
        p.quadTo(439, 409, 417, 387.5f);
        p.quadTo(395, 366, 365.5f, 366);
        p.quadTo(336, 366, 314, 387);
        p.lineTo(22, 680);
        p.quadTo(0, 702, 0, 731.5f);
        p.quadTo(0, 761, 22, 783);
        p.lineTo(314, 1075);
        p.quadTo(336, 1097, 365.5f, 1097);
        p.quadTo(395, 1097, 417, 1075.5f);
        p.quadTo(439, 1054, 439, 1024);
        p.lineTo(439, 878);
        p.lineTo(878, 878);
        p.lineTo(878, 1317);
        p.lineTo(731, 1317);
        p.quadTo(701, 1317, 679.5f, 1338.5f);
        p.quadTo(658, 1360, 658, 1389.5f);
        p.quadTo(658, 1419, 680, 1441);
        p.lineTo(973, 1734);
        p.quadTo(995, 1756, 1024.5f, 1755.5f);
        p.quadTo(1054, 1755, 1075, 1734);
        p.lineTo(1368, 1441);
        p.quadTo(1390, 1419, 1390, 1389.5f);
        p.quadTo(1390, 1360, 1368, 1338.5f);
        p.quadTo(1346, 1317, 1317, 1317);
        p.lineTo(1170, 1317);
        p.lineTo(1170, 878);
        p.lineTo(1609, 878);
        p.lineTo(1609, 1024);
        p.quadTo(1609, 1054, 1631, 1075.5f);
        p.quadTo(1653, 1097, 1682.5f, 1097);
        p.quadTo(1712, 1097, 1734, 1075);
        p.lineTo(2026, 783);
        p.quadTo(2048, 761, 2048, 731.5f);
        p.close();
        p.moveTo(2048, 731.5f);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawFoldedMap(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(1755, 1499);
        p.lineTo(1755, 219);
        p.quadTo(1755, 162, 1716.5f, 117.5f);
        p.quadTo(1678, 73, 1618.5f, 48.5f);
        p.quadTo(1559, 24, 1500, 12);
        p.quadTo(1441, 0, 1389.5f, 0);
        p.quadTo(1338, 0, 1279.5f, 12);
        p.quadTo(1221, 24, 1161.5f, 48.5f);
        p.quadTo(1102, 73, 1063, 117.5f);
        p.quadTo(1024, 162, 1024, 219.5f);
        p.quadTo(1024, 277, 1063, 321.5f);
        p.quadTo(1102, 366, 1161.5f, 390.5f);
        p.quadTo(1221, 415, 1279.5f, 427);
        p.quadTo(1338, 439, 1390, 439);
        p.quadTo(1510, 439, 1609, 394);
        p.lineTo(1609, 1008);
        p.lineTo(731, 737);
        p.lineTo(731, -73);
        p.quadTo(731, -130, 692.5f, -174.5f);
        p.quadTo(654, -219, 594.5f, -244);
        p.quadTo(535, -269, 476, -281);
        p.quadTo(417, -293, 365.5f, -293);
        p.quadTo(314, -293, 255.5f, -281);
        p.quadTo(197, -269, 137.5f, -244);
        p.quadTo(78, -219, 39, -174.5f);
        p.quadTo(0, -130, 0, -73);
        p.quadTo(0, -16, 39, 28.5f);
        p.quadTo(78, 73, 137.5f, 97.5f);
        p.quadTo(197, 122, 255.5f, 134);
        p.quadTo(314, 146, 366, 146);
        p.quadTo(486, 146, 585, 102);
        p.lineTo(585, 1207);
        p.quadTo(585, 1242, 607, 1271.5f);
        p.quadTo(629, 1301, 663, 1312);
        p.lineTo(1614, 1605);
        p.quadTo(1628, 1610, 1646, 1609);
        p.quadTo(1692, 1609, 1723.5f, 1577);
        p.quadTo(1755, 1545, 1755, 1499);
        p.close();
        p.moveTo(1755, 1499);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawCheckmark(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(1910, 1108.5f);
        p.quadTo(1910, 1063, 1878, 1031);
        p.lineTo(1050, 203);
        p.lineTo(895, 48);
        p.quadTo(863, 16, 817, 16);
        p.quadTo(771, 16, 739, 48);
        p.lineTo(584, 203);
        p.lineTo(170, 617);
        p.quadTo(138, 649, 138, 695);
        p.quadTo(138, 741, 170, 773);
        p.lineTo(326, 928);
        p.quadTo(358, 960, 403.5f, 960);
        p.quadTo(449, 960, 481, 928);
        p.lineTo(817, 591);
        p.lineTo(1567, 1342);
        p.quadTo(1599, 1374, 1644.5f, 1374);
        p.quadTo(1690, 1374, 1722, 1342);
        p.lineTo(1878, 1186);
        p.quadTo(1910, 1154, 1910, 1108.5f);
        p.close();
        p.moveTo(1910, 1108.5f);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawShopIcon(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(90.8f, 12.0f);
        p.lineTo(21.1f, 12.0f);
        p.cubicTo(16.0f, 12.0f, 12.0f, 16.1f, 12.0f, 21.3f);
        p.lineTo(12.0f, 90.8f);
        p.cubicTo(12.0f, 95.9f, 16.1f, 100.0f, 21.3f, 100.0f);
        p.lineTo(90.8f, 100.0f);
        p.cubicTo(95.9f, 100.0f, 100.0f, 96.0f, 100.0f, 90.8f);
        p.lineTo(100.0f, 21.3f);
        p.cubicTo(100.0f, 16.1f, 95.9f, 12.0f, 90.8f, 12.0f);
        p.close();
        p.moveTo(90.8f, 12.0f);
        p.moveTo(21.1f, 18.0f);
        p.lineTo(37.2f, 18.0f);
        p.cubicTo(38.2f, 27.2f, 43.7f, 35.2f, 52.2f, 39.3f);
        p.lineTo(83.2f, 54.5f);
        p.cubicTo(89.0f, 57.4f, 92.89999f, 62.7f, 93.89999f, 69.0f);
        p.lineTo(18.0f, 69.0f);
        p.lineTo(18.0f, 21.3f);
        p.cubicTo(18.0f, 19.4f, 19.4f, 18.0f, 21.1f, 18.0f);
        p.close();
        p.moveTo(21.1f, 18.0f);
        p.moveTo(90.8f, 94.0f);
        p.lineTo(21.3f, 94.0f);
        p.cubicTo(19.5f, 94.0f, 18.0f, 92.5f, 18.0f, 90.7f);
        p.lineTo(18.0f, 75.0f);
        p.lineTo(23.0f, 75.0f);
        p.lineTo(23.0f, 86.0f);
        p.cubicTo(23.0f, 87.7f, 24.3f, 89.0f, 26.0f, 89.0f);
        p.cubicTo(27.7f, 89.0f, 29.0f, 87.7f, 29.0f, 86.0f);
        p.lineTo(29.0f, 75.0f);
        p.lineTo(33.0f, 75.0f);
        p.lineTo(33.0f, 86.0f);
        p.cubicTo(33.0f, 87.7f, 34.3f, 89.0f, 36.0f, 89.0f);
        p.cubicTo(37.7f, 89.0f, 39.0f, 87.7f, 39.0f, 86.0f);
        p.lineTo(39.0f, 75.0f);
        p.lineTo(43.0f, 75.0f);
        p.lineTo(43.0f, 86.0f);
        p.cubicTo(43.0f, 87.7f, 44.3f, 89.0f, 46.0f, 89.0f);
        p.cubicTo(47.7f, 89.0f, 49.0f, 87.7f, 49.0f, 86.0f);
        p.lineTo(49.0f, 75.0f);
        p.lineTo(53.0f, 75.0f);
        p.lineTo(53.0f, 86.0f);
        p.cubicTo(53.0f, 87.7f, 54.3f, 89.0f, 56.0f, 89.0f);
        p.cubicTo(57.7f, 89.0f, 59.0f, 87.7f, 59.0f, 86.0f);
        p.lineTo(59.0f, 75.0f);
        p.lineTo(63.0f, 75.0f);
        p.lineTo(63.0f, 86.0f);
        p.cubicTo(63.0f, 87.7f, 64.3f, 89.0f, 66.0f, 89.0f);
        p.cubicTo(67.7f, 89.0f, 69.0f, 87.7f, 69.0f, 86.0f);
        p.lineTo(69.0f, 75.0f);
        p.lineTo(73.0f, 75.0f);
        p.lineTo(73.0f, 86.0f);
        p.cubicTo(73.0f, 87.7f, 74.3f, 89.0f, 76.0f, 89.0f);
        p.cubicTo(77.7f, 89.0f, 79.0f, 87.7f, 79.0f, 86.0f);
        p.lineTo(79.0f, 75.0f);
        p.lineTo(83.0f, 75.0f);
        p.lineTo(83.0f, 86.0f);
        p.cubicTo(83.0f, 87.7f, 84.3f, 89.0f, 86.0f, 89.0f);
        p.cubicTo(87.7f, 89.0f, 89.0f, 87.7f, 89.0f, 86.0f);
        p.lineTo(89.0f, 75.0f);
        p.lineTo(94.0f, 75.0f);
        p.lineTo(94.0f, 90.8f);
        p.cubicTo(94.0f, 92.5f, 92.5f, 94.0f, 90.8f, 94.0f);
        p.close();
        p.moveTo(90.8f, 94.0f);
        p.moveTo(85.8f, 49.1f);
        p.lineTo(54.8f, 33.9f);
        p.cubicTo(48.4f, 30.8f, 44.2f, 25.0f, 43.2f, 18.0f);
        p.lineTo(90.7f, 18.0f);
        p.cubicTo(92.5f, 18.0f, 94.0f, 19.5f, 94.0f, 21.3f);
        p.lineTo(94.0f, 55.7f);
        p.cubicTo(92.0f, 52.9f, 89.0f, 50.7f, 85.8f, 49.1f);
        p.close();
        p.moveTo(85.8f, 49.1f);
        p.moveTo(46.0f, 65.0f);
        p.lineTo(66.0f, 65.0f);
        p.cubicTo(67.7f, 65.0f, 69.0f, 63.7f, 69.0f, 62.0f);
        p.cubicTo(69.0f, 60.3f, 67.7f, 59.0f, 66.0f, 59.0f);
        p.lineTo(46.0f, 59.0f);
        p.cubicTo(44.3f, 59.0f, 43.0f, 60.3f, 43.0f, 62.0f);
        p.cubicTo(43.0f, 63.7f, 44.3f, 65.0f, 46.0f, 65.0f);
        p.close();
        p.moveTo(46.0f, 65.0f);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    /**
     * A right-pointing triangle with rounded corners.
     */
    public static void drawSendArrow(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(500, 382);
        p.lineTo(500, 2018);
        p.quadTo(500, 2039, 513, 2044.5f);
        p.quadTo(526, 2050, 542, 2037);
        p.lineTo(2087, 1231);
        p.quadTo(2103, 1218, 2102.5f, 1200);
        p.quadTo(2102, 1182, 2086, 1169);
        p.lineTo(542, 362);
        p.quadTo(526, 350, 513, 355.5f);
        p.quadTo(500, 361, 500, 382);
        p.close();
        p.moveTo(500, 382);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawPlusInCircle(Canvas canvas, Paint paint) {
        Path p = new Path();
        p.moveTo(1390, 658);
        p.lineTo(1390, 805);
        p.quadTo(1390, 835, 1368, 856.5f);
        p.quadTo(1346, 878, 1317, 878);
        p.lineTo(1024, 878);
        p.lineTo(1024, 1170);
        p.quadTo(1024, 1200, 1002.5f, 1221.5f);
        p.quadTo(981, 1243, 951, 1243);
        p.lineTo(805, 1243);
        p.quadTo(775, 1243, 753, 1221.5f);
        p.quadTo(731, 1200, 731, 1170);
        p.lineTo(731, 878);
        p.lineTo(439, 878);
        p.quadTo(409, 878, 387.5f, 856);
        p.quadTo(366, 834, 366, 805);
        p.lineTo(366, 658);
        p.quadTo(366, 628, 387.5f, 606.5f);
        p.quadTo(409, 585, 439, 585);
        p.lineTo(731, 585);
        p.lineTo(731, 293);
        p.quadTo(731, 263, 753, 241);
        p.quadTo(775, 219, 805, 219);
        p.lineTo(951, 219);
        p.quadTo(981, 219, 1002.5f, 241);
        p.quadTo(1024, 263, 1024, 293);
        p.lineTo(1024, 585);
        p.lineTo(1317, 585);
        p.quadTo(1347, 585, 1368.5f, 606.5f);
        p.quadTo(1390, 628, 1390, 658);
        p.close();
        p.moveTo(1390, 658);
        p.moveTo(1755, 731.5f);
        p.quadTo(1755, 493, 1637.5f, 291);
        p.quadTo(1520, 89, 1318.5f, -28.5f);
        p.quadTo(1117, -146, 878, -146);
        p.quadTo(639, -146, 437, -28.5f);
        p.quadTo(235, 89, 117.5f, 291);
        p.quadTo(0, 493, 0, 731.5f);
        p.quadTo(0, 970, 117.5f, 1172);
        p.quadTo(235, 1374, 437, 1491.5f);
        p.quadTo(639, 1609, 878, 1609);
        p.quadTo(1117, 1609, 1318.5f, 1491.5f);
        p.quadTo(1520, 1374, 1637.5f, 1172);
        p.quadTo(1755, 970, 1755, 731.5f);
        p.close();
        p.moveTo(1755, 731.5f);
        p.setFillType(Path.FillType.WINDING);
        canvas.drawPath(p, paint);
    }

    public static void drawPhoneIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(1024f, 183f);
        path.lineTo(1024f, 402f);
        path.quadTo(1024f, 417f, 1013f, 428f);
        path.quadTo(1002f, 439f, 987f, 439f);
        path.lineTo(768f, 439f);
        path.quadTo(753f, 439f, 742f, 428f);
        path.quadTo(731f, 417f, 731f, 402f);
        path.lineTo(731f, 183f);
        path.quadTo(731f, 168f, 742f, 157f);
        path.quadTo(753f, 146f, 768f, 146f);
        path.lineTo(987f, 146f);
        path.quadTo(1002f, 146f, 1013f, 157f);
        path.quadTo(1024f, 168f, 1024f, 183f);
        path.close();
        path.moveTo(1024f, 183f);
        path.moveTo(1317f, 951f);
        path.quadTo(1317f, 1062f, 1250f, 1147.5f);
        path.quadTo(1183f, 1233f, 1084.5f, 1275f);
        path.quadTo(986f, 1317f, 877.5f, 1317f);
        path.quadTo(769f, 1317f, 671f, 1275f);
        path.quadTo(573f, 1233f, 506f, 1147.5f);
        path.quadTo(439f, 1062f, 439f, 951f);
        path.lineTo(439f, 938.5f);
        path.lineTo(439f, 923.5f);
        path.quadTo(439f, 923.5f, 440f, 910.5f);
        path.quadTo(441f, 897.5f, 443.5f, 897.5f);
        path.quadTo(446f, 897.5f, 450f, 888f);
        path.quadTo(454f, 878.5f, 460f, 880f);
        path.quadTo(466f, 881.5f, 475f, 878f);
        path.lineTo(695f, 878f);
        path.quadTo(711f, 878f, 721f, 888f);
        path.quadTo(731f, 898f, 731f, 914f);
        path.quadTo(731f, 928f, 744f, 945f);
        path.quadTo(766f, 980f, 802f, 1002f);
        path.quadTo(838f, 1024f, 878f, 1024f);
        path.quadTo(923f, 1024f, 973f, 999.5f);
        path.quadTo(1023f, 975f, 1023f, 934f);
        path.quadTo(1023f, 896f, 992.5f, 867.5f);
        path.quadTo(962f, 839f, 920f, 817f);
        path.quadTo(878f, 795f, 835f, 769.5f);
        path.quadTo(792f, 744f, 761.5f, 697f);
        path.quadTo(731f, 650f, 731f, 585f);
        path.lineTo(731f, 572.5f);
        path.lineTo(731f, 557.5f);
        path.quadTo(731f, 557.5f, 732.5f, 544.5f);
        path.quadTo(734f, 531.5f, 736f, 531.5f);
        path.quadTo(738f, 531.5f, 742f, 522.5f);
        path.quadTo(746f, 513.5f, 752.5f, 514.5f);
        path.quadTo(759f, 515.5f, 768f, 512f);
        path.lineTo(987f, 512f);
        path.quadTo(1006f, 512f, 1014.5f, 524f);
        path.quadTo(1023f, 536f, 1024f, 552f);
        path.quadTo(1025f, 568f, 1039.5f, 589.5f);
        path.quadTo(1054f, 611f, 1082f, 626f);
        path.quadTo(1151f, 664f, 1162f, 671f);
        path.quadTo(1233f, 721f, 1275f, 794.5f);
        path.quadTo(1317f, 868f, 1317f, 951f);
        path.close();
        path.moveTo(1317f, 951f);
        path.moveTo(1755f, 731.5f);
        path.quadTo(1755f, 493f, 1637.5f, 291f);
        path.quadTo(1520f, 89f, 1318.5f, -28.5f);
        path.quadTo(1117f, -146f, 878f, -146f);
        path.quadTo(639f, -146f, 437f, -28.5f);
        path.quadTo(235f, 89f, 117.5f, 291f);
        path.quadTo(0f, 493f, 0f, 731.5f);
        path.quadTo(0f, 970f, 117.5f, 1172f);
        path.quadTo(235f, 1374f, 437f, 1491.5f);
        path.quadTo(639f, 1609f, 878f, 1609f);
        path.quadTo(1117f, 1609f, 1318.5f, 1491.5f);
        path.quadTo(1520f, 1374f, 1637.5f, 1172f);
        path.quadTo(1755f, 970f, 1755f, 731.5f);
        path.close();
        path.moveTo(1755f, 731.5f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    public static void drawWarningIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(60f, 39f);
        path.lineTo(52f, 39f);
        path.cubicTo(50.3f, 39f, 49f, 40.3f, 49f, 42f);
        path.cubicTo(49f, 43.7f, 50.3f, 45f, 52f, 45f);
        path.lineTo(60f, 45f);
        path.cubicTo(61.7f, 45f, 63f, 43.7f, 63f, 42f);
        path.cubicTo(63f, 40.3f, 61.7f, 39f, 60f, 39f);
        path.close();
        path.moveTo(60f, 39f);
        path.moveTo(60f, 51f);
        path.lineTo(52f, 51f);
        path.cubicTo(50.3f, 51f, 49f, 52.3f, 49f, 54f);
        path.cubicTo(49f, 55.7f, 50.3f, 57f, 52f, 57f);
        path.lineTo(60f, 57f);
        path.cubicTo(61.7f, 57f, 63f, 55.7f, 63f, 54f);
        path.cubicTo(63f, 52.3f, 61.7f, 51f, 60f, 51f);
        path.close();
        path.moveTo(60f, 51f);
        path.moveTo(60f, 63f);
        path.lineTo(56f, 63f);
        path.cubicTo(54.3f, 63f, 53f, 64.3f, 53f, 66f);
        path.cubicTo(53f, 67.7f, 54.3f, 69f, 56f, 69f);
        path.lineTo(60f, 69f);
        path.cubicTo(61.7f, 69f, 63f, 67.7f, 63f, 66f);
        path.cubicTo(63f, 64.3f, 61.7f, 63f, 60f, 63f);
        path.close();
        path.moveTo(60f, 63f);
        path.moveTo(98.3f, 86.8f);
        path.lineTo(62.5f, 17.5f);
        path.cubicTo(60.9f, 14.4f, 57.8f, 12.6f, 54.3f, 12.6f);
        path.cubicTo(50.8f, 12.7f, 47.8f, 14.6f, 46.3f, 17.8f);
        path.lineTo(34.5f, 42.6f);
        path.lineTo(30.2f, 35.6f);
        path.cubicTo(31.9f, 33.1f, 32.1f, 29.7f, 30.4f, 27f);
        path.lineTo(27.9f, 23.1f);
        path.cubicTo(26.2f, 20.4f, 23.2f, 19.2f, 20.2f, 19.6f);
        path.lineTo(17f, 14.4f);
        path.cubicTo(16.1f, 13f, 14.3f, 12.6f, 12.9f, 13.4f);
        path.cubicTo(11.5f, 14.3f, 11.1f, 16.1f, 11.9f, 17.5f);
        path.lineTo(15.1f, 22.6f);
        path.cubicTo(13.3f, 25.1f, 13.1f, 28.5f, 14.8f, 31.3f);
        path.lineTo(17.3f, 35.2f);
        path.cubicTo(18.4f, 36.9f, 20.1f, 38.2f, 22.1f, 38.6f);
        path.cubicTo(22.7f, 38.7f, 23.3f, 38.8f, 23.8f, 38.8f);
        path.cubicTo(24.2f, 38.8f, 24.6f, 38.8f, 25f, 38.7f);
        path.lineTo(31.4f, 49f);
        path.lineTo(13.3f, 87f);
        path.cubicTo(12f, 89.8f, 12.2f, 93.1f, 13.8f, 95.7f);
        path.cubicTo(15.5f, 98.3f, 18.3f, 99.89999f, 21.5f, 99.89999f);
        path.lineTo(90.3f, 99.89999f);
        path.cubicTo(93.5f, 99.89999f, 96.4f, 98.3f, 98f, 95.49999f);
        path.cubicTo(99.7f, 92.9f, 99.8f, 89.6f, 98.3f, 86.8f);
        path.close();
        path.moveTo(98.3f, 86.8f);
        path.moveTo(22.4f, 32.1f);
        path.lineTo(22.4f, 32.1f);
        path.lineTo(19.9f, 28.2f);
        path.cubicTo(19.4f, 27.4f, 19.6f, 26.3f, 20.4f, 25.8f);
        path.cubicTo(20.7f, 25.6f, 21f, 25.5f, 21.3f, 25.5f);
        path.cubicTo(21.9f, 25.5f, 22.4f, 25.8f, 22.8f, 26.3f);
        path.lineTo(25.3f, 30.2f);
        path.cubicTo(25.8f, 31f, 25.6f, 32.1f, 24.8f, 32.6f);
        path.cubicTo(24.4f, 32.8f, 23.9f, 32.9f, 23.5f, 32.8f);
        path.cubicTo(23f, 32.7f, 22.7f, 32.5f, 22.4f, 32.1f);
        path.close();
        path.moveTo(22.4f, 32.1f);
        path.moveTo(92.9f, 92.5f);
        path.cubicTo(92.6f, 93f, 91.8f, 94f, 90.3f, 94f);
        path.lineTo(21.5f, 94f);
        path.cubicTo(20.4f, 94f, 19.5f, 93.5f, 18.9f, 92.6f);
        path.cubicTo(18.3f, 91.7f, 18.3f, 90.7f, 18.7f, 89.7f);
        path.lineTo(35.2f, 55.1f);
        path.lineTo(49f, 77.3f);
        path.cubicTo(47.8f, 78.8f, 47f, 80.8f, 47f, 82.9f);
        path.cubicTo(47f, 87.8f, 51f, 91.8f, 55.9f, 91.8f);
        path.cubicTo(60.8f, 91.8f, 64.8f, 87.8f, 64.8f, 82.9f);
        path.cubicTo(64.8f, 78f, 60.8f, 74f, 55.9f, 74f);
        path.cubicTo(55.3f, 74f, 54.7f, 74.1f, 54.1f, 74.2f);
        path.lineTo(38.3f, 48.7f);
        path.lineTo(51.7f, 20.5f);
        path.cubicTo(52.2f, 19.4f, 53.2f, 19f, 54.4f, 19f);
        path.cubicTo(54.4f, 19f, 54.4f, 19f, 54.5f, 19f);
        path.cubicTo(55.7f, 19f, 56.7f, 19.4f, 57.2f, 20.5f);
        path.lineTo(93f, 89.5f);
        path.cubicTo(93.7f, 90.9f, 93.2f, 92.1f, 92.9f, 92.5f);
        path.close();
        path.moveTo(92.9f, 92.5f);
        path.moveTo(55.9f, 80f);
        path.cubicTo(57.5f, 80f, 58.8f, 81.3f, 58.8f, 82.9f);
        path.cubicTo(58.8f, 84.5f, 57.5f, 85.8f, 55.9f, 85.8f);
        path.cubicTo(54.3f, 85.8f, 53f, 84.5f, 53f, 82.9f);
        path.cubicTo(53f, 81.3f, 54.3f, 80f, 55.9f, 80f);
        path.close();
        path.moveTo(55.9f, 80f);
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }
}
