package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Each method builds a new Path and fills it in one drawPath call, so colour, style and
 * antialiasing come only from the Paint passed in. No scaling is done here; the caller must set
 * the canvas matrix so the icon's coordinate box fits the target area.
 */
public abstract class VectorIcons {
    /**
     * Coordinates sit in a 100-unit box with content between 12 and 100, so a caller scaling by
     * width/100 leaves a 12-unit margin only on the top and left.
     */
    public static void drawToggleIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(12.0F, 26.0F);
        path.cubicTo(12.0F, 24.3F, 13.3F, 23.0F, 15.0F, 23.0F);
        path.lineTo(39.0F, 23.0F);
        path.cubicTo(40.7F, 23.0F, 42.0F, 24.3F, 42.0F, 26.0F);
        path.cubicTo(42.0F, 27.7F, 40.7F, 29.0F, 39.0F, 29.0F);
        path.lineTo(15.0F, 29.0F);
        path.cubicTo(13.3F, 29.0F, 12.0F, 27.7F, 12.0F, 26.0F);
        path.close();
        // This moveTo right after close() adds no visible geometry, and the next moveTo replaces
        // it as the start of the following contour. Each shape that follows starts its own
        // contour, so shapes don't join.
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
        // This contour traces the outline of a knob with a stem and bar as one closed loop. The
        // inner arc (57..74, 42..70) runs opposite to the outer ring, which is how the ring is
        // drawn as a band and not as a filled disc.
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
        // The lower knob has the same loop-back construction as the one above: the outer arc of
        // radius 14 around (39,86) is drawn first, then an inner arc of radius 8, giving a ring 6
        // units thick.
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
        // WINDING fills by the sum of contour directions, so overlapping contours traced the same
        // way stay filled. The ring shapes here are single self-reversing outlines, so switching
        // to EVEN_ODD could change which overlaps show.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * This icon uses a different unit system from the 100-unit icons, spanning about 0..1755 in x
     * and -146..1609 in y. Negative y values mean part of the shape lies above the origin, so the
     * caller's transform has to shift as well as scale.
     */
    public static void drawSettingsIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // The first contour is the inner cut-out: a ring with four notches between x 387..1368 and
        // y 241..1222. It must wind opposite to the outer contour below so that WINDING leaves it
        // unfilled. Reversing either point order would fill the hole.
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
        // The outer contour is a body with four square teeth reaching from x 0 to 1755 and y -146
        // to 1609. The teeth are 293 units wide (731..1024 and 585..878), so the same notch width
        // appears on every side.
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
        // The hole appears only because the two contours wind in opposite directions; WINDING by
        // itself doesn't make a hole.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }


    /**
     * This icon uses the same large unit space as the settings icon, reaching y -293 at the handle
     * end, so it needs the same kind of shifting transform.
     */
    public static void drawSearchIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // The inner circle is centred at (804.5, 804.5) with radius 511.5, traced opposite to the
        // outer outline so that it stays empty under WINDING.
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
        // The outer contour is a lens of radius about 804.5 around the same centre, joined to a
        // handle that runs diagonally to a rounded end near (1755, -146). Points 1261,142 and
        // 1467,349 are where the handle meets the lens.
        path.moveTo(1902.0F, -146.0F);
        path.quadTo(1902.0F, -205.0F, 1858.5F, -249.0F);
        path.quadTo(1815.0F, -293.0F, 1755.0F, -293.0F);
        path.quadTo(1693.0F, -293.0F, 1653.0F, -249.0F);
        path.lineTo(1261.0F, 142.0F);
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
     * Three bars sit at y 29, 59 and 89. Each has a knob at a different x position (89, 41, 66),
     * and each knob is a separate inner circle of radius 5 so that it shows as a ring.
     */
    public static void drawSlidersIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(15.0F, 32.0F);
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
        // This small circle winds opposite to the bar-and-knob outline around it, which leaves a
        // hole of radius 5 inside a knob of radius 11.
        path.moveTo(89.0F, 24.0F);
        path.cubicTo(91.8F, 24.0F, 94.0F, 26.2F, 94.0F, 29.0F);
        path.cubicTo(94.0F, 31.8F, 91.8F, 34.0F, 89.0F, 34.0F);
        path.cubicTo(86.2F, 34.0F, 84.0F, 31.8F, 84.0F, 29.0F);
        path.cubicTo(84.0F, 26.2F, 86.2F, 24.0F, 89.0F, 24.0F);
        path.close();
        path.moveTo(89.0F, 24.0F);
        path.moveTo(97.0F, 56.0F);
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
     * This icon is a single contour of three circles of radius about 10.4 joined by two thin
     * links. It has no inner contours, so the circles are drawn filled.
     */
    public static void drawShareIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(72.4F, 66.1F);
        path.cubicTo(70.1F, 66.1F, 68.0F, 66.8F, 66.3F, 68.1F);
        path.lineTo(49.9F, 58.1F);
        path.cubicTo(50.0F, 57.6F, 50.0F, 57.1F, 50.0F, 56.5F);
        path.cubicTo(50.0F, 55.9F, 49.9F, 55.4F, 49.9F, 54.9F);
        path.lineTo(66.3F, 44.9F);
        // The 70.10001 and 78.10001 values are float rounding of 70.1 and 78.1; the difference has
        // no visible effect at any normal scale.
        path.cubicTo(68.0F, 46.1F, 70.10001F, 46.9F, 72.4F, 46.9F);
        path.cubicTo(78.1F, 46.9F, 82.8F, 42.2F, 82.8F, 36.5F);
        path.cubicTo(82.8F, 30.8F, 78.10001F, 26.1F, 72.4F, 26.1F);
        path.cubicTo(66.7F, 26.1F, 62.0F, 30.8F, 62.0F, 36.5F);
        path.cubicTo(62.0F, 37.0F, 62.1F, 37.6F, 62.1F, 38.1F);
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
}
