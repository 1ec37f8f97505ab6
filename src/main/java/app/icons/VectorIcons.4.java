package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

// Static helpers that build and draw vector icon paths on a canvas.
public abstract class VectorIcons {

    /**
     * Draws an antenna icon: a mast with two pairs of arcs on each side.
     *
     * @param canvas canvas to draw on
     * @param paint  paint used for the path
     */
    public static void drawRingIcon(Canvas canvas, Paint paint) {
        // Coordinates are in fixed icon units, roughly -100..2500 on both axes, and nothing here
        // scales them, so the caller must scale or translate the canvas to fit the target size.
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
        // The moveTo after close() only starts an empty contour, and the next moveTo replaces it,
        // so it has no effect on the drawn shape.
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

        // WINDING only matters where contours overlap. The five pieces here are disjoint, so
        // EVEN_ODD would draw the same result.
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
        // Coordinates run from about -146 to 1909, and the caller is expected to fit them to the
        // canvas.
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
        // Coordinates span 0..2048 horizontally and -146..1609 vertically.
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
        // The notch from x 768 to 1280 leaves room for the clasp. The clasp, from x 878 to 1170,
        // is a separate contour inside the notch and does not touch this outline.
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
        // Coordinates span 0..2300 on both axes, and the caller scales the canvas to the wanted
        // size.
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

}
