/*
 * Dialog fragment that embeds a ScaleDetectionFragment and turns the scale the user picks into a
 * result Intent for the registered ResultListener. onActivityCreated creates the child fragment
 * and its selection listener, and onCreateDialog supplies a titled AppCompatDialog. onCreateView
 * inflates the layout, which has a close button. Both a selection and a lookup request dismiss the
 * dialog, and onDismiss detaches the child's listener.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.scales.ScaleDetectionFragment;
import com.solnelin.pianocompanionengine.services.ScoredItem;

public class ScaleDetectionDialog extends AppCompatDialogFragment
        implements DialogInterface.OnDismissListener {
    public interface ResultListener {
        void onResult(Intent data);
    }

    ScaleDetectionFragment detectionFragment;
    private Button closeButton;
    private ResultListener resultListener;

    /**
     * Stores the scale's group id as a String extra under scaleId and its root semitone under
     * rootId.
     */
    private Intent buildResultIntent(ScoredItem scored) {
        Intent intent = new Intent();
        intent.putExtra("scaleId", scored.getItem().getGroupId()+"");
        BaseActivity.Companion.putSemitoneExtra(intent, "rootId", scored.getItem().getRoot());
        return intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentTransaction t = getChildFragmentManager().m();
        detectionFragment = new ScaleDetectionFragment();
        detectionFragment.setListener(new ScaleDetectionFragment.ScaleSelectionListener() {
            @Override
            public void onScaleSelected(ScoredItem scored) {
                // The listener is optional; without one, the selection is dropped but the dialog
                // still closes.
                if (resultListener != null) {
                    resultListener.onResult(buildResultIntent(scored));
                }
                dismiss();
            }

            @Override
            public void onLookupRequested() {
                // Hands off to the scale lookup screen and closes this dialog without sending a
                // result.
                detectionFragment.openScaleLookup();
                dismiss();
            }
        });
        t.o(ResourceIds2.detectionContainer, detectionFragment);
        t.g();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by super is not used; the returned one carries only the title, and the
        // fragment puts the view from onCreateView into it.
        super.onCreateDialog(savedInstanceState);
        AppCompatDialog abDialog =
                new AppCompatDialog(getActivity());
        abDialog.setTitle(getContext().getResources().getString(ResourceIdTable.scaleDetectionTitle));
        return abDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutScaleDetection, container, false);
        closeButton = (Button) view.findViewById(ResourceIds2.okButton);
        // Closing here dismisses without calling the result listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScaleDetectionDialog.this.dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the base dismiss so the child cannot report a selection to a closed
        // dialog; this needs onActivityCreated to have set detectionFragment.
        detectionFragment.setListener(null);
        super.onDismiss(dialog);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }
}
