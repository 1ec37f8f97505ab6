package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/*
 * Static helpers that draw vector icons onto a canvas with a given paint.
 */
public abstract class VectorIcons {

    /**
     * Draws in raw path units and never scales or translates: the shapes span about -146 to 1755
     * on each axis, so the caller must scale the canvas before calling or most of the icon falls
     * outside a normal view.
     */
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
        // The repeated moveTo right after close() starts no new contour; the following moveTo
        // overrides it, so these pairs can be dropped without changing what is drawn.
        path.moveTo(1024f, 183f);
        // This outline is drawn with the same turning direction as the rounded rectangle above, so
        // under WINDING fill both are solid shapes, not holes.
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
        // The outer ring spans 0 to 1755 across and -146 to 1609 down, centred on (877.5, 731.5).
        // Each arc runs clockwise on screen, while the two inner shapes run counter-clockwise, so
        // their winding numbers cancel and they show as cut-outs.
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
        // With WINDING fill, an inner contour is a hole only when it turns against the contour
        // around it. Reversing the point order of any single contour turns a cut-out into a filled
        // area or back.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, paint);
    }

    /**
     * Uses roughly a 0 to 100 coordinate box, a different scale from drawPhoneIcon, so the two
     * icons need separate canvas scaling to match in size.
     */
    public static void drawWarningIcon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // The three rounded bars are each 6 units tall at y 39, 51 and 63; the third runs only
        // from x 53 to 63, so it is 4 units shorter than the first two.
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
        // This contour is the outer triangle together with the line that bends out to its left.
        // The contour that starts at (92.9, 92.5) runs inside it and, under WINDING, cuts the
        // interior back out so only a thick outline remains.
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
        // The lineTo back to the same point adds a zero-length segment and does not change the
        // fill.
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
        // The inner border is about 6 units in from the outer edge; for example the base at y 94
        // sits against the outer base at y 99.9.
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
        // This small circle of radius 2.9 sits inside the ring of radius 8.9 around (55.9, 82.9),
        // so the circle is drawn only if its winding does not cancel the area around it.
        path.moveTo(55.9f, 80f);
        path.cubicTo(57.5f, 80f, 58.8f, 81.3f, 58.8f, 82.9f);
        path.cubicTo(58.8f, 84.5f, 57.5f, 85.8f, 55.9f, 85.8f);
        path.cubicTo(54.3f, 85.8f, 53f, 84.5f, 53f, 82.9f);
        path.cubicTo(53f, 81.3f, 54.3f, 80f, 55.9f, 80f);
        path.close();
        path.moveTo(55.9f, 80f);
        path.setFillType(Path.FillType.WINDING);
        // All contours are filled in one drawPath call, so the paint's style and colour apply to
        // the whole icon at once.
        canvas.drawPath(path, paint);
    }
}
