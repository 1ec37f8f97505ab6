/*
 * Base for dialogs where a user types a list of numbered notes, optionally with accidentals, and a
 * name. Subclasses call bindViews to wire the two text fields and setActions to wire three
 * buttons. Text changes reach the abstract onInputChanged either at once or, through
 * scheduleUpdate, after a delay that ends in onDelayElapsed. parseNotes turns the note text into
 * AccidentalPosition entries and leaves its verdict in chordsValid and lastParseOk, which
 * addParsedChord updates for each part. Button clicks cancel any pending delay and go to the
 * ScaleDialogActions listener.
 */
package com.solnelin.pianocompanionengine;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.NoteSpelling;

import java.util.ArrayList;

public abstract class BaseScaleDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {
    protected BaseActivity activity;
    private ScaleDialogActions listener;
    private boolean buttonsVisible;
    protected EditText primaryInput;
    protected EditText secondaryInput;
    /**
     * Upper bound on how many parsed entries parseNotes accepts as valid; set by the constructor.
     */
    private int maxChords = 0;
    /**
     * Highest number a single part may carry; addParsedChord rejects 0 and anything above it.
     */
    private int maxNumber = 0;
    /**
     * The delayed update started by scheduleUpdate, or null; it is cancelled on every new
     * scheduled edit and on each click.
     */
    protected AsyncTask<Void, Void, Void> pendingTask = null;
    /**
     * Outcome of the last addParsedChord call that added or rejected a part; a duplicate part
     * leaves it unchanged.
     */
    protected boolean lastParseOk;
    /**
     * True only when the last parseNotes call produced 3 to maxChords entries with no rejected
     * part.
     */
    protected boolean chordsValid;
    private boolean multiMode;

    public BaseScaleDialog(BaseActivity context, boolean multiMode) {
        super(context);
        this.activity = context;
        this.multiMode = multiMode;
        // Multi mode allows at most 12 entries, otherwise 20; in both modes each part's number
        // must be 1..20.
        maxChords = multiMode ? 12 : 20;
        maxNumber = 20;
    }

    private void setupPrimaryInput() {
        // The text is set before the watcher is attached, so this initial value does not trigger
        // scheduleUpdate.
        primaryInput.setText("1");
        primaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the note field goes through the delayed path rather than straight
                // to onInputChanged.
                scheduleUpdate(BaseScaleDialog.this.getPrimaryText(), BaseScaleDialog.this.getSecondaryText());
            }
        });
    }

    protected void addParsedChord(ArrayList chords, String chord) {
        Accidental accidental = NoteSpelling.accidentalFromString(chord);
        // Only the digits are kept for the number, after the accidental was read from the full
        // part; for example, a part whose digits are 3 becomes position 2.
        chord = chord.replaceAll("[^0-9]+", "");
        boolean found = false;
        try {
            // A duplicate is the same accidental at the same zero-based position; it is skipped
            // without touching lastParseOk. A part with no digits makes parseInt throw here or
            // just below, and the catch turns that into a rejection.
            for (int i = 0; i < chords.size(); i++)
                if (((AccidentalPosition) chords.get(i)).getAccidental().equals(accidental) && ((AccidentalPosition) chords.get(i)).getPosition() == Integer.parseInt(chord) - 1) {
                    found = true;
                    break;
                }
            int number = Integer.parseInt(chord);
            // Numbers outside 1..maxNumber reject the part, e.g. 0 or 21.
            if (number <= 0 || number > maxNumber) {
                lastParseOk = false;
                return;
            }
            AccidentalPosition newAccidentalPosition = new AccidentalPosition(number - 1, accidental);
            if (!found) {
                chords.add(newAccidentalPosition);
                lastParseOk = true;
            }
        } catch (NumberFormatException ignored) {
            lastParseOk = false;
            return;
        }
    }

    public String getPrimaryText() {
        return primaryInput.getText().toString();
    }

    public String getSecondaryText() {
        // The name text is returned with each ^[...] run turned into sup tags.
        return formatSuperscript(secondaryInput.getText().toString());
    }

    protected void setActions(ScaleDialogActions listener) {
        setListener(listener);
        // The buttons are looked up in the dialog's content, so the layout must already be set.
        // Each click lands in onClick, which maps these same ids to cancel, save and delete.
        Button addButton = (Button) findViewById(ResourceIds2.resIdLowerZ);
        addButton.setOnClickListener(this);
        Button playButton = (Button) findViewById(ResourceIds2.resIdL);
        playButton.setOnClickListener(this);
        Button transposeButton = (Button) findViewById(ResourceIds2.resIdC);
        transposeButton.setOnClickListener(this);

        // This button is only ever shown here, never hidden, so its visibility otherwise comes
        // from the layout.
        if (isButtonsVisible()) {
            transposeButton.setVisibility(View.VISIBLE);
        }
    }

    protected void bindViews() {
        primaryInput = (EditText) findViewById(ResourceIds2.resIdT2);

        // In multi mode the note field goes through the delayed scheduleUpdate path; otherwise
        // each edit calls onInputChanged at once. The name field always updates at once.
        if (multiMode) {
        	setupPrimaryInput();
        }
        else
        	addWatcher(primaryInput);
        secondaryInput = (EditText) findViewById(ResourceIds2.resIdC4);
        addWatcher(secondaryInput);
    }

    /** The name (secondary) and notes (primary) inputs, as a subclass fills them in restoreTitles. */
    protected EditText titleView;
    protected EditText subtitleView;

    public String getNameInput() {
        return getSecondaryText();
    }

    public String getNotesInput() {
        return getPrimaryText();
    }

    /** The window feature the dialog asks for before its content is set (1: no title). */
    protected void setDialogMode(int feature) {
        supportRequestWindowFeature(feature);
    }

    protected void restoreTitles() {
        // Copies the field references as they are now, so it must run after bindViews or both stay
        // null.
        titleView = secondaryInput;
        subtitleView = primaryInput;
    }

    public boolean isButtonsVisible() {
        return buttonsVisible;
    }

    public abstract void onDelayElapsed();

    public abstract void onInputChanged();

    public void onClick(View view) {
        // Cancelling stops the delay loop at its next check, and a cancelled AsyncTask does not
        // run onPostExecute, so onDelayElapsed cannot fire after a button has acted.
        if (pendingTask != null) {
            pendingTask.cancel(false);
            pendingTask = null;
        }
        // With no listener set, a click only cancels the pending delay.
        if (listener != null) {
            if (view.getId() == ResourceIds2.resIdL) {
                listener.onSave();
                return;
            }

            if (view.getId() == ResourceIds2.resIdC) {
                listener.onDelete();
                return;
            }

            if (view.getId() == ResourceIds2.resIdLowerZ) {
                listener.onCancel();
            }
        }
    }

    protected void scheduleUpdate(String primaryText, String secondaryText) {
        if (pendingTask != null) {
            pendingTask.cancel(false);
            pendingTask = null;
        }
        // Empty note text cancels any pending update and stops here.
        if (primaryText.equals(""))
            return;
        // parseNotes also sets chordsValid and lastParseOk, so after these calls both reflect
        // primaryText.
        if (parseNotes(primaryText) != null && parseNotes(primaryText).length > 2) {
            if (!secondaryText.equals("")) {
                onInputChanged();
            }
            return;
        }
        // The background loop sleeps up to 25 times for 200 ms each, about 5 seconds, checking for
        // cancellation between naps and ignoring interruptions. onPostExecute then calls
        // onDelayElapsed on the main thread.
        pendingTask = new AsyncTask<Void, Void, Void>() {
            protected Void waitDelay(Void... params) {
                for (int i = 0; i < 25 && !isCancelled(); i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
                return null;
            }

            protected void notifyElapsed(Void result) {
                onDelayElapsed();
            }

            @Override
            protected Void doInBackground(Void[] objects) {
                return waitDelay(objects);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                notifyElapsed(aVoid);
            }
        };
        pendingTask.execute((Void) null);
    }

    protected AccidentalPosition[] parseNotes(String chordText) {
        // Reset first, so empty or invalid input leaves it false.
        chordsValid = false;
        if (!chordText.equals("")) {
            // Parts are split on each comma or space, so "1, 3" yields an empty part between them,
            // which the loop skips.
            String[] parts = chordText.trim().split(",| ");
            ArrayList chords = new ArrayList();
            for (String part : parts) {
                part = part.trim();
                if (part.length() == 0)
                    continue;
                addParsedChord(chords, part);
                // Parsing stops at the first rejected part; entries added before it stay in the
                // result.
                if (!lastParseOk)
                    break;
            }
            // Valid needs 3..maxChords entries and no rejection. For example, "1 3 5" gives
            // positions 0, 2 and 4 and is valid.
            if (chords.size() > 2 && chords.size() <= maxChords && lastParseOk) {
                chordsValid = true;
                // In multi mode the first entry's accidental is reset to Default, but only when
                // the list is valid.
                if (multiMode)
                	((AccidentalPosition) chords.get(0)).setAccidental(Accidental.Default);
            }
            // The array is returned even when it is not valid; callers check chordsValid.
            return (AccidentalPosition[]) chords.toArray(new AccidentalPosition[chords.size()]);
        }
        // Empty text returns null; whitespace-only text returns an empty array.
        return null;
    }

    protected String formatSuperscript(String input) {
        // Wraps each ^[...] run in sup tags, e.g. "C^[b9]" becomes "C<sup>b9</sup>".
        return input.replaceAll("\\^\\[([^]]+)]", "<sup>$1</sup>");
    }

    public void setButtonsVisible(boolean buttonsVisible) {
        this.buttonsVisible = buttonsVisible;
    }

    protected void addWatcher(EditText input) {
        addWatcher(input, false);
    }

    protected void addWatcher(EditText input, final boolean delayed) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Watchers that are not delayed call onInputChanged on each edit; delayed ones go
                // through scheduleUpdate with both current texts.
                if (!delayed)
                    onInputChanged();
                else
                    scheduleUpdate(BaseScaleDialog.this.getPrimaryText(), BaseScaleDialog.this.getSecondaryText());
            }
        });
    }

    public void setListener(ScaleDialogActions listener) {
        this.listener = listener;
    }

    protected void setupSpinner(Spinner spinner, String[] items) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // Every spinner selection counts as an input change.
                onInputChanged();
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });
    }

    /**
     * Targets of the three buttons that setActions wires up.
     */
    public interface ScaleDialogActions {
        void onSave();

        void onDelete();

        void onCancel();
    }
}
