package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.AddCustomChordDialog;
import com.solnelin.pianocompanionengine.AnalyticsTracker;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.ChordLookupListFragment;
import com.solnelin.pianocompanionengine.ChordReverseListFragment;
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity;
import com.solnelin.pianocompanionengine.ScaleChordsActivity;
import com.solnelin.pianocompanionengine.ScaleChordsListFragment;
import com.solnelin.pianocompanionengine.UiHelper;
import com.solnelin.pianocompanionengine.scales.ScaleDetectionFragment;
import com.solnelin.pianocompanionengine.scales.ScaleLookupListFragment;
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener;
import com.solnelin.pianocompanionengine.scales.ScalesReverseListFragment;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ServiceRuntimeException;
import com.solnelin.pianocompanionengine.services.WeightedScale;
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryActivity;
import com.solnelin.pianocompanionengine.userlibrary.ChordLibraryListFragment;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryChord;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.ui.CallbackAdapter;

import java.io.IOException;

// Shared item click listener; d selects which owner in e handles the click.
public final class m0_2 implements AdapterView.OnItemClickListener {
    public final Object e;
    public final int d;



    /**
     * type must match the owner's class in the switch below; a mismatched pair throws
     * ClassCastException on the first click, not here.
     */
    public m0_2(Object target, int type) {
        this.d = type;
        this.e = target;
    }



    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Cases 0 to 9 are fixed owners; any other type falls to default and is treated as a
        // UserLibraryActivity.
        switch (this.d) {
            case 0:
                o0_2 spinnerPopupWindow = (o0_2) this.e;
                // The spinner's selection is set before its listener runs, so that listener
                // already sees the new position.
                spinnerPopupWindow.T.setSelection(i);
                // The click is forwarded only if the spinner has its own listener. The row id
                // comes from the popup's adapter Q.
                if (spinnerPopupWindow.T.getOnItemClickListener() != null) {
                    spinnerPopupWindow.T.performItemClick(view, i, spinnerPopupWindow.Q.getItemId(i));
                }
                // The popup always closes after a click, whether or not the click was forwarded.
                spinnerPopupWindow.dismiss();
                return;
            case 1:
                ((SearchView) this.e).n(i);
                return;
            case 2:
                ((ChordLookupListFragment) this.e).onItemSelected(i);
                return;
            case 3:
                ChordReverseListFragment chordReverseListFragment = (ChordReverseListFragment) this.e;
                // The last row opens the custom chord dialog
                if (i == chordReverseListFragment.listView.getCount()-1) {
                    AnalyticsTracker.getInstance().logObjectScreen(this, "List.AddCustomChord");
                    final AddCustomChordDialog addCustomChordDialog = new AddCustomChordDialog((BaseActivity) chordReverseListFragment.getActivity());
                    chordReverseListFragment.dialog = addCustomChordDialog;
                    addCustomChordDialog.callback = new CallbackAdapter(chordReverseListFragment, 16);
                    addCustomChordDialog.show();
                    return;
                }
                Chord chord = (Chord) adapterView.getItemAtPosition(i);
                // With dontPlayChords set, the click returns here, so selectedChord, the list
                // highlight and the activity are left unchanged.
                if (AppSettings.instance.dontPlayChords) {
                    return;
                }
                try {
                    AppContainer.INSTANCE.Player.playChord(chord.notes, 4, true, 1);
                } catch (IOException ex) {
                    Toast.makeText(chordReverseListFragment.getActivity(), ex.getMessage(), 0).show();
                }
                chordReverseListFragment.selectedChord = chord;
                chordReverseListFragment.selectItem(i, false);
                // With no activity attached, only the fragment's own selection is updated.
                ChordsLookupFragmentActivity chordsLookupFragmentActivity = chordReverseListFragment.activity;
                if (chordsLookupFragmentActivity != null) {
                    chordsLookupFragmentActivity.onReverseChordSelected(chordReverseListFragment.selectedChord);
                    return;
                }
                return;
            case 4:
                Chord chord2 = (Chord) adapterView.getItemAtPosition(i);
                ScaleChordsListFragment scaleChordsListFragment = (ScaleChordsListFragment) this.e;
                // The chord is stored before the dontPlayChords check, so it is kept even when
                // playback is off. The details pane is then not updated.
                scaleChordsListFragment.selectedChord = chord2;
                if (AppSettings.instance.dontPlayChords) {
                    return;
                }
                try {
                    AppContainer.INSTANCE.Player.playChord(chord2.notes, 4, true, 1);
                } catch (IOException ex) {
                    Toast.makeText(scaleChordsListFragment.getActivity(), ex.getMessage(), 0).show();
                }
                ((ScaleChordsActivity) scaleChordsListFragment.getActivity()).detailsFragment.showChord(chord2);
                return;
            case 5:
                ScaleDetectionFragment scaleDetectionFragment = (ScaleDetectionFragment) this.e;
                ScaleSelectionListener scaleSelectionListener = scaleDetectionFragment.listener;
                if (scaleSelectionListener != null) {
                    // The position indexes the fragment's notes list directly, so that list must
                    // be in the same order as the adapter's rows.
                    scaleSelectionListener.onScaleSelected((WeightedScale) scaleDetectionFragment.notes.get(i));
                    return;
                }
                return;
            case 6:
                ((ScaleLookupListFragment) this.e).selectPosition(i);
                return;
            case 7:
                ScalesReverseListFragment scalesReverseListFragment = (ScalesReverseListFragment) this.e;
                Scale scale = (Scale) adapterView.getItemAtPosition(i);
                // As in case 3, with dontPlayChords set nothing is played and selectedScale is not
                // updated.
                if (AppSettings.instance.dontPlayChords) {
                    return;
                }
                try {
                    AppContainer.INSTANCE.Player.playScale(scale.getNoteValues(), 4, true);
                } catch (IOException ex) {
                    Toast.makeText(scalesReverseListFragment.getActivity(), ex.getMessage(), 0).show();
                }
                scalesReverseListFragment.selectedScale = scale;
                scalesReverseListFragment.scalesListView.setSelection(i);
                scalesReverseListFragment.scalesListView.setItemChecked(i, true);
                scalesReverseListFragment.notifySelection(false);
                return;
            case 8:
                MaterialAutoCompleteTextView materialAutoCompleteTextView = (MaterialAutoCompleteTextView) this.e;
                ListPopupWindow listPopupWindow = materialAutoCompleteTextView.q;
                // A negative position means no row was clicked. The popup's selected item is used
                // instead, or null if the popup is hidden.
                MaterialAutoCompleteTextView.a(materialAutoCompleteTextView, i < 0 ? !listPopupWindow.L.isShowing() ? null : listPopupWindow.i.getSelectedItem() : materialAutoCompleteTextView.getAdapter().getItem(i));
                AdapterView.OnItemClickListener onItemClickListener = materialAutoCompleteTextView.getOnItemClickListener();
                if (onItemClickListener != null) {
                    // Without a clicked row, report the popup's current selection instead
                    if (view == null || i < 0) {
                        view = !listPopupWindow.L.isShowing() ? null : listPopupWindow.i.getSelectedView();
                        i = !listPopupWindow.L.isShowing() ? -1 : listPopupWindow.i.getSelectedItemPosition();
                        // -1 and Long.MIN_VALUE are AdapterView's "no position" and "no row id"
                        // values, passed when the popup is hidden.
                        j = !listPopupWindow.L.isShowing() ? Long.MIN_VALUE : listPopupWindow.i.getSelectedItemId();
                    }
                    // The listener gets the popup's list as the parent, not the text view.
                    onItemClickListener.onItemClick(listPopupWindow.i, view, i, j);
                }
                listPopupWindow.dismiss();
                return;
            case 9:
                ChordLibraryListFragment chordLibraryListFragment = (ChordLibraryListFragment) this.e;
                chordLibraryListFragment.selectedChord = (LibraryChord) adapterView.getItemAtPosition(i);
                // Entries with a scale are shown and played as a scale; the others are resolved to
                // a chord first.
                if (!chordLibraryListFragment.selectedChord.isHasScale()) {
                    // With chord id 0 the chord is built from the entry's own root, name and
                    // formula. Otherwise it is looked up by id.
                    if (chordLibraryListFragment.selectedChord.getChordId() == 0) {
                        chord = new Chord(chordLibraryListFragment.selectedChord.getSemitone(), chordLibraryListFragment.selectedChord.getName(), chordLibraryListFragment.selectedChord.getFormula(), ChordGroup.CommonChords);
                    } else {
                        chord = null;
                        // The activity's selected root replaces the entry's own root when one is
                        // set.
                        Semitone semitone = ((ChordLibraryActivity) chordLibraryListFragment.getActivity()).selection.root;
                        AppContainer appContainer = AppContainer.INSTANCE;
                        Chord fromContainer = appContainer.ChordFilter.getChordById(chordLibraryListFragment.selectedChord.getChordId());
                        if (semitone == null) {
                            semitone = chordLibraryListFragment.selectedChord.getSemitone();
                        }
                        int inversion = chordLibraryListFragment.selectedChord.getInversion();
                        // If createInversion throws, chord stays null and showChord receives null.
                        try {
                            chord = appContainer.ChordFilter.createInversion(inversion, fromContainer, semitone);
                        } catch (ServiceRuntimeException ignored) {
                        }
                    }
                    ((ChordLibraryActivity) chordLibraryListFragment.getActivity()).lookupDetailsFragment.showChord(chord);
                } else {
                    ((ChordLibraryActivity) chordLibraryListFragment.getActivity()).lookupDetailsFragment.showScale(ChordLibraryListFragment.createScaleFromChord(chordLibraryListFragment.selectedChord, ((ChordLibraryActivity) chordLibraryListFragment.getActivity()).selection.root), false);
                }
                // In select mode the entry goes back to the caller as JSON under "chord" with
                // result -1 (RESULT_OK), and the activity finishes. Playback below still runs.
                if (((ChordLibraryActivity) chordLibraryListFragment.getActivity()).getIntent().getBooleanExtra("select_mode", false) && chordLibraryListFragment.selectedChord != null) {
                    Intent intent = new Intent();
                    intent.putExtra("chord", ScaleCatalog.toJson(new TrackItemChord(chordLibraryListFragment.selectedChord)));
                    chordLibraryListFragment.getActivity().setResult(-1, intent);
                    chordLibraryListFragment.getActivity().finish();
                }
                // Scale entries play even when dontPlayChords is set; only chord playback checks
                // it.
                if (chordLibraryListFragment.selectedChord.isHasScale()) {
                    try {
                        LibraryChord libraryChord = chordLibraryListFragment.selectedChord;
                        if (libraryChord != null) {
                            AppContainer.INSTANCE.Player.playScale(libraryChord.getFormula(), 4, true);
                            return;
                        }
                        return;
                    } catch (IOException ex) {
                        Toast.makeText(chordLibraryListFragment.getActivity(), ex.getMessage(), 0).show();
                        return;
                    }
                }
                if (AppSettings.instance.dontPlayChords) {
                    return;
                }
                try {
                    AppContainer.INSTANCE.Player.playChord(chordLibraryListFragment.selectedChord.getFormula(), 4, true, 1);
                    return;
                } catch (IOException ex) {
                    Toast.makeText(chordLibraryListFragment.getActivity(), ex.getMessage(), 0).show();
                    return;
                }
            default:
                UserLibraryActivity userLibraryActivity = (UserLibraryActivity) this.e;
                Intent intent2 = new Intent(userLibraryActivity, ChordLibraryActivity.class);
                // Select mode is passed on to the library screen, so a pick made there can come
                // back through this activity.
                if (userLibraryActivity.getIntent().getBooleanExtra("select_mode", false)) {
                    intent2.putExtra("select_mode", true);
                }
                intent2.putExtra("id", ((Library) adapterView.getItemAtPosition(i)).getId());
                // Request code 100 tells this result apart in onActivityResult.
                UiHelper.startActivityForResultWithTransition(userLibraryActivity, intent2, 100);
                return;
        }
    }
}
