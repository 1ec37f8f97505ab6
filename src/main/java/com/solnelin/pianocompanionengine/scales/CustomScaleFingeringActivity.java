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
import com.solnelin.pianocompanionengine.services.InstallationId;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ServiceClient;

import java.util.ArrayList;

/**
 * Lists shared fingerings for one scale at a chosen root, plus a trailing entry of a second kind
 * after the fetched ones.
 */
public class CustomScaleFingeringActivity extends BaseActivity {
    private ListView fingeringList;
    private Scale scale;
    private Semitone rootSemitone;
    private TextView emptyMessage;

    private void setupToolbar() {
        setToolbar(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.B(scale.getName() + " : " + getResources().getString(ResourceIdTable.fingeringsTitle));
        actionBar.w(30);
    }


    public ScaleFingeringDto buildScaleFingeringDto(String leftHand, String rightHand) {
        ScaleFingeringDto scaleFingeringDto = new ScaleFingeringDto();
        // Each fingering is tagged with this installation's unique id and the scale's group id and
        // root, not its list position.
        scaleFingeringDto.setDeviceId(InstallationId.getInstance(getApplicationContext()).getUniqueId().toString());
        scaleFingeringDto.setLeftFingering(leftHand);
        scaleFingeringDto.setRightFingering(rightHand);
        scaleFingeringDto.setSemitone(rootSemitone.getValue());
        scaleFingeringDto.setScaleId(scale.getGroupId());
        return scaleFingeringDto;
    }

    public void showFingerings(ArrayList items){
        if (items != null) {
            FingeringListAdapter fringeringAdapter = new FingeringListAdapter(this, LayoutIds.fingeringListItem, items, scale);
            fingeringList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            fingeringList.setAdapter(fringeringAdapter);
            fingeringList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
     super.onDestroy();
        // The service client is shared app-wide, so its listener is cleared here; otherwise it
        // would keep calling into a destroyed activity.
        if (AppContainer.getInstance().getServiceClient() != null) {
            AppContainer.getInstance().getServiceClient().clearListener();
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(LayoutIds.activityCustomScaleFingering);
        // Falls back to the default semitone when the intent carries no root.
        rootSemitone = BaseActivity.Companion.getObjectExtra(getIntent(), "scale_semitone", Semitone.Companion.getDefault());
        int scaleId = getIntent().getIntExtra("scale_id", -1);
        ScaleService scaleService = AppContainer.getInstance().getSettingsStore();
        scale = scaleService.findScaleById(scaleId);
        // The stored scale is re-rooted before its name and group id are used for the fetch and
        // the title.
        scale = scaleService.transposeScale(scale, rootSemitone);

        final LinearLayout loadingView = (LinearLayout) findViewById(ViewIds.loadingLayout);
        fingeringList = (ListView) findViewById(ViewIds.fingeringList);
        loadingView.setVisibility(View.VISIBLE);
        // The fetch is started before the listener is set, so this relies on results arriving
        // after setFingeringsListener runs.
        AppContainer.getInstance().getServiceClient().fetchAllFingerings(scale.getGroupId(), rootSemitone.getValue());
         AppContainer.getInstance().getServiceClient().setFingeringsListener(new ServiceClient.FingeringListener() {
             @Override
             public void onFingeringsLoaded(ArrayList scaleFingeringDtos) {
                 ArrayList items = new ArrayList();
                 if (scaleFingeringDtos != null) {
                     // Loops one extra time to append a type-1 item after all fetched fingerings;
                     // an empty list still yields that single item.
                     for (int i = 0; i < scaleFingeringDtos.size() + 1; ++i) {
                         if (i == scaleFingeringDtos.size()) {
                             items.add(new FingeringItem(1));
                         } else {
                             items.add(new FingeringItem(0, (ScaleFingeringDto) scaleFingeringDtos.get(i)));
                         }
                     }
                     showFingerings(items);
                 }
                 else {
                     emptyMessage = ((TextView) findViewById(ViewIds.emptyMessage));
                     emptyMessage.setVisibility(View.VISIBLE);
                     emptyMessage.setText(getResources().getString(ResourceIdTable.fingeringsUnavailable));
                 }
                 loadingView.setVisibility(View.GONE);
             }
         });
        setupToolbar();
    }
}
