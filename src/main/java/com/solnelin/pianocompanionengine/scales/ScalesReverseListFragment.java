/*
 * Lists the scales that contain a given set of semitones. updateScales shows or hides the list and
 * fills it from the settings store's getScalesWithFormula, using a mode chosen from the favourites
 * and popular settings. In landscape it keeps the current row or selects the first. A tap plays
 * the scale's notes and selects it unless selection is locked. Every selection goes through
 * notifySelection, which calls ChordScalesActivity when source is "ChordScales" and otherwise the
 * OnScaleChosenListener. onCreateView must run first because it creates the list and the adapter.
 */
package com.solnelin.pianocompanionengine.scales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.BaseFragment;
import com.solnelin.pianocompanionengine.ChordScalesActivity;
import com.solnelin.pianocompanionengine.DeviceInfo;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.Tracker;
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.io.IOException;
import java.util.ArrayList;

public class ScalesReverseListFragment extends BaseFragment {
    ListView listView;
    ArrayList scales;
    Scale selectedScale;
    ScaleService scaleService;
    private String filter;
    ScaleListAdapter adapter;
    public interface OnScaleChosenListener {
        void onScaleChosen(Scale scale, boolean forceSelection);
    }
    private OnScaleChosenListener listener;

    /**
     * "ChordScales" sends selections to the hosting ChordScalesActivity instead of the listener.
     */
    public String source = "";

    /**
     * The listener receives the inverse of forceSelection, so a tap, which passes false, arrives
     * as true.
     */
    private void notifySelection(boolean forceSelection)
    {
        if (source.equals("ChordScales")){
            ((ChordScalesActivity)getActivity()).showScaleDetails(selectedScale);
        }
        else if (listener != null){
            listener.onScaleChosen(selectedScale, !forceSelection);
        }
    }

    /**
     * show controls only visibility; the list contents are replaced either way.
     */
    public void updateScales(Integer[] semitones, boolean show, Boolean unfiltered, Semitone root, boolean forceSelection){
        if (show)
            listView.setVisibility(View.VISIBLE);
        else
            listView.setVisibility(View.GONE);

        scales = null;
        // No semitones gives an empty list without querying the store.
        if (semitones.length == 0)
            scales = new ArrayList();
        else
        {
            ScaleService.ScaleMode scaleMode = ScaleService.ScaleMode.Default;
            ScaleFilterSettingsDto filterSettings = AppSettings.INSTANCE.getScaleFilterSettings();
            // && binds tighter than ||, so favourites are used when unfiltered is null and the
            // favourites filter is on, or when unfiltered is true. With unfiltered false, the
            // favourites setting is ignored.
            if (unfiltered == null && filterSettings.getFavouritesSetting().getShow() || unfiltered != null && unfiltered)
            {
                scaleMode = ScaleService.ScaleMode.UseFavoriteScales;
            }
            else if (AppSettings.getInstance().isShowOnlyPopularScales())
            {
                scaleMode = ScaleService.ScaleMode.UseOnlyPopularScales;
            }

            scales = AppContainer.getInstance().getSettingsStore().getScalesWithFormula(semitones, scaleMode, root);
        }

        // The existing adapter keeps its identity; only its items change.
        adapter.replaceItems(scales);
        // Selection is only maintained in landscape. A still-valid selected position is reused;
        // otherwise the first row is selected with force true.
        if (scales.size() > 0 && isOrientationLandScape())
        {
            if (listView.getSelectedItemPosition() != AdapterView.INVALID_POSITION
                    && listView.getSelectedItemPosition() < scales.size()) {
                selectedScale = (Scale)scales.get(listView.getSelectedItemPosition());
                notifySelection(forceSelection);
            }
            else{
                selectPosition(0, true);
            }
        }
    }

    /**
     * Returns null when the adapter is empty.
     */
    public Scale getScaleAt(int position){
        return listView.getAdapter().getCount() != 0 ? (Scale)listView.getItemAtPosition(position) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.scalesReverseList, container, false);
        scaleService = AppContainer.getInstance().getSettingsStore();
        listView = (ListView) view.findViewById(ResourceIds2.scalesReverseListView);
        listView.setVisibility(View.GONE);
        listView.setTextFilterEnabled(true);
        populateAdapter(false);
        listView.setItemsCanFocus(false);

        if (DeviceInfo.isAtLeastSdk11())
            Tracker.tracker.enableFastScrollAlways(listView);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Scale scale = (Scale)parent.getItemAtPosition(position);
                // A locked selection ignores the tap completely, with no sound and no selection.
                if (AppSettings.getInstance().isSelectionLocked()) {
                    return;
                }
                try {
                    // A playback IOException is shown as a toast, and the selection still goes
                    // ahead.
                    AppContainer.getInstance().getNotifier().playNotes(scale.getSemitoneValues());
                } catch (IOException e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                selectedScale = scale;
                listView.setSelection(position);
                listView.setItemChecked(position, true);
                notifySelection(false);
            }
        });
        if (isOrientationPortrait())
        {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
        else
        {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
        registerForContextMenu(listView);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public int getCheckedPosition()
    {
        return listView.getCheckedItemPosition();
    }

    public Scale getSelectedScale()
    {
        return selectedScale;
    }

    public boolean isEmpty3()
    {
        return listView.getAdapter().isEmpty();
    }

    /**
     * Keeps items whose display name contains the filter, ignoring case. A null filter returns the
     * same list object.
     */
    private ArrayList filter(ArrayList chords){
        if (filter != null){
            ArrayList<Object> displayChords = new ArrayList<Object>();
            String filterLowerCase = filter.toLowerCase();
            for(int i = 0; i < chords.size(); i++){
                if (((Chord)chords.get(i)).getDisplayName().toLowerCase().contains(filterLowerCase)) {
                    displayChords.add(chords.get(i));
                }
            }
            return displayChords;
        }
        return chords;
    }

    /**
     * Starts with an empty list; updateScales fills it later through replaceItems on this adapter.
     */
    public void populateAdapter(boolean update){
        ArrayList<Scale> scales = new ArrayList<>();

        scales = filter(scales);
        adapter = new ScaleListAdapter(getActivity(), LayoutIds.scalesReverseListItem, scales);
        listView.setAdapter(adapter);
    }
    public void setListener(OnScaleChosenListener listener){
        this.listener = listener;
    }

    /**
     * Unlike the tap handler, this neither plays notes nor checks the selection lock.
     */
    public void selectPosition(int position, boolean force){
        listView.setSelection(position);
        listView.setItemChecked(position, true);
        listView.setSelected(true);
        selectedScale = (Scale)listView.getItemAtPosition(position);
        notifySelection(force);
    }
}
