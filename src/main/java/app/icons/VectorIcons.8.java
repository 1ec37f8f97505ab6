package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Static drawing helpers. Each method builds a new Path on every call, fills it with the caller's
 * Paint and changes neither the Paint nor the Canvas. The coordinates are raw path units, not
 * pixels, so the caller must scale and translate the Canvas first. The shop icon spans about
 * 0..100 units. The others span about 0..2100 units, and some reach negative y, for example -146
 * or -293, so the translation must allow for content above y = 0.
 */
public abstract class VectorIcons {

    /**
     * Draws a filled circle with a rounded bar cut out of it. The hole comes from the WINDING
     * fill, not from a separate draw.
     */
    public static void drawRectInCircle(Canvas canvas, Paint paint) {
        // The bar is traced clockwise with y pointing down: right edge downward, then the bottom
        // edge leftward. The circle is traced the other way. Their winding numbers cancel inside
        // the bar, so it shows as a hole. Reversing either contour would fill the bar solid.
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
        // A moveTo with no following segment adds nothing to the fill. Only the later moveTo
        // starts the circle.
        p.moveTo(1390, 658);
        // The circle is centred at (877.5, 731.5) with a radius of about 877.5, so x runs 0..1755
        // and y runs -146..1609. It is made from eight quadratic segments.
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

    /**
     * Draws a single four-way arrow outline as one contour, so the fill type does not change the
     * result. The shape spans x 0..2048 and y -293..1756. The shaft edges at 878 and 1170 are
     * symmetric about 1024 horizontally.
     */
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

    /**
     * Draws a folded-map shape as one self-touching contour. The two elliptical ends are the tops
     * of the long panels, and the straight runs join them.
     */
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

    /**
     * Draws a checkmark as one closed contour. The rounded corners come from quadratic segments
     * about 32 units deep. The inner corner at (817, 591) is the vertex where the two strokes
     * meet.
     */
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

    /**
     * Draws the shop icon in a 100-unit box with five contours. The outer rounded rectangle is
     * traced counter-clockwise with y pointing down.
     */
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
        // A moveTo with no segments after it adds nothing. Only the following moveTo starts the
        // next contour.
        p.moveTo(90.8f, 12.0f);
        // The upper-left panel runs clockwise, against the outer rectangle, so under WINDING it is
        // cut out as a hole.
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
        // The lower panel also runs clockwise and is cut out. Its top edge dips down into seven
        // tabs, 5 or 6 units wide and reaching y = 89, so the tabs stay filled between the holes.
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
        // The upper-right panel runs clockwise, so it is another hole. Its curved edge follows the
        // diagonal of the upper-left panel with a gap of about 6 units between them.
        p.moveTo(85.8f, 49.1f);
        p.lineTo(54.8f, 33.9f);
        p.cubicTo(48.4f, 30.8f, 44.2f, 25.0f, 43.2f, 18.0f);
        p.lineTo(90.7f, 18.0f);
        p.cubicTo(92.5f, 18.0f, 94.0f, 19.5f, 94.0f, 21.3f);
        p.lineTo(94.0f, 55.7f);
        p.cubicTo(92.0f, 52.9f, 89.0f, 50.7f, 85.8f, 49.1f);
        p.close();
        p.moveTo(85.8f, 49.1f);
        // The small bar is traced counter-clockwise, the same way as the outer rectangle. It lies
        // inside the upper-left hole, so its winding is non-zero and it draws as a filled bar.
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
        // The shape spans x 500..2103 and y 350..2050. Its tip at y = 1200 is centred between
        // those y bounds.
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

    /**
     * Draws the same circle as drawRectInCircle, with a plus sign cut out of it. The plus is
     * traced clockwise against the counter-clockwise circle, so WINDING leaves it as a hole.
     * Changing the direction of either contour would fill the plus.
     */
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
        // This is the same circle as in drawRectInCircle. Keep the two in step if the outline
        // changes.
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

}
