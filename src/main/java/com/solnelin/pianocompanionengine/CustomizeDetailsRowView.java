/*
 * A list row with up and down buttons and an add-or-remove check box, inflated from
 * customize_details_buttons_layout into this view. Both constructors call initButtons after
 * setting the inflater, because initButtons inflates through it. For each button, initButtons
 * fills a vector path on a 24 dp square bitmap and sets the bitmap as the button image. The two
 * icons share the same circle and differ only in the arrow inside it.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.activity.IconPaths;

import com.solnelin.pianochords.R;

public class CustomizeDetailsRowView extends RelativeLayout {
    public final LayoutInflater inflater;
    public ImageButton upButton;
    public ImageButton downButton;

    public CustomizeDetailsRowView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        initButtons();
    }

    public final void initButtons() {
        View buttons = inflater.inflate(R.layout.customize_details_buttons_layout, this, true);
        upButton = buttons.findViewById(R.id.up);
        downButton = buttons.findViewById(R.id.down);
        CheckBox chk = buttons.findViewById(R.id.addOrRemove);
        // Icon side in pixels for the display density; for example, 24 dp is 72 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        // circled arrow icon of the up button
        Bitmap upBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The path coordinates below span about 0 to 1755 across and -146 to 1609 down, far beyond
        // the bitmap's pixels, so how they land on the bitmap depends on the canvas returned here.
        Canvas upCanvas = IconFactory.createFlippedCanvas(upBitmap, size);
        Paint upPaint = IconFactory.createFillPaint();
        Path upPath = IconPaths.startPath(upPaint, IconFactory.whiteColor, 1467.0F, 732.5F);
        // The first contour is the arrow. Its tip is at (877.5, 1322.5), its shaft runs from x 731
        // to 1024 and reaches down to y 146, and its head wings reach out to x 288 and 1467.
        upPath.quadTo(1467.0F, 763.0F, 1447.0F, 784.0F);
        upPath.lineTo(1033.0F, 1198.0F);
        upPath.lineTo(929.0F, 1302.0F);
        upPath.quadTo(908.0F, 1323.0F, 877.5F, 1322.5F);
        upPath.quadTo(847.0F, 1322.0F, 826.0F, 1302.0F);
        upPath.lineTo(722.0F, 1198.0F);
        upPath.lineTo(309.0F, 784.0F);
        upPath.quadTo(288.0F, 763.0F, 288.0F, 732.5F);
        upPath.quadTo(288.0F, 702.0F, 309.0F, 681.0F);
        upPath.lineTo(413.0F, 577.0F);
        upPath.quadTo(434.0F, 556.0F, 464.5F, 556.5F);
        upPath.quadTo(495.0F, 557.0F, 515.0F, 577.0F);
        upPath.lineTo(731.0F, 793.0F);
        upPath.lineTo(731.0F, 219.0F);
        upPath.quadTo(731.0F, 189.0F, 753.0F, 167.5F);
        upPath.quadTo(775.0F, 146.0F, 805.0F, 146.0F);
        upPath.lineTo(951.0F, 146.0F);
        upPath.quadTo(981.0F, 146.0F, 1002.5F, 168.0F);
        upPath.quadTo(1024.0F, 190.0F, 1024.0F, 219.0F);
        upPath.lineTo(1024.0F, 793.0F);
        upPath.lineTo(1240.0F, 577.0F);
        upPath.quadTo(1262.0F, 555.0F, 1291.5F, 555.0F);
        upPath.quadTo(1321.0F, 555.0F, 1343.0F, 577.0F);
        upPath.lineTo(1447.0F, 681.0F);
        upPath.quadTo(1467.0F, 702.0F, 1467.0F, 732.5F);
        // The second contour is a circle built from twelve quadratic segments around (877.5,
        // 731.5) with radius 877.5, starting and ending at its rightmost point.
        IconPaths.startNextContour(upPath, 1467.0F, 732.5F, 1755.0F, 731.5F);
        upPath.quadTo(1755.0F, 493.0F, 1637.5F, 291.0F);
        upPath.quadTo(1520.0F, 89.0F, 1318.5F, -28.5F);
        upPath.quadTo(1117.0F, -146.0F, 878.0F, -146.0F);
        upPath.quadTo(639.0F, -146.0F, 437.0F, -28.5F);
        upPath.quadTo(235.0F, 89.0F, 117.5F, 291.0F);
        upPath.quadTo(0.0F, 493.0F, 0.0F, 731.5F);
        upPath.quadTo(0.0F, 970.0F, 117.5F, 1172.0F);
        upPath.quadTo(235.0F, 1374.0F, 437.0F, 1491.5F);
        upPath.quadTo(639.0F, 1609.0F, 878.0F, 1609.0F);
        upPath.quadTo(1117.0F, 1609.0F, 1318.5F, 1491.5F);
        upPath.quadTo(1520.0F, 1374.0F, 1637.5F, 1172.0F);
        upPath.quadTo(1755.0F, 970.0F, 1755.0F, 731.5F);
        upPath.close();
        upPath.moveTo(1755.0F, 731.5F);
        // With WINDING fill, the arrow shows as a hole in the disc only if its contour runs
        // opposite to the circle's. Reordering the points of either contour can therefore fill the
        // icon solid.
        upPath.setFillType(Path.FillType.WINDING);
        upCanvas.drawPath(upPath, upPaint);
        upButton.setImageDrawable(IconFactory.toBitmapDrawable(upBitmap));

        // circled arrow icon of the down button
        Bitmap downBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas downCanvas = IconFactory.createFlippedCanvas(downBitmap, size);
        Paint downPaint = IconFactory.createFillPaint();
        Path downPath = IconPaths.startPath(downPaint, IconFactory.whiteColor, 1467.0F, 730.0F);
        // The down arrow mirrors the up arrow about the circle's centre line, y = 731.5. Its tip
        // sits at y 140.5 where the up tip is at 1322.5 (2 × 731.5 − 1322.5), and its shaft runs
        // from y 670 to 1317.
        downPath.quadTo(1467.0F, 761.0F, 1447.0F, 782.0F);
        downPath.lineTo(1343.0F, 886.0F);
        downPath.quadTo(1322.0F, 907.0F, 1291.5F, 906.5F);
        downPath.quadTo(1261.0F, 906.0F, 1240.0F, 886.0F);
        downPath.lineTo(1024.0F, 670.0F);
        downPath.lineTo(1024.0F, 1243.0F);
        downPath.quadTo(1024.0F, 1273.0F, 1002.5F, 1295.0F);
        downPath.quadTo(981.0F, 1317.0F, 951.0F, 1317.0F);
        downPath.lineTo(805.0F, 1317.0F);
        downPath.quadTo(775.0F, 1317.0F, 753.0F, 1295.0F);
        downPath.quadTo(731.0F, 1273.0F, 731.0F, 1243.0F);
        downPath.lineTo(731.0F, 670.0F);
        downPath.lineTo(515.0F, 886.0F);
        downPath.quadTo(493.0F, 908.0F, 463.5F, 907.5F);
        downPath.quadTo(434.0F, 907.0F, 413.0F, 886.0F);
        downPath.lineTo(309.0F, 782.0F);
        downPath.quadTo(288.0F, 761.0F, 288.0F, 730.0F);
        downPath.quadTo(288.0F, 699.0F, 309.0F, 679.0F);
        downPath.lineTo(722.0F, 265.0F);
        downPath.lineTo(826.0F, 161.0F);
        downPath.quadTo(847.0F, 140.0F, 878.0F, 140.5F);
        downPath.quadTo(909.0F, 141.0F, 929.0F, 161.0F);
        downPath.lineTo(1033.0F, 265.0F);
        downPath.lineTo(1447.0F, 679.0F);
        downPath.quadTo(1467.0F, 699.0F, 1467.0F, 730.0F);
        // This circle contour is identical to the one in the up icon.
        IconPaths.startNextContour(downPath, 1467.0F, 730.0F, 1755.0F, 731.5F);
        downPath.quadTo(1755.0F, 493.0F, 1637.5F, 291.0F);
        downPath.quadTo(1520.0F, 89.0F, 1318.5F, -28.5F);
        downPath.quadTo(1117.0F, -146.0F, 878.0F, -146.0F);
        downPath.quadTo(639.0F, -146.0F, 437.0F, -28.5F);
        downPath.quadTo(235.0F, 89.0F, 117.5F, 291.0F);
        downPath.quadTo(0.0F, 493.0F, 0.0F, 731.5F);
        downPath.quadTo(0.0F, 970.0F, 117.5F, 1172.0F);
        downPath.quadTo(235.0F, 1374.0F, 437.0F, 1491.5F);
        downPath.quadTo(639.0F, 1609.0F, 878.0F, 1609.0F);
        downPath.quadTo(1117.0F, 1609.0F, 1318.5F, 1491.5F);
        downPath.quadTo(1520.0F, 1374.0F, 1637.5F, 1172.0F);
        downPath.quadTo(1755.0F, 970.0F, 1755.0F, 731.5F);
        downPath.close();
        downPath.moveTo(1755.0F, 731.5F);
        downPath.setFillType(Path.FillType.WINDING);
        downCanvas.drawPath(downPath, downPaint);
        downButton.setImageDrawable(IconFactory.toBitmapDrawable(downBitmap));

    }

    /**
     * The order matches the three-argument constructor: the inflater must be assigned before
     * initButtons uses it.
     */
    public CustomizeDetailsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initButtons();
    }
}
