/*
 * Dialog that builds a custom chord from a short name, a name, a note formula and the selected
 * root, inversion and group, previews the transposed result, and on save adds the chord to the
 * chord finder and hands it to the callback. onCreate finds the views, fills the spinners, wires
 * the buttons, restores any saved text and fills the preview once. After that, a mode 1
 * SearchTextWatcher on the short-name field reruns setUpContent on every edit. createChord
 * assembles the Chord for both the preview and the save path, and both need onCreate to have run
 * first, because they read the views it finds.
 */
package com.solnelin.pianocompanionengine;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordFormatter;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.NoteNames;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ServiceRuntimeException;
import com.solnelin.pianocompanionengine.services.SpelledNote;

public final class AddCustomChordDialog extends FormulaDialogBase {

    /**
     * Lists NoteNames.allNoteNames(); for the preview, the selected position is resolved to a
     * Semitone with a sharp accidental.
     */
    public Spinner rootSpinner;
    /**
     * Its position is passed to transposeChord as the inversion, and it is reset to 0 when that
     * inversion fails.
     */
    public Spinner inversionSpinner;
    public Spinner groupSpinner;

    public TextView shortNameView;
    public TextView nameView;
    public TextView notesView;
    public EditText shortNameEdit;

    public Chord chord;

    public final ChordFinder chordBuilder;
    public final BaseActivity activity;
    public final ScaleService scaleService;
    /**
     * Optional: when it is null, saving still adds the chord to the finder but reports it to no
     * one.
     */
    public ChordCallback callback;

    /**
     * Initial group selection, applied in onCreate; the default 0 selects CommonChords.
     */
    public int groupIndex = 0;

    /**
     * These are written into the editors in onCreate only when all three are non-null.
     */
    public String savedName;
    public String savedNotes;
    public String savedShortName;

    /**
     * The order must match the group names built in onCreate, because createChord indexes this
     * array with the group spinner's position.
     */
    public final ChordGroup[] groups = {
        ChordGroup.CommonChords,
        ChordGroup.Sevenths,
        ChordGroup.Ninths,
        ChordGroup.Elevenths,
        ChordGroup.Thirteenths,
    };

    public AddCustomChordDialog(BaseActivity activity) {
        super(activity, false);
        AppContainer container = AppContainer.INSTANCE;
        chordBuilder = container.getChordFinder();
        scaleService = container.getScaleService();
        this.activity = activity;
    }

    @Override
    public final void setUpContent() {
        // The preview needs a parsable formula, inputValid, tokensValid and a non-empty short
        // name; if any of these fails, the three preview views are cleared instead.
        if (parseNotes(getFormula()) != null && inputValid && !getShortName().equals("") && tokensValid) {
            ChordFinder finder = chordBuilder;
            if (!getShortName().equals("")) {
                createChord();
                Chord chord = createChord();
                Chord newChord;
                try {
                    // Resolving the root or transposing may throw ServiceRuntimeException; the
                    // catch shows the unsupported-inversion toast, moves the inversion spinner
                    // back to 0 and leaves the views as they were.
                    Semitone rootAccidental = Semitone.Companion.resolveSemitone(
                            rootSpinner.getSelectedItemPosition(), Accidental.Sharp);
                    newChord = finder.transposeChord(
                            inversionSpinner.getSelectedItemPosition(), chord, rootAccidental);
                } catch (ServiceRuntimeException ex) {
                    Toast.makeText(activity, R.string.inversion_is_not_supported, Toast.LENGTH_SHORT).show();
                    inversionSpinner.setSelection(0);
                    newChord = null;
                }

                if (newChord != null) {
                    // The formatted base name and the suffix are parsed as HTML, so any markup in
                    // them renders.
                    Spanned shortNameHtml = Html.fromHtml(ChordFormatter.baseNameOf(newChord));
                    shortNameView.setText(shortNameHtml);
                    // The name view is filled when a name is entered, and cleared otherwise.
                    if (!getName().equals("")) {
                        Spanned nameHtml = Html.fromHtml(newChord.suffix);
                        nameView.setText(nameHtml);
                    } else {
                        nameView.setText("");
                    }
                    // The notes text follows the parallelNotation setting as it is read at this
                    // call.
                    int parallelNotation = AppSettings.instance.parallelNotation;
                    String notes = finder.describeChord(
                            scaleService, newChord, parallelNotation);
                    notesView.setText(notes);
                }
            }
            return;
        }
        shortNameView.setText("");
        nameView.setText("");
        notesView.setText("");
    }

    @Override
    public final void onDelete() {
        // Leaves the name view untouched. It is called from the save path on invalid input, from
        // onChordEmpty and from SearchTextWatcher after its wait.
        shortNameView.setText("");
        notesView.setText("");
        Toast.makeText(activity, R.string.please_input_chord, Toast.LENGTH_SHORT).show();
    }

    public final Chord createChord() {
        // The short name is read through getShortName, so ^[...] markup reaches the chord as HTML.
        ChordGroup group = groups[groupSpinner.getSelectedItemPosition()];
        SpelledNote[] notes = parseNotes(getFormula());
        Chord result = ScaleCatalog.createScale(getShortName(), getName(), notes, group);
        // Each chord built here gets position 9999.
        result.position = 9999;
        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content.
        supportRequestWindowFeature(1);
        setContentView(R.layout.add_custom_chord_dialog);

        rootSpinner      = (Spinner) findViewById(R.id.root);
        inversionSpinner = (Spinner) findViewById(R.id.inversion);
        groupSpinner     = (Spinner) findViewById(R.id.group);

        setUpSpinner(rootSpinner, NoteNames.allNoteNames());
        Resources res = activity.getResources();
        setUpSpinner(inversionSpinner, res.getStringArray(R.array.inversion_names));
        String[] groupNames = {
                res.getString(R.string.common_chords),
                res.getString(R.string.sevenths),
                res.getString(R.string.ninths),
                res.getString(R.string.elevenths),
                res.getString(R.string.thirteenths)};
        setUpSpinner(groupSpinner, groupNames);
        groupSpinner.setSelection(groupIndex);

        // Save adds the chord to the user chords and reports it; delete clears the preview;
        // cancel closes the dialog.
        setUpButtons(new ChordInputListener() {
            @Override
            public void onChordChanged() {
                // Invalid input or an empty short name shows the prompt instead of saving.
                if (!inputValid || getShortName().equals("")) {
                    onDelete();
                    return;
                }
                Chord created = createChord();
                // The order matters: the chord is stored first, then passed to the callback, and
                // only then does the dialog close.
                chordBuilder.addChord(created);
                if (callback != null) {
                    callback.onChordCreated(created);
                }
                dismiss();
            }

            @Override
            public void onChordEmpty() {
                onDelete();
            }

            @Override
            public void onChordCleared() {
                dismiss();
            }
        });

        // These views are found before setUpContent runs at the end of onCreate, because it writes
        // to them.
        shortNameView = (TextView) findViewById(R.id.shortName);
        nameView      = (TextView) findViewById(R.id.name);
        notesView     = (TextView) findViewById(R.id.notes);
        shortNameEdit = (EditText) findViewById(R.id.short_name_edit_tv);

        super.setUpEditors();

        // Text set here comes before the short-name watcher is added below, so this restore does
        // not trigger it; setUpContent then runs once explicitly.
        if (savedShortName != null && savedName != null && savedNotes != null) {
            shortNameEdit.setText(savedShortName);
            nameEdit     .setText(savedName);
            formulaEdit  .setText(savedNotes);
        }

        // Mode 1 makes each short-name edit call setUpContent directly, with no delay.
        shortNameEdit.addTextChangedListener(new SearchTextWatcher(this, 1));

        setUpContent();
    }

    public final String getShortName() {
        // Example: "C^[maj7]" gives "C<sup>maj7</sup>", while "^[]" and text with no closing
        // bracket stay as typed.
        String raw = shortNameEdit.getText().toString();
        // Turns ^[text] markup into superscript HTML.
        return raw.replaceAll("\\^\\[([^]]+)]", "<sup>$1</sup>");
    }
}
