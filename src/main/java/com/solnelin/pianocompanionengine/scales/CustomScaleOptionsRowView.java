/*
 * A list row for one custom scale. It inflates the options row layout into itself and shows a 24
 * dp edit icon. bind stores the scale and activity and wires the edit button to open the edit
 * dialog. On detach, any held AddCustomScaleDialog item has its listener cleared.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.Scale;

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
		// Both constructors call initViews, so editButton exists before bind is called.
		initViews();
	}

	public final void initViews() {
		// With attachToRoot set to true, the returned view is this row, and the lookup finds the
		// button inside it.
		View view = inflater.inflate(R.layout.custom_chord_options_row,
				this, true);
		
		editButton = (ImageButton) view.findViewById(R.id.edit);
		Context context = getContext();
		editButton.setImageDrawable(IconFactory.editIcon(ProGate.dpToPx(context, 24.0F)));
	}

	public CustomScaleOptionsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
		
	}
	
	
	/**
	 * The edit button opens the scale dialog on this own scale, its name and notes filled from it
	 * and its delete button shown; the listener hears of the update or removal.
	 */
	public void bind(Scale scale, BaseActivity activity, ScaleEditDialog.ScaleChangeListener listener) {
		this.scale = scale;
		this.activity = activity;
		editButton.setOnClickListener(v -> {
			ScaleEditDialog dialog = new ScaleEditDialog(activity).setListener(listener);
			dialog.setEditedScale(scale);
			// The name field takes "^[..]" for a superscript, the notes field 1-based degrees such as "3b".
			dialog.setTitleText(scale.name.replaceAll("<sup>([^<]+)</sup>", "^[$1]"));
			// Each note accidental becomes an AccidentalPosition with its value and accidental.
			// The list is then formatted with single spaces for the notes field.
			AccidentalPosition[] degrees = new AccidentalPosition[scale.getNoteAccidentals().length];
			for (int i = 0; i < degrees.length; i++) {
				degrees[i] = new AccidentalPosition(scale.getNoteAccidentals()[i].noteValue, scale.getNoteAccidentals()[i].accidental);
			}
			dialog.setSubtitleText(NoteSpelling.formatNotes(degrees, " "));
			dialog.setButtonsVisible(true);
			dialog.show();
		});
	}

	@Override
	public final void onDetachedFromWindow() {
		// Clearing listener2 and the item stops the dialog from keeping a listener after this row
		// leaves the window.
		if (item != null) {
			item.listener2 = null;
			item = null;
		}
		
		super.onDetachedFromWindow();
	}
	
}
