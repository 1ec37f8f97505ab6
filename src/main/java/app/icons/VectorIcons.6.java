package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

// Static drawing methods that paint vector icon shapes onto a canvas.
public abstract class VectorIcons {

    /**
     * Paints the gear outline and its inner pieces as one path. The outer contour is a closed
     * curve through (56, 8.4) and (56, 105.0), centred near (56, 56.7).
     */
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
        // A moveTo right after close() is overridden by the next moveTo. Only the last of two
        // consecutive moveTo calls sets where the next contour starts.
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
        // Under WINDING, a region is filled when its nonzero winding count is not zero. Whether an
        // inner contour shows as a hole depends on its direction relative to the outer contour, so
        // reversing the point order of any contour can change what gets filled.
        path.setFillType(Path.FillType.WINDING);
        // The paint's style decides whether the path is filled or stroked.
        canvas.drawPath(path, paint);
    }

    /**
     * Paints the pin shape from two contours, an outer closed outline and an inner shape starting
     * at (702.5, 509.5).
     */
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
        // The inner contour reaches y = -100, above the origin, so the canvas transform must leave
        // room above y = 0 or this part is clipped.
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

    /**
     * Paints two near-circular contours centred at (1200, 1200) and a polygon inside them. The
     * outer contour has radius 1225 (from -25 to 2425) and the inner one radius 900 (from 300 to
     * 2100).
     */
    public static void drawHome(Canvas canvas, Paint paint) {
        Path path = new Path();
        // The outer contour starts at x = -25, so it extends 25 units past the origin on the left
        // and top.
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
        // This contour runs from (300, 1200) towards smaller y, which is opposite to the outer
        // contour, since that one leaves (-25, 1200) towards larger y. With WINDING fill, the ring
        // between the two contours then gets winding count ±1 and is filled, while the inner disc
        // gets 0 and stays empty. Reversing either contour would fill the disc.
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
        // This polygon lies inside the empty inner disc, so it is filled again on its own.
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

    /**
     * Paints five contours, including a rounded frame from (0, 0) to (1609, 1609) and two shapes
     * that extend past the frame up to x = 2039.
     */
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
        // This is the rounded frame. The outer edge has corner radius 329 and the inner edge
        // starts 146 units in. The gap near (1463..1609, 473..571) and the cut near (1331..1434,
        // 1456..1581) leave openings where the frame is not closed.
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
        // close() joins (731, 622) back to (1499, 1390), and that edge forms the long diagonal
        // side of this contour.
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

    /**
     * Paints two polygons made of straight lines, plus one curved corner at (145, 1283).
     */
    public static void drawSend(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(0.0f, 200.0f);
        path.lineTo(0.0f, 600.0f);
        path.lineTo(100.0f, 900.0f);
        path.lineTo(100.0f, 1200.0f);
        path.quadTo(100.0f, 1254.0f, 145.0f, 1283.0f);
        path.lineTo(263.0f, 1363.0f);
        // This vertex sits at x = -31, and the contour also reaches x = 2531, so the drawn width
        // is 2562 units starting left of the origin.
        path.lineTo(-31.0f, 1493.0f);
        path.lineTo(1250.0f, 2059.0f);
        path.lineTo(2531.0f, 1493.0f);
        path.lineTo(1250.0f, 927.0f);
        path.lineTo(480.0f, 1267.0f);
        path.lineTo(300.0f, 1146.0f);
        path.lineTo(300.0f, 900.0f);
        path.lineTo(400.0f, 600.0f);
        path.lineTo(400.0f, 200.0f);
        // close() joins (200, 398) back to the start point (0, 200).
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
}
