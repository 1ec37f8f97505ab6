package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Векторные иконки, рисуемые контурами на Canvas.
 */
public abstract class VectorIcons {

    /**
     * Draws two filled outlines in a box of about 12..100 on both axes. Bars are 6 units thick
     * with rounded ends of radius 3. For example, the bar end from (97, 84) to (97, 90) bulges out
     * to x = 100.
     */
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
        // These curves trace a ring around the centre (75, 57) with an inner radius of 8 (y from
        // 49 to 65). The outer edge, from 43 to 71, gives a radius of 14.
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
        // close() ends the first outline. The following moveTo starts a separate subpath, so the
        // short bar below does not join it.
        path.close();
        path.moveTo(89f, 60f);
        // This is a separate rounded bar spanning x 12..40 at y 24..30. It is its own subpath and
        // does not overlap the first outline.
        path.moveTo(15f, 30f);
        path.lineTo(37f, 30f);
        path.cubicTo(38.7f, 30f, 40f, 28.7f, 40f, 27f);
        path.cubicTo(40f, 25.3f, 38.7f, 24f, 37f, 24f);
        path.lineTo(15f, 24f);
        path.cubicTo(13.3f, 24f, 12f, 25.3f, 12f, 27f);
        path.cubicTo(12f, 28.7f, 13.3f, 30f, 15f, 30f);
        path.close();
        path.moveTo(15f, 30f);
        // Under WINDING, regions where subpaths overlap with the same direction stay filled. The
        // fill type only matters when the Paint style fills.
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    /**
     * Uses the same 12..100 design box and 6-unit rounded bars as drawLetterIcon. The bars at y
     * 23..29 and 53..59 are independent subpaths.
     */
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
        // The long outline contains open ring shapes around (55, 56) and (55, 86). Their inner
        // radius is 8 and their outer edge reaches radius 14.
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
        // This curve has all its points on y = 89, so it acts as a short straight step from x 68.7
        // to 69.
        path.cubicTo(68.8f, 89f, 68.89999f, 89f, 69f, 89f);
        path.lineTo(97f, 89f);
        path.cubicTo(98.7f, 89f, 100f, 87.7f, 100f, 86f);
        path.cubicTo(100f, 84.3f, 98.7f, 83f, 97f, 83f);
        path.close();
        path.moveTo(97f, 83f);
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    /**
     * Uses a much larger coordinate space than the other icons: x 0..1755 and y -146..1609. The
     * circle extends above y = 0, so the caller's transform must account for the negative offset.
     */
    public static void drawArrowUpIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        // The arrow outline runs right, down, left, then up on screen. That direction is opposite
        // to the circle drawn after it.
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
        // The disc is centred on (877.5, 731.5) with a radius of 877.5, built from twelve
        // quadratic segments. Its direction runs opposite to the arrow's.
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
        // Because the two subpaths wind in opposite directions, WINDING leaves the arrow as a hole
        // cut out of the filled disc. If either subpath were reversed, the arrow would be filled
        // in solid.
        path.setFillType(android.graphics.Path.FillType.WINDING);
        c.drawPath(path, p);
    }

    /**
     * This is the up arrow mirrored vertically around y ≈ 732. Its circle is identical to the one
     * in drawArrowUpIcon.
     */
    public static void drawArrowDownIcon(Canvas c, Paint p) {
        android.graphics.Path path = new android.graphics.Path();
        // The arrow again winds opposite to the circle. That is what keeps it cut out of the disc
        // under WINDING.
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
}
