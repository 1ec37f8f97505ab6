/*
 * Routes a track grid click into the chord progression activity: it leaves panel mode, marks the
 * clicked position, stores that track item as the selection and shows it with the activity's scale
 * info.
 */
package com.solnelin.pianocompanionengine.sequencer;

// Helper class for chord progression clicks
public final class ChordProgressionClickListener implements TrackItemGridFragment.OnTrackItemClickedListener {
  public final ChordProgressionActivity activity;

  public ChordProgressionClickListener(ChordProgressionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onTrackItemClicked(int position) {
    activity.setPanelMode(false);
    activity.trackGridFragment.setCurrentPosition(position);
    activity.selectedItem = activity.trackGridFragment.getTrackItems()[position];
    activity.detailsFragment.showTrackItem(activity.selectedItem,
            activity.getScaleInfo());
  }
}
