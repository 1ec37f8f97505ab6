/*
 * Shows a dialog fragment where the user picks a root note from a spinner of semitone names,
 * optionally preceded by a blank entry meaning no root. Callers configure it through the chained
 * setters and the "prevRoot" and "withEmptyRoot" arguments. onCreateDialog reads those arguments
 * before onCreateView builds the spinner from them. getSelectedRoot turns the chosen position into
 * a Semitone, which the root listener receives on each selection change and again when OK is
 * pressed.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.Semitone;


import java.util.ArrayList;
import java.util.Arrays;

public class RootPickerDialog extends AppCompatDialogFragment implements View.OnClickListener {

    OnRootSelectedListener rootListener;
    OnOkListener okListener;
    OnCancelListener cancelListener;
    /**
     * Spinner position to preselect, replaced by the "prevRoot" argument. A negative value means
     * no preselection, and it also silences every root-listener call.
     */
    private int previousRoot = 1;
    private Spinner rootSpinner;
    /**
     * When true, spinner positions are shifted by one so that position 0 is the blank entry. It is
     * read from the arguments in onCreateDialog, so it is already set when setupSpinner builds the
     * list.
     */
    private boolean withEmptyRoot = false;

    private void setupSpinner() {
        String[] spinnerArray;
        if (withEmptyRoot){
            // Leading blank entry stands for "no root"
            ArrayList<String> values = new ArrayList<>(Arrays.asList(NoteSpelling.allSemitoneNames()));
            values.add(0, "");
            spinnerArray = values.toArray(new String[0]);
        }
        else
            spinnerArray = NoteSpelling.allSemitoneNames();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), LayoutIds.spinnerItem, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        rootSpinner.setAdapter(spinnerArrayAdapter);
        rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This fires on every selection change, including the one set in code in
                // onCreateView, so the listener may receive the preselected root before the user
                // touches anything.
                if (previousRoot > -1 && rootListener!=null)
                    rootListener.onRootSelected(getSelectedRoot());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The cancel button only notifies the cancel listener. Any other clicked view counts as OK,
     * which notifies the OK listener before the root listener. Either way the dialog is then
     * dismissed.
     */
    public void onClick(View v) {
        if(v.getId()== ResourceIds2.cancelButton) {
            if (cancelListener!=null)
                cancelListener.onCancel();
        }
        else {
            if (okListener!=null)
                okListener.onOk();
            // Reports the current spinner choice.
            if (previousRoot > -1 && rootListener!=null)
                rootListener.onRootSelected(getSelectedRoot());
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle mArgs = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing "prevRoot" preselects the
        // first position rather than disabling reports.
        previousRoot = mArgs.getInt("prevRoot");
        withEmptyRoot = mArgs.getBoolean("withEmptyRoot");
        AppCompatDialog dialog = new AppCompatDialog(getActivity());
        dialog.setTitle(getContext().getResources().getString(ResourceIdTable.Ok));
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.rootPickerDialog, container, false);
        Button b = v.findViewById(ResourceIds2.okButton);
        b.setOnClickListener(this);
        b = v.findViewById(ResourceIds2.cancelButton);
        b.setOnClickListener(this);
        rootSpinner = v.findViewById(ResourceIds2.rootSpinner);
        setupSpinner();
        // prevRoot is a raw spinner position, so when the blank entry is present a value of 1
        // selects the first note name, not the second.
        if (previousRoot  > -1)
            rootSpinner.setSelection(
                    previousRoot);
        return v;
    }


    /**
     * Maps the spinner position to a semitone spelled with sharps. With the blank entry, position
     * 0 gives null and position 3 resolves value 2. Without it, position 3 resolves value 3.
     */
    public Semitone getSelectedRoot() {
        return withEmptyRoot ?
                rootSpinner.getSelectedItemPosition()==0 ? null :
                Semitone.Companion.resolveNote(rootSpinner.getSelectedItemPosition()-1, Accidental.Sharp)
                : Semitone.Companion.resolveNote(rootSpinner.getSelectedItemPosition(), Accidental.Sharp);
    }

    /**
     * The setters return this so a caller can chain them before showing the dialog. Any listener
     * left null is skipped.
     */
    public RootPickerDialog setRootListener(OnRootSelectedListener rootListener) {
        this.rootListener = rootListener;
        return this;
    }

    public RootPickerDialog setOkListener(OnOkListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public RootPickerDialog setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public interface  OnOkListener {
        void onOk();
    }

    public interface  OnCancelListener {
        void onCancel();
    }


    /**
     * Receives null only when withEmptyRoot is set and the blank entry is selected.
     */
    public interface  OnRootSelectedListener {
        void onRootSelected(Semitone root);
    }
}
