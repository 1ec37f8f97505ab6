/*
 * Shows the scales that match a track and returns the one the user picks. onSafeCreate reads the
 * root and current track as JSON extras plus an int scaleId, transposes that catalog scale to the
 * root, and hands it with the matching scales to the fragment. Picking a row ends the activity
 * with RESULT_OK and the chosen scale. A successful result for request 500, which the fragment's
 * lookup button starts, is passed straight back as this activity's result.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Intent;
import android.os.Bundle;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.WeightedScale;
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener;


public class DetectedScalesActivity extends BaseActivity {
	
	public ScaleDetectionFragment fragment;
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 500) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
		
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The listener is an anonymous class that holds this activity, so it is cleared from the
		// fragment on destroy.
		if (this.fragment != null) {
			fragment.listener = null;
		}
	}

	@Override
	public final void onSafeCreate(Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);
		setContentView(R.layout.detected_scales_activity);
		
		// The fragment comes from the layout, so it can be found only after setContentView.
		fragment = ((ScaleDetectionFragment)getSupportFragmentManager().findFragmentById(R.id.scaleDetectionFragment));
		Semitone root = (Semitone) ScaleCatalog.fromJson(Semitone.class, getIntent().getStringExtra("rootId"));
		// A missing scaleId becomes -1, which is passed to getScaleById unchanged.
		int scaleId = getIntent().getIntExtra("scaleId", -1);
		Track track = (Track) ScaleCatalog.fromJson(Track.class,getIntent().getStringExtra("current_track"));
		
		
		AppContainer appContainer= AppContainer.INSTANCE;
		Scale scale = ScaleService.transposeScale(appContainer.chordBuilder.getScaleById(scaleId), root);
		fragment.showScale(scale, appContainer.chordBuilder.findMatchingScales(track));
		fragment.listener = new ScaleSelectionListener() {
			@Override
			public void onScaleSelected(WeightedScale weightedScale) {
				// scaleId is sent as a string; the chosen scale goes back as the result.
				Intent intent = new Intent();
				intent.putExtra("scaleId", "" + weightedScale.scale.getId());
				BaseActivity.Companion.putSemitoneExtra(intent, "rootId", weightedScale.scale.root);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onReset() {
			}
		};
		
		
		setToolbar(true);
		androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.detected_scales));
		// 30 = show home, home as up, show title and show custom.
		actionBar.setDisplayOptions(30);
	}
}
