package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.DisplayConstants;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.services.Scale;

/**
 * Row holding an edit button, built from the custom_chord_options_row layout.
 */
public class CustomScaleOptionsRowView extends RelativeLayout {
	public final LayoutInflater inflater;

	public ImageButton editButton;

	public AddCustomScaleDialog item;
	
	public ScaleListItem symbolStyle;

	public Scale scale;
	public BaseActivity activity;
	
	public CustomScaleOptionsRowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public final void initViews() {
		// attachToRoot is true, so the returned view is this layout and the edit button is looked
		// up inside it.
		View view = inflater.inflate(R.layout.custom_chord_options_row,
				this, true);
		
		editButton = (ImageButton) view.findViewById(R.id.edit);
		Context context = getContext();
		editButton.setImageDrawable(DisplayConstants.editIcon(ProGate.dpToPx(context, 24.0F)));
	}

	public CustomScaleOptionsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
		
	}
	
	
	@Override
	public final void onDetachedFromWindow() {
		// Clears the dialog's listener2 and drops the dialog on detach, so it no longer calls back
		// into this row.
		if (item != null) {
			item.listener2 = null;
			item = null;
		}
		
		super.onDetachedFromWindow();
	}
	
}
