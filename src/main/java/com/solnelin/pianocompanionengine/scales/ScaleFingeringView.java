/*
 * Shows one fingering number inside a coloured circle or square. setFingering inflates the item
 * layout into this view and picks the shape. It fills the shape with the chromatic colour for the
 * number and sets the text and outline colours. Each call inflates another copy of the layout.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Semitone;

import app.piano.ui.SemitoneColors;

public class ScaleFingeringView extends RelativeLayout {

	public final LayoutInflater inflater;
	public TextView numberText;
	public ImageView fingeringImage;
	public String number;
	public boolean isSquare;
	
	public ScaleFingeringView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		
	}

	public final void setFingering(String fingering, boolean isSquare) {
		this.isSquare = isSquare;
		this.number = fingering;
		View item = inflater.inflate(R.layout.scale_fingering_view, this, true);
		numberText = (TextView) item.findViewById(R.id.number);
		fingeringImage = (ImageView) item.findViewById(R.id.fingering);
		
		fingeringImage.setBackgroundResource(isSquare ? R.drawable.square : R.drawable.circle);
		
		// The background is cast to GradientDrawable, so both the square and circle drawables must
		// be gradient shapes.
		GradientDrawable gradientDrawable = (GradientDrawable) fingeringImage.getBackground();

		// The number must parse as an integer. It is 1-based and wraps every 12, so "13" gets the
		// same colour as "1". Example: "3" takes chromaticColors[2].
		gradientDrawable.setColor(SemitoneColors.chromaticColors[(Integer.valueOf(this.number) - 1) % 12]);

		// When the number equals Semitone.EFlat's value, the text and the 2-pixel outline use
		// pc_on_amber; otherwise they use strokeAndTextColorWhite.
		if (Integer.valueOf(this.number).intValue() == Semitone.EFlat.getValue()) {
			this.numberText.setTextColor(getResources().getColor(R.color.pc_on_amber));
			gradientDrawable.setStroke(2, getResources().getColor(R.color.pc_on_amber));
		} else {
			numberText.setTextColor(getResources().getColor(R.color.strokeAndTextColorWhite));
			gradientDrawable.setStroke(2, getResources().getColor(R.color.strokeAndTextColorWhite));
		}
		
		
		numberText.setText(number);
		
	}

	public ScaleFingeringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}
}
