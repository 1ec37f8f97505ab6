/*
 * Shows a searchable list of scales transposed to a chosen root, keeps one selected scale and
 * reports selections to an OnScaleClickListener. onCreateView wires up the list, fills it for the
 * default root and selects the first row. populateList takes favourite, popular or all scales,
 * transposes each one and keeps those that match the note, tag and search filters. It then
 * installs a fresh ScaleListAdapter2 and forces selection of the first match. searchText affects
 * the result only if it is set before populateList runs.
 */
package com.solnelin.pianocompanionengine.scales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.BaseFragment;
import com.solnelin.pianocompanionengine.DeviceInfo;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.Tracker;
import com.solnelin.pianocompanionengine.dto.ScaleFilterSettingsDto;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;

public class ScaleLookupListFragment extends BaseFragment {
    public interface OnScaleClickListener {
        void onScaleClick(Scale scale);
    }
    /**
     * Notified by selectPosition; while it is null, no one is told.
     */
    private transient OnScaleClickListener listener;
    private String searchText;

    ScaleService scaleService;
    ListView listView;
    private Scale selectedScale;

    public void select(Scale scale)
    {
        setSelectedScale(scale, false);
    }

    /**
     * The list is moved and checked only when forced, when nothing was selected, or when the group
     * id changes. selectedScale is updated in every case.
     */
    public void setSelectedScale(Scale scale, Boolean force)
    {
        if (force || selectedScale == null || (selectedScale != null && selectedScale.getGroupId() != scale.getGroupId())) {
            // ArrayAdapter.getPosition returns -1 for a scale the adapter does not hold.
            int position = ((ArrayAdapter) listView.getAdapter()).getPosition(scale);
            listView.setSelection(position);
            listView.setItemChecked(position, true);
        }
        selectedScale = scale;
    }

    public String getSearchText()
    {
        return searchText;
    }

    /**
     * Reads the checked row rather than selectedScale, and returns -5 when there is none. In
     * portrait, CHOICE_MODE_NONE keeps the checked position invalid, so this is always -5 there.
     */
    public int getSelectedScaleId()
    {
        if (!hasSelection())
        {
            return -5;
        }
        return ((Scale)listView.getAdapter().getItem(listView.getCheckedItemPosition())).getGroupId();
    }

    public Scale getSelectedScale()
    {
        return selectedScale;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutIds.scaleLookupList, container, false);
        scaleService = AppContainer.getInstance().getSettingsStore();
        listView = (ListView) view.findViewById(ResourceIds2.scaleLookupListView);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                selectPosition(position);
            }
        });
        // Only landscape shows a checked row.
        if (isOrientationPortrait())
        {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
        else
        {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        populateList(Semitone.Companion.getDefaultRoot());
        if (DeviceInfo.isAtLeastSdk11())
            Tracker.tracker.enableFastScrollAlways(listView);
        listView.setFastScrollEnabled(true);
        // Selects the first row and calls the listener if one is already set.
        selectPosition(0);
        registerForContextMenu(listView);
        return view;
    }

    public boolean isEmpty2()
    {
        return listView.getAdapter().isEmpty();
    }

    public boolean hasSelection()
    {
        // Both a non-empty adapter and a valid checked position are needed.
        return ((ScaleListAdapter2)listView.getAdapter()).itemCount() > 0 && listView.getCheckedItemPosition() != AdapterView.INVALID_POSITION;
    }

    public int getCount2()
    {
        return listView.getAdapter().getCount();
    }

    /**
     * Favourites take priority over the popular-only setting; otherwise all scales are used.
     */
    public void populateList(Semitone root){
        ScaleFilterSettingsDto filterSettings = AppSettings.INSTANCE.getScaleFilterSettings();
        ArrayList<Scale> scales;
        if (filterSettings.getFavouritesSetting().getShow()) {
            scales = scaleService.getFavoriteScales();
        } else if (AppSettings.getInstance().isShowOnlyPopularScales()) {
            scales = scaleService.getPopularScales();
        }
        else {
            scales = scaleService.getAllScales();
        }
        ScaleListAdapter2 adapter;
        ArrayList<Scale> scalesForRoot = new ArrayList<>();
        for(int i = 0; i < scales.size(); i++){
            // Filtering and display both use the transposed copy.
            Scale scale = scaleService.transposeScale(scales.get(i), root);

            if (scaleService.matchesNoteFilter(filterSettings, scale)  && scaleService.matchesTagFilter(filterSettings, scale)) {

                // A scale is kept only if it passes the note filter, the tag filter and the search
                // text.
                if (ScaleService.Companion.matchesSearch(scale, searchText)) {
                    scalesForRoot.add(scale);
                }
            }
        }

        adapter = new ScaleListAdapter2(getActivity(), LayoutIds.scaleLookupListItem, scalesForRoot);

        listView.setAdapter(adapter);
        // An empty result leaves selectedScale as it was.
        if (!scalesForRoot.isEmpty())
        {
            setSelectedScale(scalesForRoot.get(0), true);
        }
    }

    public void setListener(OnScaleClickListener listener) {
        this.listener = listener;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * A linear scan that stops at the first matching group id. Unlike selectPosition it does not
     * notify the listener, and an id that is not found changes nothing.
     */
    public void selectScaleById(int scaleId) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++ )
            if (listView.getAdapter().getItem(i) instanceof Scale)
                    if (((Scale)listView.getAdapter().getItem(i)).getGroupId() == scaleId)
                    {
                        listView.setSelection(i);
                        listView.setItemChecked(i, true);
                        listView.setSelected(true);
                        selectedScale = (Scale)listView.getAdapter().getItem(i);
                        return;
                    }
    }

    /**
     * Positions at or beyond the row count are ignored.
     */
    public void selectPosition(int position) {
        if (position < getCount2()){
            listView.setSelection(position);
            listView.setItemChecked(position, true);
            selectedScale = (Scale)listView.getItemAtPosition(position);
            if (null != listener) {
                listener.onScaleClick(selectedScale);
            }
        }
    }
}
