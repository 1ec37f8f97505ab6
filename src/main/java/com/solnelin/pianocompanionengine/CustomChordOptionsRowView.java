/*
 * A list row with one edit button that reopens a custom chord in CustomChordDialog. Each
 * constructor inflates the row layout into this view and draws the edit icon. bind must run before
 * the button is tapped, because the click handler uses the chord, activity and listener that bind
 * stores. Detaching the row dismisses any dialog it opened.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.NoteSpelling;

public class CustomChordOptionsRowView extends RelativeLayout {
    public final LayoutInflater inflater;
    public ImageButton editButton;
    public Chord chord;
    public BaseActivity activity;
    public CustomChordDialog.ChordUpdateListener optionsMenu;
    public CustomChordDialog optionsDialog;

    public CustomChordOptionsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        initEditButton();
    }

    public CustomChordOptionsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initEditButton();
    }

    public final void initEditButton() {
        View row = inflater.inflate(R.layout.custom_chord_options_row, this, true);
        editButton = row.findViewById(R.id.edit);
        // 24 dp converted to pixels for the display density, for example 48 px at a density of 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        editButton.setImageDrawable(IconFactory.editIcon(size));
    }

    /**
     * The edit button opens the custom chord dialog on this chord, its fields filled from it and
     * its delete button shown; the listener hears of the update or removal.
     */
    public void bind(Chord chord, BaseActivity activity, CustomChordDialog.ChordUpdateListener listener) {
        this.chord = chord;
        this.activity = activity;
        this.optionsMenu = listener;
        editButton.setOnClickListener(v -> showEditDialog());
    }

    private void showEditDialog() {
        // Every tap builds a new dialog, and only the latest one is kept in optionsDialog.
        optionsDialog = new CustomChordDialog(activity).withListener(optionsMenu);
        optionsDialog.setChord(chord);
        // The dialog's fields take "^[..]" for a superscript and 1-based degrees such as "3b".
        optionsDialog.setInitialName(chord.title.replaceAll("<sup>([^<]+)</sup>", "^[$1]"));
        // Each explicit alteration is copied into an AccidentalPosition with its note value and
        // accidental, and the array is then formatted as space-separated notes.
        AccidentalPosition[] degrees = new AccidentalPosition[chord.explicitAlterations.length];
        for (int i = 0; i < degrees.length; i++) {
            degrees[i] = new AccidentalPosition(chord.explicitAlterations[i].noteValue, chord.explicitAlterations[i].accidental);
        }
        optionsDialog.setInitialNotes(NoteSpelling.formatNotes(degrees, " "));
        optionsDialog.setInitialLabel(chord.suffix.replaceAll("<sup>([^<]+)</sup>", "^[$1]"));
        optionsDialog.setChordFamily(chord.group);
        optionsDialog.setButtonsVisible(true);
        optionsDialog.show();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (optionsDialog!= null) {
            // The listener is cleared before dismiss, so the dialog no longer refers to or reports
            // to the detached row's listener; nulling the field lets a later tap start fresh.
            optionsDialog.withListener(null);
            optionsDialog.dismiss();
            optionsDialog = null;
        }
        super.onDetachedFromWindow();
    }

}
