/*
 * Routes item clicks from several list views to the object that owns each list, chosen by an
 * integer code fixed at construction. onItemClick casts target to the class that matches the code,
 * so a code and target that don't match throw ClassCastException on the first click. Depending on
 * the case, the clicked item comes from the adapter through getItemAtPosition or from the owner's
 * own data by position. The handler then selects it, plays it, updates a details pane or starts
 * another activity. Shared playback goes through AppContainer.INSTANCE.player, and
 * AppSettings.instance.dontPlayChords can turn it off.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.ChordLookupListFragment;
import com.solnelin.pianocompanionengine.ChordReverseListFragment;
import com.solnelin.pianocompanionengine.ScaleChordsActivity;
import com.solnelin.pianocompanionengine.ScaleChordsListFragment;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.scales.ScaleDetectionFragment;
import com.solnelin.pianocompanionengine.scales.ScaleLookupListFragment;
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener;
import com.solnelin.pianocompanionengine.scales.ScalesReverseListFragment;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.WeightedScale;
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryActivity;
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryListFragment;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;


import java.io.IOException;

// Shared item click listener; type selects which owner in target handles the click.
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The owning object, kept as Object and cast only when a click arrives.
     */
    public final Object target;
    /**
     * Picks the switch case in onItemClick. It never changes after construction.
     */
    public final int type;



    /**
     * Stores the pair without checking it, so a wrong pairing only fails at click time.
     */
    public ListItemClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }



    /**
     * i is the clicked position and j is the row id. Only case 3 passes adapterView, view and j
     * on; the other cases use only i.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Cases 1 to 9 are fixed owners; any other type falls to default and is treated as a
        // UserLibraryActivity.
        switch (this.type) {
            case 1:
                ((SearchView) this.target).onItemClicked(i, android.view.KeyEvent.KEYCODE_UNKNOWN, null);
                return;
            case 2:
                ((ChordLookupListFragment) this.target).onItemClicked(i);
                return;
            case 3:
                ChordReverseListFragment chordReverseListFragment = (ChordReverseListFragment) this.target;
                // The fragment's own row listener opens the custom chord dialog for the footer row
                // and plays and selects a chord row.
                chordReverseListFragment.listView.getOnItemClickListener().onItemClick(adapterView, view, i, j);
                return;
            case 4:
                // The adapter must hold a Chord at this position, or the cast throws.
                Chord chord2 = (Chord) adapterView.getItemAtPosition(i);
                ScaleChordsListFragment scaleChordsListFragment = (ScaleChordsListFragment) this.target;
                // The chord is stored before the dontPlayChords check, so it is kept even when
                // playback is off. The details pane is still updated.
                scaleChordsListFragment.setSelectedChord(chord2);
                if (!AppSettings.instance.dontPlayChords) {
                    try {
                        AppContainer.INSTANCE.player.playChord(chord2.notes, 4, true, 1);
                    } catch (IOException ex) {
                        // A failed playback shows the exception message in a short toast (0 is
                        // Toast.LENGTH_SHORT), and the details pane is still updated below.
                        Toast.makeText(scaleChordsListFragment.getActivity(), ex.getMessage(), 0).show();
                    }
                }
                ((ScaleChordsActivity) scaleChordsListFragment.getActivity()).detailsFragment.showChordDetails(chord2);
                return;
            case 5:
                ScaleDetectionFragment scaleDetectionFragment = (ScaleDetectionFragment) this.target;
                ScaleSelectionListener scaleSelectionListener = scaleDetectionFragment.listener;
                // With no listener set the click is dropped. The position indexes the fragment's
                // notes list, not the adapter.
                if (scaleSelectionListener != null) {
                    scaleSelectionListener.onScaleSelected((WeightedScale) scaleDetectionFragment.notes.get(i));
                    return;
                }
                return;
            case 6:
                ((ScaleLookupListFragment) this.target).selectPosition(i);
                return;
            case 7:
                ScalesReverseListFragment scalesReverseListFragment = (ScalesReverseListFragment) this.target;
                // The adapter must return a Scale for this position.
                Scale scale = (Scale) adapterView.getItemAtPosition(i);
                // With dontPlayChords set nothing is played, but the scale is still
                // selected.
                if (!AppSettings.instance.dontPlayChords) {
                    try {
                        AppContainer.INSTANCE.player.playScale(scale.getNoteValues(), 4, true);
                    } catch (IOException ex) {
                        Toast.makeText(scalesReverseListFragment.getActivity(), ex.getMessage(), 0).show();
                    }
                }
                // selectedScale is stored before notifySelection runs, so whatever it notifies
                // reads the new scale.
                scalesReverseListFragment.selectedScale = scale;
                // setSelection moves the list to the row, and setItemChecked marks it in the
                // list's choice mode.
                scalesReverseListFragment.scalesListView.setSelection(i);
                scalesReverseListFragment.scalesListView.setItemChecked(i, true);
                scalesReverseListFragment.notifySelection(false);
                return;
            case 9:
                ChordLibraryListFragment chordLibraryListFragment = (ChordLibraryListFragment) this.target;
                // The fragment's own selection shows the entry in the activity's details pane.
                chordLibraryListFragment.selectChord(i);
                return;
            default:
                UserLibraryActivity userLibraryActivity = (UserLibraryActivity) this.target;
                Intent intent2 = new Intent(userLibraryActivity, ChordLibraryActivity.class);
                // select_mode is passed on only when the activity was itself launched with it set
                // to true.
                if (userLibraryActivity.getIntent().getBooleanExtra("select_mode", false)) {
                    intent2.putExtra("select_mode", true);
                }
                // The clicked adapter item must be a Library; its id tells the next activity which
                // library to open.
                intent2.putExtra("id", ((Library) adapterView.getItemAtPosition(i)).getId());
                // The result returns to the activity with request code 100.
                UiHelper.startActivityForResultWithTransition(userLibraryActivity, intent2, 100);
                return;
        }
    }
}
