/*
 * Dialog that lets the user pick a transposition root from a spinner of note names. onCreateDialog
 * runs before onCreateView in the DialogFragment lifecycle, and it reads prevRoot and
 * withEmptyRoot from the arguments. onCreateView then uses both values to build the spinner list
 * and its first selection. The OK button reports to listener and the other button reports to
 * callback, and both close the dialog. Afterwards getSelectedSemitone turns the spinner position
 * back into a Semitone, removing the offset added by the optional blank entry.
 */
package app.chords.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.tasks.SwitchableCallback;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.NoteNames;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransposeDialogFragment2 extends AppCompatDialogFragment implements View.OnClickListener {

    public Spinner rootSpinner;

    public TransposeCallback callback;

    /**
     * The default of 1 is replaced in onCreateDialog by the "prevRoot" argument; a negative value
     * skips both the initial selection and the cancel callback.
     */
    public int prevRoot = 1;

    public SwitchableCallback state;

    /**
     * When true, the spinner list starts with a blank entry that means "no root", so every note
     * position moves up by one.
     */
    public boolean withEmptyRoot = false;

    public TransposeListener listener;

    /**
     * Any click whose id is not btnOk counts as cancel. Either way the dialog is dismissed after
     * the matching notification.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            // Cancel reaches callback only when a previous root was given and a callback was
            // assigned.
            if (prevRoot > -1 && callback != null) {
                Semitone.Companion.resolveSemitone(prevRoot, Accidental.Sharp);
                callback.onCancel();
            }
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the layout to contain btnCancel, btnOk and root; a missing id would make the
        // following calls fail.
        View dialog = inflater.inflate(R.layout.chordprogression_transpose, container, false);

        // assign actions to the buttons
        Button button = dialog.findViewById(R.id.btnCancel);
        button.setOnClickListener(this);
        button = dialog.findViewById(R.id.btnOk);
        button.setOnClickListener(this);
        rootSpinner = dialog.findViewById(R.id.root);

        String[] data;
        if (withEmptyRoot) {
            // Copies into an ArrayList because the list from Arrays.asList is fixed-size and would
            // reject the insert at index 0.
            List<String> names = new ArrayList<>(Arrays.asList(NoteNames.allNoteNames()));
            // Placing the blank at index 0 means position 0 maps to null in getSelectedSemitone
            // and position n maps to note n-1.
            names.add(0, "");
            data = new String[names.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = names.get(i);
            }
        } else {
            data = NoteNames.allNoteNames();
        }
        ArrayAdapter<String> rootSpinnerAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.spinner_layout_transpose,
                data
        );
        rootSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item_white);
        rootSpinner.setAdapter(rootSpinnerAdapter);
        // Selects the adapter position equal to prevRoot. With -1 the spinner keeps its default
        // first item.
        if (prevRoot > -1) {
            rootSpinner.setSelection(prevRoot);
        }
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Needs arguments to be set before showing, or getArguments returns null here; a missing
        // "prevRoot" key reads as 0 and a missing flag as false.
        prevRoot = args.getInt("prevRoot");
        withEmptyRoot = args.getBoolean("withEmptyRoot");
        AppCompatDialog builder = new AppCompatDialog(getActivity(), 0);
        builder.setTitle(getContext().getResources().getString(R.string.transpose));
        return builder;
    }

    /**
     * Undoes the blank-entry offset. With withEmptyRoot set, position 0 gives null and position 3
     * resolves note index 2 with a sharp spelling. Without the blank entry, position 3 resolves
     * index 3 directly. Must be called after onCreateView, since rootSpinner is assigned there.
     */
    public final Semitone getSelectedSemitone() {
        if (withEmptyRoot) {
            if (rootSpinner.getSelectedItemPosition() == 0) {
                return null;
            } else {
                return Semitone.Companion.resolveSemitone(rootSpinner.getSelectedItemPosition() - 1, Accidental.Sharp);
            }
        } else {
            return Semitone.Companion.resolveSemitone(rootSpinner.getSelectedItemPosition(), Accidental.Sharp);
        }
    }
}
