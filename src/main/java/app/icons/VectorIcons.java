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
        // The coordinates are in raw design units, not pixels, so the caller must scale and
        // translate the canvas before calling. This icon spans x 0 to 1755 and y -146 to 1609.
        // Because the range includes negative y, part of it lands above the origin unless it is
        // offset.
        Path save = new Path();
        save.moveTo(439, 0);
        save.lineTo(1317, 0);
        save.lineTo(1317, 439);
        save.lineTo(439, 439);
        save.lineTo(439, 0);
        save.close();
        // Each contour ends with a moveTo back to its start, followed at once by a moveTo to the
        // next start. Only the second one begins the next contour, so the first draws nothing.
        // Removing it leaves the output unchanged.
        save.moveTo(439, 0);
        // The contours are drawn in a fixed order: the top rectangle, the body with the notch, the
        // small rounded rectangle, then the outer rounded border. Under WINDING, any inner region
        // shows as a hole only if its contour runs in the opposite direction to the enclosing one.
        // Reversing a contour's point order can therefore fill in a cut-out.
        save.moveTo(1463, 0);
        save.lineTo(1609, 0);
        save.lineTo(1609, 1024);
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
        save.lineTo(1678, 1211);
        save.quadTo(1710, 1179, 1732.5f, 1124.5f);
        save.quadTo(1755, 1070, 1755, 1024);
        save.close();
        save.moveTo(1755, 1024);
        // WINDING is set explicitly, so holes depend on contour direction rather than on even-odd
        // overlap. Switching to EVEN_ODD would change which overlapping regions are left empty.
        save.setFillType(Path.FillType.WINDING);
        // The Paint decides between fill and stroke. With a stroke style, every contour is
        // outlined, and the hole logic above no longer applies.
        canvas.drawPath(save, paint);
    }

    /**
     * Draws the close icon on the provided canvas with the specified Paint object.
     *
     * @param canvas The Canvas object to draw the close icon on.
     * @param paint  The Paint object to define the icon's style, color, and other attributes.
     */
    public static void drawCloseIcon(Canvas canvas, Paint paint) {
        // This is one closed outline of an X shape in design units: x 126 to 1483, y -21 to 1337.
        // The centre crossing lies at about (805, 658). The four arms meet there through straight
        // edges, and each arm ends in a quadratic rounded cap.
        Path close = new Path();
        close.moveTo(1483, 244.5f);
        close.quadTo(1483, 199, 1451, 167);
        close.lineTo(1296, 11);
        close.quadTo(1264, -21, 1218.5f, -21);
        close.quadTo(1173, -21, 1141, 11);
        // This line and the next are the notch edges meeting at (805, 347), where the top two arms
        // join. The matching side notches are at (494, 658) and (1115, 658).
        close.lineTo(805, 347);
        close.lineTo(469, 11);
        close.quadTo(437, -21, 391, -21);
        close.quadTo(345, -21, 313, 11);
        close.lineTo(158, 167);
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
        // There are two separate arrow contours in a box of about 700 to 1700 by 0 to 2400. One
        // arrow points down, with its tip near y 2379, and one points up, with its tip near y 22.
        // They are not connected, so each can be edited without affecting the other.
        Path verticalArrows = new Path();
        verticalArrows.moveTo(1050, 1401);
        verticalArrows.quadTo(1036, 1401, 1024.5f, 1407.5f);
        verticalArrows.quadTo(1013, 1414, 1006.5f, 1425.5f);
        verticalArrows.quadTo(1000, 1437, 1000, 1451);
        verticalArrows.lineTo(1000, 1901);
        verticalArrows.lineTo(737, 1901);
        verticalArrows.quadTo(724, 1901, 724, 1908);
        verticalArrows.quadTo(724, 1913, 729, 1919);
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
        // The up arrow mirrors the down arrow about y = 1200. For example, the down shaft runs
        // from 1401 to 1901 and the up shaft runs from 500 to 1000. A change to one should be
        // mirrored in the other to keep the pair symmetric.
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
        // This is the vertical arrows drawn rotated to horizontal in the same box of about 2400
        // units. The left arrow's tip is near x 21 and the right arrow's tip is near x 2378. Both
        // are centred on y = 1200.
        Path horizontalArrows = new Path();
        horizontalArrows.moveTo(481, 729);
        horizontalArrows.lineTo(28, 1182);
        horizontalArrows.quadTo(21, 1190, 21, 1200);
        horizontalArrows.quadTo(21, 1210, 28, 1218);
        horizontalArrows.lineTo(481, 1671);
        horizontalArrows.quadTo(487, 1676, 492, 1676);
        horizontalArrows.quadTo(499, 1676, 499, 1663);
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
        // Each circle is approximated by eight quadratic segments, one per 45 degree arc, around
        // the centre (1200, 1200). The radii are 980, 731 and 380, and every radius change has to
        // move all of that circle's control points.
        Path circleTarget = new Path();
        // The outer circle runs left, then bottom, then right, then top. The middle and inner
        // circles both run left, then top, then right, then bottom, which is the opposite
        // direction. With WINDING, the band between the middle and inner circles sums to zero and
        // is left empty. The inner disk sums to nonzero and is filled. This gives an outer ring
        // plus a centre dot.
        circleTarget.moveTo(220, 1200);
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
        // This circle is not fully regular. Its left half uses 199 unit offsets, while its right
        // half uses offsets of 149 and 98. The curvature therefore differs slightly from side to
        // side, but it is still closed at (469, 1200).
        circleTarget.moveTo(469, 1200);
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
}
