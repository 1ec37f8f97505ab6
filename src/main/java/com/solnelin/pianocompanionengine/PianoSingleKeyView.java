/*
 * One piano key drawn from an inflated layout: a key image, a note-name circle and left and right
 * fingering views. The helper methods convert dp to pixels and position child views by rewriting
 * their FrameLayout parameters. Those children must therefore sit in a FrameLayout, or the casts
 * throw ClassCastException.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.util.AttributeSet;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.scales.ScaleFingeringView;

public class PianoSingleKeyView extends RelativeLayout {

    public final ImageView keyImage;
    public final CircleWithNoteNameView noteView;
    public final ScaleFingeringView rightScaleView;
    public final ScaleFingeringView leftScaleView;
    public boolean largeMode;
    public boolean isBlackKey;

    public PianoSingleKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed left-to-right so margins and the left/right fingering views do not mirror in
        // right-to-left locales.
        setLayoutDirection(LayoutDirection.LTR);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.piano_single_key_layout, this, true);

        keyImage = view.findViewById(R.id.key);
        noteView = view.findViewById(R.id.note);
        rightScaleView = view.findViewById(R.id.rscale);
        leftScaleView = view.findViewById(R.id.lscale);
    }

    /**
     * Scales by the display density and truncates; for example, 17 dp at density 2.0 gives 34 px.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Makes the view a 17 by 17 dp square, centred horizontally, with a top margin of y dp.
     */
    public final void layoutFingeringView(ScaleFingeringView fingeringView, int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fingeringView.getLayoutParams();
        params.width = dpToPx(17);
        params.height = dpToPx(17);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0,dpToPx(y),0,0);
        fingeringView.setLayoutParams(params);
    }

    /**
     * Sets the left and right margins both to x dp and the top margin to y dp; with NO_GRAVITY the
     * margins place the view from the top-left corner.
     */
    public final void layoutCenteredView(int x, int y, View view){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.NO_GRAVITY;
        params.setMargins(dpToPx(x),dpToPx(y),dpToPx(x),0);
        view.setLayoutParams(params);
    }

    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
        // The scale type becomes CENTER whatever the mode; only the sound-effects flag follows
        // largeMode.
        keyImage.setScaleType(ImageView.ScaleType.CENTER);
        keyImage.setSoundEffectsEnabled(largeMode);
    }

}
