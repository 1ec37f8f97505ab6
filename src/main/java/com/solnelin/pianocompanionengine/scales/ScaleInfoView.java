/*
 * A frame that inflates the scale_info layout into itself once its own XML inflation finishes. It
 * uses the host Activity's inflater, so its context must be an Activity.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AppContainer;

public class ScaleInfoView extends FrameLayout {
	
	public ScaleInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppContainer.INSTANCE.getClass();

	}
	
	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.scale_info, this);
	}
}
