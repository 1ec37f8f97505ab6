/*
 * Draws a horizontal diagram of a scale's steps. Each step is a segment between vertical dividers,
 * and its width is proportional to its size in semitones. A circle holding the step number sits in
 * each segment, note names go above each divider and spellings below it. When a segment is wide
 * enough it also gets a centre line with inward ticks at both ends. setScale must run before
 * layout because it loads the intervals and labels and creates one Line per top label.
 * onSizeChanged then derives padding, pixels per semitone, circle radius and number size from the
 * view width. onDraw walks the intervals and accumulates x positions.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.ColorRes;
import com.solnelin.pianocompanionengine.DeviceInfo;
import com.solnelin.pianocompanionengine.Tracker;
import com.solnelin.pianocompanionengine.services.LocalStorage;
import com.solnelin.pianocompanionengine.services.Scale;

import java.util.ArrayList;

public class ScaleIntervalsView extends View {
    private Scale scale;
    /**
     * Step sizes in semitones; their sum, totalInterval, divides the usable width in
     * onSizeChanged.
     */
    private int[] intervals;
    private String[] bottomLabels;
    private String spellings;
    private String noteNames;
    private String[] topLabels;
    private int totalInterval;
    /**
     * One Line per top label, indexed by divider position; divider i sits at the end of interval
     * i-1.
     */
    private ArrayList lines;
    private Rect textBounds;
    private Context context;
    private int height = 0;
    private int width = 0;
    /**
     * Pixels per semitone, so a step of 2 is drawn 2 * intervalWidth wide.
     */
    private float intervalWidth = 0;
    private float circleRadius = 0;

    //padding specifies how much space we should leave between each line
    private float padding = 0;
    /**
     * Measured in drawTick's half-scaled space, so it covers half this many pixels on screen;
     * onDraw also compares it against unscaled segment widths.
     */
    private float tickLength = 20;

    private final Paint labelPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint numberPaint = new Paint();
    private final Paint tickPaint = new Paint();

    /**
     * Multiplies by the display density; for example, 14dp at density 2.0 gives 28px.
     */
    public float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public void setScale(Scale scale) {
        // Switches this view to a software layer through the tracker helper on platforms above API
        // 11.
        if (DeviceInfo.isAboveSdk11())
            Tracker.tracker.applyLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
        this.scale = scale;
        // Intervals, spellings and note names all come from the shared settings store, and note
        // names follow the parallel-notation setting.
        intervals = AppContainer.getInstance().getSettingsStore().getIntervals(this.scale);
        totalInterval = sumIntervals(intervals);
        spellings = AppContainer.getInstance().getSettingsStore().formatNotes(this.scale);
        bottomLabels = splitList(spellings);
        noteNames = AppContainer.getInstance().getSettingsStore().formatAccidentals(this.scale, AppSettings.getInstance().getParallelNotation());
        topLabels = splitList(noteNames);
        lines = new ArrayList();
        textBounds = new Rect();
        // onDraw asks for divider indices 0 to intervals.length, so a scale with N intervals and
        // N+1 top labels has exactly enough lines.
        for (int i = 0; i < topLabels.length; i++) {
            lines.add(new Line(context));
        }

        // labelPaint also draws the circles and dividers, and drawLabels resizes its text for each
        // label.
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(getColor(ColorRes.intervalLine));
        labelPaint.setStrokeWidth(dpToPx(2));
        labelPaint.setTextSize(dpToPx(14));

        linePaint.setAntiAlias(true);
        linePaint.setColor(getColor(ColorRes.intervalLine));
        linePaint.setStrokeWidth(dpToPx(3));

        numberPaint.setAntiAlias(true);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(getColor(ColorRes.intervalNumber));
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numberPaint.setTextSize(dpToPx(14));

        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(dpToPx(6));
        tickPaint.setColor(getColor(ColorRes.intervalLine));
    }


    public ScaleIntervalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScaleIntervalsView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.context = context;
    }

    /**
     * Trims only the outer whitespace before splitting on commas, so "C, D, E" gives "C", " D", "
     * E"; drawLabels trims each item.
     */
    private String[] splitList(String list) {
        return list.trim().split(",");
    }

    private int getColor(int id)
    {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * For example, {2,2,1,2,2,2,1} sums to 12.
     */
    private int sumIntervals(int[] intervals){
        int sum = 0;
        for (int interval : intervals) {
            sum = sum + interval;
        }
        return sum;
    }

    /**
     * Runs under a half scale, so x is a doubled screen coordinate and callers pass positions
     * times 2. The translate by height/2 plus the line's own centre offset lands at height/2 on
     * screen. true draws a '>' whose point lies tickLength to the right of x, and false mirrors it
     * to the left.
     */
    private void drawTick(Canvas canvas, boolean tick, float x){
        canvas.save();
        float center = height/2;
        float tickLength = dpToPx(2);
        canvas.scale(0.5f,0.5f);
        canvas.translate(x,height/2);
        if (tick) {
            canvas.drawLine(0, center - center / 4.5f + tickLength, this.tickLength, center + tickLength, tickPaint);
            canvas.drawLine(0, center + center / 4.5f - tickLength, this.tickLength, center - tickLength, tickPaint);
        }
        else{
            canvas.drawLine(0, center - center / 4.5f + tickLength, -this.tickLength, center + tickLength, tickPaint);
            canvas.drawLine(0, center + center / 4.5f - tickLength, -this.tickLength, center - tickLength, tickPaint);
        }
        canvas.restore();
    }

    /**
     * An index past the lines list is reported as an analytics event with scale id, degrees, index
     * and list size, and the divider is skipped instead of throwing.
     */
    private void drawIntervalLine(Canvas canvas, int index, float x){
        if(index > lines.size() - 1) {
            Bundle bundle = new Bundle();
            if (scale != null){
                bundle.putInt("scale_id", scale.getGroupId());
                bundle.putString("degrees", LocalStorage.intervalsToString(scale.getAllAccidentalPositions()));
            }
            bundle.putInt("index", index);
            bundle.putInt("lines", lines.size());
            Analytics.getInstance().trackScreenEvent(this, "scale_intervals_draw_error", bundle);
            return;
        }
        ((Line) lines.get(index)).setPoints(x, height/4, height - height/4, labelPaint);
        ((Line) lines.get(index)).draw(canvas);
        ((Line) lines.get(index)).setTag(index);
    }

    /**
     * x positions are relative to the canvas translated in onDraw. Labels are centred on
     * labelLeftX because labelPaint aligns to centre.
     */
    private void drawLabels(Canvas canvas, int index, float labelCenterX, float labelLeftX, boolean drawNumber){
        if(drawNumber)
            canvas.drawText(String.valueOf(intervals[index]), labelCenterX, height/2 - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
        if (bottomLabels != null && index < bottomLabels.length) {
            labelPaint.setTextSize(labelTextSize(bottomLabels[index].trim()));
            // Bottom labels sit on a baseline at 11/12 of the height, and top labels at 1/6.
            canvas.drawText(bottomLabels[index].trim(), labelLeftX, height - height / 12, labelPaint);
        }
        if (topLabels != null && index < topLabels.length) {
            labelPaint.setTextSize(labelTextSize(topLabels[index].trim()));
            canvas.drawText(topLabels[index].trim(), labelLeftX, height / 6, labelPaint);
        }
    }

    /**
     * One character gives 18 - 2.75 = 15.25dp and two give 12.5dp. The factor drops at three
     * characters, giving 12.75dp, so three-character labels are not smaller than two-character
     * ones; four characters give 11dp.
     */
    private float labelTextSize(String sign){
        float growingFactor = sign.length() > 2 ? 1.75f : 2.75f;
        return dpToPx(18 - sign.length()*growingFactor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Lines is null until setScale runs; an empty list is reported to analytics and
            // nothing is drawn.
            if (lines == null || lines.size() == 0) {
                Analytics.getInstance().trackScreen(this, "empty_lines_list_" + (scale != null ? scale.getGroupId() : ""));
                return;
            }

            canvas.save();
            // onSizeChanged reserves four paddings of width, and this shifts the diagram right by
            // half of that.
            canvas.translate(padding * 2, 0);
            float step = 0;
            float xStep = 0;
            // start of the following interval, advanced only while a next interval exists
            float nextStart = 0;
            // The first segment is drawn before the loop, with divider 0 at x 0 and its circle at
            // the segment midpoint.
            drawIntervalLine(canvas, 0, 0);
            int[] intervals = this.intervals;
            canvas.drawCircle(intervals[0] * intervalWidth / 2, height / 2, circleRadius, labelPaint);
            // Ticks and the centre line appear only when half the segment, less padding and half
            // the circle radius, exceeds tickLength.
            if ((intervals[0] * intervalWidth - padding - padding) / 2 - circleRadius / 2 > tickLength) {
                drawTick(canvas, true, intervals[0] * intervalWidth * 2 - padding * 2 - tickLength);
                drawTick(canvas, false, padding * 2 + tickLength);
                canvas.drawLine(padding, height / 2, intervals[0] * intervalWidth - padding, height / 2, linePaint);
            }
            drawLabels(canvas, 0, intervals[0] * intervalWidth / 2, 0, true);
            // step is the start of interval i, and xStep is its end, where divider i+1 goes. With
            // intervals {2,1} and intervalWidth 50: when i=0, xStep=100 and the circle sits at
            // (50+100+100)/2=125, the middle of 100..150; when i=1, xStep=150 and the last divider
            // goes at 150.
            for (int i = 0; i < intervals.length; i++) {
                if (i > 0)
                    step += intervals[i - 1] * intervalWidth;
                xStep = intervals[i] * intervalWidth + step;
                int next = i + 1;
                drawIntervalLine(canvas, next, xStep);
                if(i < intervals.length - 1){
                    // nextStart becomes the start of interval i+1, which equals xStep.
                    nextStart += intervals[i] * intervalWidth;
                    canvas.drawCircle((intervals[next] * intervalWidth + nextStart + xStep)/2, height/2, circleRadius, labelPaint);
                    if ((intervals[next] * intervalWidth + nextStart - padding - (xStep + padding))/2 - circleRadius / 2 > tickLength) {
                        drawTick(canvas, true, (intervals[next] * intervalWidth + nextStart - padding) * 2 - tickLength);
                        drawTick(canvas, false, (xStep + padding) * 2 + tickLength);
                        canvas.drawLine(xStep + padding, height / 2, intervals[next] * intervalWidth + nextStart - padding, height / 2, linePaint);
                    }
                }
                boolean hasNext = i < intervals.length - 1 ? true : false;
                // On the last pass there is no next interval, so the final divider gets its labels
                // without a number, and centerIndex keeps the array index in range.
                int centerIndex = hasNext ? next : i;
                drawLabels(canvas, next, (intervals[centerIndex] * intervalWidth + nextStart + xStep)/2, xStep, hasNext);
            }
            canvas.restore();
        }catch (Exception e){
            Analytics.getInstance().logError("scaleinterval:" + scale.getGroupId() + " " + LocalStorage.intervalsToString(scale.getAllAccidentalPositions()), e, false);
        }
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh){
        width = w;
        height = h;
        // padding is half the width of the first top label, measured at labelPaint's current text
        // size; this needs setScale to have run.
        labelPaint.getTextBounds(String.valueOf(topLabels[0]), 0, topLabels[0].length(), textBounds);
        padding = textBounds.width() / 2;
        // For example, width 1000, padding 20 and 12 semitones give 920 / 12 ≈ 76.7px per
        // semitone.
        intervalWidth = (width - padding * 4) / totalInterval;
        float dpWidth = width / getContext().getResources().getDisplayMetrics().density;
        // factor is 0 at 400dp or less and 1 at 900dp or more; at 650dp it is 0.5, giving a 13dp
        // radius and 15.5dp numbers.
        float factor = Math.max(0, Math.min(1, (dpWidth - 400) / 500));
        circleRadius = dpToPx(10 + 6 * factor);
        numberPaint.setTextSize(dpToPx(13 + 5 * factor));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            for(int i = 0; i < lines.size(); i++){
                if (event.getX() >= ((Line) lines.get(i)).getStartX() && event.getX() <= (((Line) lines.get(i)).getStartX() + labelPaint.getStrokeWidth())){
                }
            }
            // Returning true for ACTION_DOWN lets the view receive the rest of the gesture; other
            // actions return false.
            return true;
        }
        return false;
    }


}
