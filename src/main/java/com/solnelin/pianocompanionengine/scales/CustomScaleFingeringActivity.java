/*
 * Shows the fingerings saved for one scale at a chosen root note. On create, the activity reads
 * the scale id and root semitone from the intent, transposes the scale, starts a fetch on the
 * shared service client and registers a callback that turns the response into list rows: one per
 * fetched fingering plus a final editor row. showFingerings gives those rows to a
 * FingeringAdapter, and buildScaleFingeringDto packs two hand fingerings with the device id, root
 * semitone and scale key. onDestroy clears the callback on the service client.
 */
package com.solnelin.pianocompanionengine.scales;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.services.BillingClient2;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ServiceLocator;

import java.util.ArrayList;

public class CustomScaleFingeringActivity extends BaseActivity {
    private ListView fingeringList;
    private Scale scale;
    private Semitone rootSemitone;
    private TextView emptyMessage;

    private void setupToolbar() {
        setToolbar(true);
        ActionBar actionBar = getSupportActionBar();
        // The title uses the transposed scale, so this must run after onSafeCreate has set scale,
        // which is why setupToolbar is called last there.
        actionBar.setTitle(scale.name + " : " + getResources().getString(ResourceIdTable.fingeringsTitle));
        actionBar.setDisplayOptions(30);
    }


    /**
     * Reads scale and rootSemitone, so it is only valid after onSafeCreate has assigned both;
     * getInstance is given the application context before getDeviceId is read.
     */
    public ScaleFingeringDto buildScaleFingeringDto(String leftHand, String rightHand) {
        ScaleFingeringDto scaleFingeringDto = new ScaleFingeringDto();
        ServiceLocator.Companion.getInstance(getApplicationContext());
        scaleFingeringDto.setDeviceId(ServiceLocator.Companion.getDeviceId().toString());
        scaleFingeringDto.setLeftFingering(leftHand);
        scaleFingeringDto.setRightFingering(rightHand);
        scaleFingeringDto.setSemitone(rootSemitone.getValue());
        scaleFingeringDto.setScaleId(scale.key);
        return scaleFingeringDto;
    }

    /**
     * A null list leaves the list view hidden. The callback always passes at least the editor row,
     * so the size minus one used for savedItems is never negative.
     */
    public void showFingerings(ArrayList items){
        if (items != null) {
            FingeringAdapter fringeringAdapter = new FingeringAdapter(this, LayoutIds.fingeringListItem, items);
            fringeringAdapter.context = this;
            fringeringAdapter.fingeringItems = items;
            // The saved fingerings are all rows but the last one, the editor.
            fringeringAdapter.savedItems = new ArrayList(items.subList(0, items.size() - 1));
            fringeringAdapter.scale = scale;
            // With FOCUS_AFTER_DESCENDANTS the list takes focus only when none of the views inside
            // its rows want it.
            fingeringList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            fingeringList.setAdapter(fringeringAdapter);
            fingeringList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
     super.onDestroy();
        // The client may be absent, so the callback is cleared only when there is one to clear.
        if (AppContainer.getInstance().getServiceClient() != null) {
            AppContainer.getInstance().getServiceClient().setApiCallback(null);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(LayoutIds.activityCustomScaleFingering);
        // Falls back to the default semitone when the intent has no scale_semitone extra; a
        // missing scale_id reads as -1.
        rootSemitone = BaseActivity.Companion.getSemitoneExtra(getIntent(), "scale_semitone", Semitone.Companion.getDefault());
        int scaleId = getIntent().getIntExtra("scale_id", -1);
        ScaleService scaleService = AppContainer.getInstance().getSettingsStore();
        scale = scaleService.getScaleById(scaleId);
        // The transposed scale replaces the stored one, so its key is what the fetch and any built
        // DTO use.
        scale = ScaleService.transposeScale(scale, rootSemitone);

        final LinearLayout loadingView = (LinearLayout) findViewById(ViewIds.loadingLayout);
        fingeringList = (ListView) findViewById(ViewIds.fingeringList);
        loadingView.setVisibility(View.VISIBLE);
        // The fetch is started before the listener is set, so this relies on results arriving
        // after setApiCallback runs.
        AppContainer.getInstance().getServiceClient().fetchAllFingerings(scale.key, rootSemitone.getValue());
         AppContainer.getInstance().getServiceClient().setApiCallback(new BillingClient2() {
             @Override
             public void onFingeringsLoaded(int type, Object response) {
                 ArrayList scaleFingeringDtos = (ArrayList) response;
                 ArrayList items = new ArrayList();
                 if (scaleFingeringDtos != null) {
                     // Runs one step past the fetched list to add the editor row: with 3
                     // fingerings, i goes 0 to 3, rows 0 to 2 get viewType 0 and a fingering, row
                     // 3 gets viewType 1 and none. An empty response gives just the editor row.
                     for (int i = 0; i < scaleFingeringDtos.size() + 1; ++i) {
                         FingeringListItem item = new FingeringListItem();
                         if (i == scaleFingeringDtos.size()) {
                             item.viewType = 1;
                         } else {
                             item.viewType = 0;
                             item.fingering = (ScaleFingeringDto) scaleFingeringDtos.get(i);
                         }
                         items.add(item);
                     }
                     showFingerings(items);
                 }
                 else {
                     // A null response shows the unavailable message instead, and the list stays
                     // hidden.
                     emptyMessage = ((TextView) findViewById(ViewIds.emptyMessage));
                     emptyMessage.setVisibility(View.VISIBLE);
                     emptyMessage.setText(getResources().getString(ResourceIdTable.fingeringsUnavailable));
                 }
                 // Runs in both branches, so the loading view is hidden whether or not fingerings
                 // arrived.
                 loadingView.setVisibility(View.GONE);
             }
         });
        setupToolbar();
    }
}
