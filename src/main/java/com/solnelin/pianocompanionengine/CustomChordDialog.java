/*
 * Runs a dialog where the user types a chord name, its notes and a label, picks a root, an
 * inversion and a chord family, and saves the chord to the chord database. onCreate binds the
 * spinners and views, restores any initial values and draws a first preview. After that, each
 * input change re-parses the notes and either redraws the preview or clears it. The preview builds
 * a chord from the fields, moves it to the chosen root and inversion through the database, and
 * shows its symbol, name and details. Save creates a new chord, or updates in place the one given
 * to setChord, and then notifies the listener; delete removes that chord.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordGroup;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordSymbols;
import com.solnelin.pianocompanionengine.services.MusicTheoryException;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

public class CustomChordDialog extends BaseScaleDialog {
    /**
     * A spinner position is used directly as an index into this array, so its order must match the
     * label order built in setupSpinners.
     */
    ChordGroup[] chordFamilies = new ChordGroup[]{
            ChordGroup.CommonChords,
            ChordGroup.Sevenths,
            ChordGroup.Ninths,
            ChordGroup.Elevenths,
            ChordGroup.Thirteenths
    };
    /**
     * Set by setChordFamily and applied to the spinner only once, in setupSpinners. A family that
     * is not found leaves it at 0, the first entry.
     */
    private int selectedFamilyIndex = 0;
    private TextView chordDiagramView;
    private TextView descriptionView;
    private TextView detailsView;
    private EditText nameEditText;
    private Spinner rootSpinner;
    private Spinner accidentalSpinner;
    private Spinner chordFamilySpinner;
    private String initialNotes;
    private String initialName;
    private String initialLabel;
    private Chord editedChord;
    ChordFinder chordRepository = AppContainer.getInstance().getChordDatabase();
    ScaleService settings = AppContainer.getInstance().getSettingsStore();
    public interface ChordUpdateListener {
        void onChordChanged(Chord chord);
    }

    /**
     * Dereferenced without a check by save, update and delete, so withListener must be called
     * before any of them runs.
     */
    ChordUpdateListener listener;
    private BaseActivity activity;

    public CustomChordDialog(BaseActivity activity) {
        super(activity, false);
        this.activity = activity;
    }

    /**
     * Stores the chord first and then notifies the listener, so the listener sees the database
     * already holding it.
     */
    private void saveChord(Chord chord) {
        this.chordRepository.addChord(chord);
        this.listener.onChordChanged(chord);
    }

    private Chord buildChord() {
        // getSelectedChordFamilyPosition returns the family spinner's index. Because the spinner
        // labels are in the same order, position 1 (sevenths) maps to ChordGroup.Sevenths.
        ChordGroup chordGroup = this.chordFamilies[
                this.getSelectedChordFamilyPosition()];
        AccidentalPosition[] chordNotes = this.parseNotes(this.getPrimaryText());
        String name = this.getChordName();
        String description = this.getSecondaryText();

        Chord chord = ChordFinder.Companion.create(name, description, chordNotes, chordGroup);
        // Every chord built here gets the same fixed id 9999 regardless of its content.
        chord.position = 9999;
        return chord;
    }

    private Chord transposeChord(Chord chord) {

        try {
            int semitone = this.getSelectedRootPosition();
            int accidental = this.getSelectedAccidentalPosition();
            // The root is always read as a sharp semitone; the second spinner's position is the
            // inversion that chordWithRoot builds (its entries are the inversion names).
            Chord transposedChord = this.chordRepository.chordWithRoot(chord, Semitone.Companion.resolveSemitone(semitone, Accidental.Sharp), accidental);
            return transposedChord;
        } catch (MusicTheoryException e) {
            Toast.makeText(activity, R.string.chords_root_not_possible, Toast.LENGTH_SHORT).show();
            this.accidentalSpinner.setSelection(0);
            return  null;
        }
    }

    private void setupButtons() {
        this.setActions(new ScaleDialogActions() {
            @Override
            public void onSave() {
                // A true result from warnLiteVersion ends the save here, and the dialog stays
                // open.
                if (activity.warnLiteVersion(1)) {
                    return;
                }

                String name = getChordName();

                // A save needs a non-empty name and chordsValid, a flag of the base class that
                // notes parsing sets.
                if (!name.equals("") && chordsValid) {
                    // editedChord is non-null only after setChord was called, which switches save
                    // from create to update.
                    if (editedChord != null) {

                        Analytics.getInstance().trackScreen(this, "CustomChord.Update");
                        updateChord(editedChord);
                    } else {
                        Analytics.getInstance().trackScreen(this, "CustomChord.Save");
                        // Built from the fields like buildChord, but without its fixed id 9999.
                        Chord chord = ChordFinder.Companion.create(getChordName(), getSecondaryText(),
                                parseNotes(getPrimaryText()), chordFamilies[getSelectedChordFamilyPosition()]);
                        saveChord(chord);
                    }
                    dismiss();
                    return;
                }

                // Only one of the two checks failed to get here. Valid notes mean the name was
                // empty, for example notes "C E G" with a blank name show the name-required
                // message.
                String displayMessage;
                if (chordsValid) {
                    displayMessage = activity.getResources().getString(R.string.chords_name_required);
                } else {
                    displayMessage = activity.getResources().getString(R.string.chords_notes_invalid);
                }

                Toast.makeText(activity, displayMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDelete() {
                Analytics.getInstance().trackScreen(this, "CustomChord.Remove");
                // Removes the chord given to setChord and notifies the listener.
                deleteChord(editedChord);
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    private void setupSpinners() {
        // The root spinner lists every semitone name. Its position is later read as a semitone
        // index and resolved as a sharp.
        String[] names = NoteSpelling.allSemitoneNames();
        setupSpinner(this.rootSpinner, names);
        names = this.activity.getResources().getStringArray(R.array.inversion_names);
        setupSpinner(this.accidentalSpinner, names);
        // These labels must stay in the same order as chordFamilies, because the selected position
        // indexes that array.
        names = new String[]{
                this.activity.getResources().getString(R.string.common_chords),
                this.activity.getResources().getString(R.string.sevenths),
                this.activity.getResources().getString(R.string.ninths),
                this.activity.getResources().getString(R.string.elevenths),
                this.activity.getResources().getString(R.string.thirteenths)
        };
        setupSpinner(this.chordFamilySpinner, names);
        this.chordFamilySpinner.setSelection(selectedFamilyIndex);
    }

    /**
     * Stops at the first missing piece: an empty name, no chord, or a transposition that failed.
     * The views then keep their earlier text.
     */
    private void updatePreview() {
        String name = this.getChordName();

        if (name.equals("")) {
            return;
        }

        Chord newChord = this.buildChord();

        if (newChord == null) {
            return;
        }

        // The chord is built again for the transposition
        Chord transposedChord = this.transposeChord(this.buildChord());

        if (transposedChord == null) {
            return;
        }

        // The root symbol is HTML markup, so Html.fromHtml turns it into styled text before it is
        // shown.
        Spanned chordName = Html.fromHtml(ChordSymbols.getRootSymbol(transposedChord));
        chordDiagramView.setText(chordName);

        // The description view is only filled when a description is given, and cleared
        // otherwise.
        if (!this.getSecondaryText().equals("")) {
            chordName = Html.fromHtml(transposedChord.getDisplayName());
            descriptionView.setText(chordName);
        } else {
            descriptionView.setText("");
        }

        // The details text depends on the settings store and on the app's parallel notation
        // setting, as well as on the chord.
        String details = chordRepository.describeChord(this.settings, transposedChord, AppSettings.getInstance().getParallelNotation());
        detailsView.setText(details);
    }

    private void deleteChord(Chord chord) {
        this.chordRepository.removeChord(chord);
        this.listener.onChordChanged(chord);
    }

    private void updateChord(Chord chord) {
        // The fields are rebuilt into a chord whose symbol, name, notes, degrees and group are
        // copied over; the edited chord keeps its id and uuid.
        Chord rebuilt = this.buildChord();
        chord.title = rebuilt.title;
        chord.suffix = rebuilt.suffix;
        chord.fullName = rebuilt.fullName;
        chord.notes = rebuilt.notes;
        chord.alterations = rebuilt.alterations;
        chord.explicitAlterations = rebuilt.explicitAlterations;
        chord.group = rebuilt.group;
        // The database is updated before the listener is told, just as in saveChord.
        this.chordRepository.updateChord(chord);
        this.listener.onChordChanged(chord);
    }

    public void clearPreview() {
        this.chordDiagramView.setText("");
        this.descriptionView.setText("");
        this.detailsView.setText("");
    }

    /**
     * The position indexes chordFamilies; the two getters below give the inversion index and the
     * semitone index.
     */
    public int getSelectedChordFamilyPosition() {
        return this.chordFamilySpinner.getSelectedItemPosition();
    }

    public int getSelectedAccidentalPosition() {
        return this.accidentalSpinner.getSelectedItemPosition();
    }

    public int getSelectedRootPosition() {
        return this.rootSpinner.getSelectedItemPosition();
    }

    /**
     * The typed text is passed through formatSuperscript, and every name check and chord build
     * uses this result, not the raw text.
     */
    public String getChordName() {return formatSuperscript(this.nameEditText.getText().toString());}

    /**
     * Call before the dialog is used to edit or delete an existing chord; onSave and onDelete read
     * this field when the buttons are pressed.
     */
    public void setChord(Chord chord) {
        this.editedChord = chord;
    }

    /**
     * A linear search where the first equal entry wins. It must run before onCreate, because the
     * spinner reads the index only during setup.
     */
    public void setChordFamily(ChordGroup chordFamily) {
        for (int i = 0; i < this.chordFamilies.length; i++) {
            if (this.chordFamilies[i].equals(chordFamily)) {
                this.selectedFamilyIndex = i;
                break;
            }
        }
    }

    /**
     * The three initial values are used only when all of notes, name and label are set; if any is
     * null, the fields stay empty.
     */
    public void setInitialNotes(String notes) {
        this.initialNotes = notes;
    }

    public CustomChordDialog withListener(ChordUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void setInitialName(String name) {
        this.initialName = name;
    }
    public void setInitialLabel(String label) {
        this.initialLabel = label;
    }

    /**
     * Runs on every input change and redraws the preview only when parsing gave notes, chordsValid
     * and lastParseOk both hold, and a name is present. In every other case the preview is
     * cleared.
     */
    @Override
    public void onInputChanged() {
        AccidentalPosition[] notes = this.parseNotes(this.getPrimaryText());

        if (notes != null && this.chordsValid && !this.getChordName().equals("") && lastParseOk) {
            this.updatePreview();
        } else {
            this.clearPreview();
        }
    }

    protected void restoreFields() {
        // bindViews must run first, since primaryInput and secondaryInput are used right after it.
        bindViews();

        if (this.initialName != null && this.initialNotes != null && this.initialLabel != null) {
            nameEditText.setText(this.initialName);
            primaryInput.setText(this.initialNotes);
            secondaryInput.setText(this.initialLabel);
        }

        nameEditText.requestFocus();
    }

    @Override
    public void onDelayElapsed() {
        this.clearPreview();
        Toast.makeText(this.activity, R.string.chords_notes_incomplete, Toast.LENGTH_SHORT).show();
    }

    /**
     * The spinners must be found and set up before setupButtons and restoreFields, and the text
     * views before onInputChanged, since those read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutIds.customChordDialog);
        this.rootSpinner = (Spinner) this.findViewById(ResourceIds2.resIdZ6);
        this.accidentalSpinner = (Spinner) this.findViewById(ResourceIds2.resIdLowerI3);
        this.chordFamilySpinner = (Spinner) this.findViewById(ResourceIds2.resIdW2);
        this.setupSpinners();
        this.setupButtons();
        this.chordDiagramView = (TextView) this.findViewById(ResourceIds2.resIdU7);
        this.descriptionView = (TextView) this.findViewById(ResourceIds2.resIdB4);
        this.detailsView = (TextView) this.findViewById(ResourceIds2.resIdM4);
        this.nameEditText = (EditText) this.findViewById(ResourceIds2.resIdV7);
        // restoreFields needs nameEditText, which is bound just above. The onInputChanged call
        // that follows draws the preview for any restored values.
        this.restoreFields();
        this.onInputChanged();
    }
}
