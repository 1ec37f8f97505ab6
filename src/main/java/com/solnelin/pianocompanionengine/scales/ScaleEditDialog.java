/*
 * Runs a dialog for creating, editing and deleting a custom scale from a name box and a notes box
 * provided by BaseScaleDialog. onCreate sets the layout, binds the labels, installs the save,
 * delete and cancel actions, fills the semitone spinner and applies any custom titles. As input
 * changes, onInputChanged either clears the preview labels or shows the scale transposed to the
 * spinner's semitone. Saving adds a new scale to the settings store, or updates in place the scale
 * given to setEditedScale. The listener then receives the saved scale, or null after a delete.
 */
package com.solnelin.pianocompanionengine.scales;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.BaseScaleDialog;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.SpelledNote;

import java.util.ArrayList;

public class ScaleEditDialog extends BaseScaleDialog {

    /**
     * Kept as BaseActivity for the lite-version check, resources and toasts.
     */
    private BaseActivity activity;
    private TextView nameText;
    private TextView detailText;

    private String titleText;
    private String subtitleText;

    private Spinner semitoneSpinner;
    /**
     * Non-null means the dialog edits this existing scale instead of creating one.
     */
    private Scale editedScale;
    ScaleChangeListener listener;

    public ScaleEditDialog(final BaseActivity activity) {
        super(activity, true);
        this.activity = activity;
    }

    /**
     * onSave dismisses the dialog afterwards whether or not the build here succeeds.
     */
    private void saveScale() {
        Scale scale = buildScaleFromInput();
        // A failed parse shows the error toast and clears the preview; nothing is stored and the
        // listener is not called.
        if (scale == null) {
            onDelayElapsed();
            return;
        }

        AppContainer.getInstance().getSettingsStore().addScale(scale);
        notifyListener(scale);


    }

    private void clearLabels() {
        nameText.setText("");
        detailText.setText("");
    }

    /**
     * Copies each note position in input order, so the result has the same length as the parsed
     * input.
     */
    private int[] getNotePositions(AccidentalPosition[] positions) {
        final int[] notes = new int[positions.length];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = positions[i].getPosition();
        }

        return notes;
    }

    /**
     * Keeps only notes with a non-Default accidental, indexed by their place in the input array.
     * For example [Default, Flat, Default, Sharp] gives notes (1, Flat) and (3, Sharp).
     */
    private SpelledNote[] filterNonDefault(AccidentalPosition[] positions) {
        final ArrayList<SpelledNote> accidentalPositions = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            if (!positions[i].getAccidental().equals(Accidental.Default)) {
                accidentalPositions.add(new SpelledNote(i, positions[i].getAccidental()));
            }
        }
        return accidentalPositions.size() > 0 ? accidentalPositions.toArray(new SpelledNote[accidentalPositions.size()]) : new SpelledNote[0];
    }

    /**
     * Any exception during parsing or construction gives null. If parseNotes returns null, the NPE
     * in getNotePositions also ends here.
     */
    private Scale buildScaleFromInput() {
        try {
            final String name = getNameInput();
            final String notesInput = getNotesInput();
            final AccidentalPosition[] accidentals = parseNotes(notesInput);
            // Both new and updated scales are built with the fixed first argument 9999.
            return new Scale(9999, name, getNotePositions(accidentals), filterNonDefault(accidentals));
        } catch (Exception e) {
            return null;
        }
    }

    private Scale transposeToSemitone(Scale scale) {
        // The spinner position is the semitone index, spelled with sharps. The result may be null,
        // which updatePreview checks.
        return AppContainer.getInstance().getSettingsStore().transposeScale(scale, Semitone.Companion.fromIndex(getSelectedSemitone(), Accidental.Sharp));
    }

    private void setupActions() {
        setActions(new ScaleDialogActions() {

            @Override
            public void onSave() {
                // When the lite-version warning applies, the dialog stays open and nothing is
                // saved.
                if (activity.warnLiteVersion(2)) {
                    return;
                }

                final String name = getNameInput();
                // Both a non-empty name and a valid note list are required. The failure toast
                // below names the empty name only when the notes are valid.
                if (!name.equals("") && chordsValid) {
                    if (isChanged())
                    {
                        Analytics.getInstance().trackScreen(this, "CustomScale.Update");
                        updateScale();
                    }
                    else
                    {
                        Analytics.getInstance().trackScreen(this, "CustomScale.Save");
                        saveScale();
                    }
                    // Dismissed after either save path, even when the scale could not be built or
                    // stored.
                    dismiss();
                } else {
                    String message = chordsValid ? activity.getResources().getString(ResourceIdTable.emptyNameMessage) :
                            activity.getResources().getString(ResourceIdTable.invalidScaleMessage);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDelete() {
                Analytics.getInstance().trackScreen(this, "CustomScale.Delete");
                // In create mode there is nothing to remove, so Delete just closes the dialog.
                if (editedScale != null) {
                    deleteScale();
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    private void setupSemitoneSpinner() {
        semitoneSpinner = (Spinner) findViewById(ViewIds.semitoneSpinner);
        // Spinner positions follow the order of allSemitoneNames, and getSelectedSemitone passes
        // that position on as the semitone index.
        setupSpinner(semitoneSpinner, NoteSpelling.allSemitoneNames());
    }


    protected void bindViews() {
        // The base class binds its views first; this one then adds the two preview labels.
        super.bindViews();

        nameText = (TextView) findViewById(ViewIds.nameText);
        detailText = (TextView) findViewById(ViewIds.detailText);

    }

    private void updatePreview() {
        final Scale scale = buildScaleFromInput();
        // When the name is empty or the scale fails to build, the labels keep their earlier text;
        // onInputChanged clears them in those cases before calling here.
        if (!getNameInput().equals("") && scale != null) {
            final Scale transposedScale = transposeToSemitone(scale);
            if (transposedScale != null) {
                // The root's spelling, chosen by the app's accidental setting, is parsed as HTML
                // and placed before the scale name.
                Spanned text = Html.fromHtml(NoteSpelling.spellingForAccidental(transposedScale.root.getValue(), AppSettings.getInstance().getAccidental()) + transposedScale.name);

                nameText.setText(text);

                // Lists the transposed scale's notes using the app's parallel-notation setting.
                String details = ScaleService.formatScaleNotes(
                        AppSettings.getInstance().getParallelNotation(), transposedScale
                );
                detailText.setText(details);
            }
        }
    }

    /**
     * Having no listener is allowed; the change is still stored.
     */
    private void notifyListener(Scale scale) {
        if (listener != null) {
            listener.onScaleChanged(scale);
        }
    }

    private void deleteScale() {
        AppContainer.getInstance().getSettingsStore().removeScale(editedScale);
        // Listeners receive null for a deletion.
        notifyListener(null);
    }

    /**
     * Valid only after onCreate has bound the spinner.
     */
    public int getSelectedSemitone() {
        return semitoneSpinner.getSelectedItemPosition();
    }

    /**
     * Used by restoreTitles only when both title and subtitle have been set.
     */
    public void setSubtitleText(String text) {
        subtitleText = text;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public ScaleEditDialog setListener(ScaleChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** An edited scale (one set by setEditedScale) is updated in place; without one the scale is new. */
    private boolean isChanged() {
        return editedScale != null;
    }

    /**
     * Switches Save into update mode; updateScale then changes this same object through copyFrom.
     */
    public void setEditedScale(Scale editedScale) {
        this.editedScale = editedScale;
    }

    /**
     * Unlike buildScaleFromInput, nothing here catches a parse failure, so one would reach onSave.
     */
    private void updateScale() {
        final AccidentalPosition[] notes = parseNotes(getNotesInput());
        AppContainer.getInstance().getSettingsStore();
        final Scale scale = new Scale(9999, getNameInput(), getNotePositions(notes), filterNonDefault(notes));
        // The edited object takes the new name and notes in place, so any holder of the same
        // reference sees the change.
        this.editedScale.copyFrom(scale);

        try {
            // If the store update throws, the error is logged with the scale's key and intervals,
            // a toast is shown, and the listener is not notified.
            AppContainer.getInstance().getSettingsStore().updateScale(editedScale);
        } catch (Exception e) {
            Analytics.getInstance().logError(
                    "updateScale:" + editedScale.key + " " + LibraryDatabase.intervalsToString(editedScale.getNoteAccidentals()), e, false
            );
            // The long Toast duration is used for this message.
            Toast.makeText(getContext(), "Something wrong! Please contact support: support@vendor.example", Toast.LENGTH_LONG).show();
            return;
        }
        notifyListener(editedScale);
    }


    @Override
    public void onInputChanged() {
        // The preview is cleared when the notes fail to parse, are invalid or empty, the name is
        // empty, or the last parse failed. Otherwise the labels are rebuilt.
        if (parseNotes(getNotesInput()) == null ||
                !chordsValid || getNotesInput().equals("") || getNameInput().equals("") || !lastParseOk
                ) {
            clearLabels();
        } else {
            updatePreview();
        }
    }

    @Override
    protected void restoreTitles() {
        super.restoreTitles();
        // Custom titles replace the base ones only when both were set.
        if (titleText != null && subtitleText != null) {
            titleView.setText(titleText);
            subtitleView.setText(subtitleText);
        }
    }

    @Override
    public void onDelayElapsed() {
        // Reached when buildScaleFromInput fails during save; this makeText overload takes the
        // message as a string resource id.
        clearLabels();
        Toast.makeText(activity, ResourceIdTable.scaleErrorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog mode is set before the layout is applied.
        setDialogMode(1);

        // The layout must be set before bindViews and setupSemitoneSpinner, because findViewById
        // only finds views after setContentView.
        setContentView(LayoutIds.scaleEditDialog);

        bindViews();
        setupActions();
        setupSemitoneSpinner();
        restoreTitles();


    }

    /**
     * Called with the saved or updated scale, or with null after a delete.
     */
    public interface ScaleChangeListener {
        void onScaleChanged(Scale scale);
    }
}
