package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Each method builds a new Path on every call and draws it at once in raw glyph coordinates,
 * roughly 0 to 2400 units, with no scaling or translation of its own; the caller sets the canvas
 * matrix beforehand to fit the target size. Several glyphs reach below y = 0 (tray to -146, bell
 * to -293), so a transform that only scales will clip those parts unless it also shifts them into
 * view.
 */
public abstract class VectorIcons {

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
        // This moveTo and the one after it leave no drawn segment; each new contour starts at the
        // second moveTo, so removing the first does not change the output.
        path.moveTo(1902.0F, 37.0F);
        // The tray body is built from three contours: an upper panel, a lower panel and the outer
        // rounded rectangle from -146 to 1463. The two panels sit inside the rectangle, and the
        // open strip around them depends on their winding direction against it.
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
        // The outer frame is traced last but encloses both panels, which makes the order of
        // contours here irrelevant to the result. Only the direction of each contour decides what
        // gets filled.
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
        // Under WINDING, a hole appears only where an inner contour runs opposite to the one
        // around it, so reversing the point order of any contour turns its cut-out into solid
        // fill. EVEN_ODD would produce holes from nesting alone, regardless of direction.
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
        // The cart is two separate filled contours: a slanted lid spanning y 0 to 731 and a body
        // under it beginning at y 878. The 147-unit strip between them is left unfilled on
        // purpose, so moving either contour changes that spacing.
        path.moveTo(2147.0F, 667.0F);
        path.moveTo(1755.0F, 1061.0F);
        path.lineTo(1755.0F, 878.0F);
        path.lineTo(805.0F, 878.0F);
        path.quadTo(698.0F, 878.0F, 580.0F, 823.5F);
        path.quadTo(462.0F, 769.0F, 392.0F, 687.0F);
        path.lineTo(7.0F, 234.0F);
        // This short step from (7, 234) to (1, 227) joins the slanted edge to the left side at x =
        // 0. Dropping it would run a diagonal straight to (0, 256) and alter the corner.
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
        // The small closed loop of radius about 73 around (1390, -73) is a separate contour
        // beneath the main shape. Because the outer contour reaches down to -293, whether it shows
        // as a hole or as a solid dot depends on its direction relative to the outer one.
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
        // This outer contour reaches from y -293 up to 1755, and the inner contour starting at
        // (1609, 800) lies inside it. The two have to wind in opposite directions so the inside
        // reads as an outline instead of a solid shape.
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
        // The heart is one closed contour, symmetric about x = 1178: the top notch meets the
        // centre line at y 1969 and the point at y 125. Under WINDING a single contour always
        // fills completely, whatever its direction.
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
        // The outer contour copies the filled heart offset +22 in x, so its axis of symmetry sits
        // at x = 1200; for example, the notch lies at (1200, 1969) rather than (1178, 1969). Any
        // change to one icon's outline needs the same change to the other, or the two hearts will
        // no longer match.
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
        // The inner contour forms the cut-out that makes this an outline: edge width is about 250
        // at the sides (22 to 272, 2128 to 2378) and 401 at the bottom point (125 to 526). It has
        // to wind against the outer contour for WINDING to leave it empty.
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
        // Between the lobes the inner edge drops to (1194, 1521) instead of x = 1200, so the
        // hollow sits 6 units off-centre at the notch. This vertex gives the notch its depth,
        // about 448 units below the outer notch at 1969.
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
}
