/*
 * Lists the scales that match a track, each with its weight, and shows the chosen scale with its
 * notes. onCreateView inflates the layout and adds a glyph button that opens the scale lookup.
 * When the host is a ChordProgressionActivity or ChordPadsActivity with a scaleInfo, it also fills
 * the list from the host's track. showScale stores the scale and the matching list and builds one
 * text row per WeightedScale. The lookup's result returns to the host activity as request 500.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.BaseFragment;
import com.solnelin.pianocompanionengine.ChordPadsActivity;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.WeightedScale;

import compat.ColorResolver;

import java.util.ArrayList;

public class ScaleDetectionFragment extends BaseFragment {
	 
	public Activity activity;
	

	public ScaleSelectionListener listener;

	public Scale scale;
	public ArrayList notes;
	public TextView notesText;

	public ListView listView;

	public TextView selectedScaleText;
	
	public ScaleService scaleHelper;
	
	@Override
	public final void onAttach(Context activity) {
		super.onAttach(activity);
		// The host is kept as an Activity, but onCreateView casts it to BaseActivity for the dp
		// conversion, so the host must be a BaseActivity.
		this.activity = (Activity) activity;
		
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.scale_detection_fragment, container, false);
		ImageButton button = (ImageButton) view.findViewById(R.id.btnSelectedScale);
    
		int pxSize = ((BaseActivity) this.activity).FromDipToPx(40.0F);
		int colorUnchecked = ColorResolver.getColor(this.activity, R.color.pc_ink);
		button.setImageDrawable(IconFactory.glyphIcon(pxSize,
				colorUnchecked));
	
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLookup();
			}
		});
		listView = (ListView) view.findViewById(R.id.detectedScales);
		// A tapped row goes to the listener as notes.get(position) (ListItemClickListener kind 5).
		listView.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 5));

		selectedScaleText = (TextView) view.findViewById(R.id.selected_scale);
		notesText = (TextView) view.findViewById(R.id.scale_notes);
		scaleHelper = AppContainer.INSTANCE.chordBuilder;
    
		// Only these two host types are checked. With another host, or with no scaleInfo, the list
		// stays empty until showScale is called from outside.
		if (this.activity != null && isAdded() &&  this.activity instanceof ChordProgressionActivity) {
			ChordProgressionActivity host = (ChordProgressionActivity) this.activity;
			Scale scaleInfo = host.scaleInfo;
			if (scaleInfo != null) {
				showScale(scaleInfo, host.scaleService.findMatchingScales(host.track));
				return view;
			} 
		} else if (this.activity != null && isAdded() &&  this.activity instanceof ChordPadsActivity) {
			ChordPadsActivity host = (ChordPadsActivity) this.activity;
			Scale scaleInfo = host.scaleInfo;
			if (scaleInfo != null) {
				showScale(scaleInfo, host.scaleService.findMatchingScales(host.track));
			}
		}
		return view;
	}
	
	public final void openLookup() {
		// Nothing happens until showScale has set a scale. The lookup opens in select mode with
		// the scale's root and key, and its result arrives in the host's onActivityResult as
		// request 500.
		if (scale != null) {
	
			Intent intent = new Intent(activity, ScaleLookupFragmentActivity.class);
			intent.putExtra("select_mode", true);
			Semitone root = this.scale.root;
			ProGate.putSemitoneExtra(intent, "rootId", root);
			intent.putExtra("scaleId", scale.key);
	
			UiHelper.startActivityForResultWithTransition(this.activity, intent, 500);
	
		}
		
	}

	/**
	 * Must run after onCreateView, because it uses listView and both text views; notes becomes
	 * the list's data.
	 */
	public final void showScale(Scale scale, ArrayList notes) {
		this.scale = scale;
		this.notes = notes;
		// One row per matching scale: root, name and the share of the track's chords it holds.
		ArrayList<String> rows = new ArrayList<>();
		// notes must hold only WeightedScale objects, since any other item fails the cast.
		// Example: a weight of 0.756 shows as "(76%)".
		for (Object item : notes) {
			WeightedScale row = (WeightedScale) item;
			rows.add(row.scale.root.getName() + " " + ScaleCatalog.getScaleDisplayName(row.scale)
					+ " (" + Math.round(row.weight * 100) + "%)");
		}
		// Each call sets a new adapter, so the rows always match the latest notes.
		this.listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
				
		selectedScaleText.setText(scale.root.getName() + " " + ScaleCatalog.getScaleDisplayName(scale));
		// The notes text follows the parallelNotation setting.
		notesText.setText(ScaleService.Companion.formatScaleNotes(AppSettings.instance.parallelNotation, scale));
		
	}
}
