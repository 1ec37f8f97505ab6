/*
 * Lets the user build a chord note by note on a grand staff in reverse mode, using add, remove,
 * sharp, flat, raise and lower buttons. Most edits copy the current chord's notes into a new array
 * and change or add one note. They then rebuild a Chord through ChordFactory, draw it on the staff
 * and pass the chord's formula to the listener. The chord field and the formula list are shared
 * state: formula is refilled from chord after each edit. The staff's selected note decides which
 * note an edit touches, falling back to the last note.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFactory;
import com.solnelin.pianocompanionengine.services.ChordType;
import com.solnelin.pianocompanionengine.services.Note;

import java.util.ArrayList;

public class ReverseStaffView extends LinearLayout {
    private GrandStaffView staffView;
    private ImageButton addNoteButton;
    private ImageButton removeNoteButton;
    private ImageButton sharpButton;
    private ImageButton flatButton;
    private ImageButton raiseButton;
    private ImageButton lowerButton;

    private LayoutInflater inflater;
    private Chord chord = null;
    /**
     * Raw list filled with the Integers of chord.getFormula(); the same instance is returned by
     * getFormula and handed to the listener, so holders see it cleared and refilled in place on
     * later edits.
     */
    private ArrayList formula = new ArrayList();
    /**
     * Optional; when null, edits still update the staff but nobody is notified.
     */
    private OnChordChangedListener noteAddedListener;

    public ReverseStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View root = inflater.inflate(LayoutIds.reverseStaffView, this, true);

        this.staffView = (GrandStaffView) root.findViewById(ViewIds.grandStaffView);
        this.addNoteButton = (ImageButton) root.findViewById(ViewIds.addNoteButton);
        this.removeNoteButton = (ImageButton) root.findViewById(ViewIds.removeNoteButton);
        this.sharpButton = (ImageButton) root.findViewById(ViewIds.sharpButton);
        this.flatButton = (ImageButton) root.findViewById(ViewIds.flatButton);
        this.raiseButton = (ImageButton) root.findViewById(ViewIds.raiseButton);
        this.lowerButton = (ImageButton) root.findViewById(ViewIds.lowerButton);


        // Each icon is tinted with a color resolved from an integer resource; the add icon also
        // takes white as a second color.
        this.addNoteButton.setImageDrawable(DrawableIcons.addNoteIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.noteButtonsColor)), Color.WHITE));
        this.removeNoteButton.setImageDrawable(DrawableIcons.removeNoteIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.noteButtonsColor))));
        this.sharpButton.setImageDrawable(DrawableIcons.sharpIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.accidentalButtonsColor))));
        this.flatButton.setImageDrawable(DrawableIcons.flatIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.accidentalButtonsColor))));
        this.raiseButton.setImageDrawable(DrawableIcons.raiseIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.pitchButtonsColor))));
        this.lowerButton.setImageDrawable(DrawableIcons.lowerIcon(BaseActivity.Companion.resolveColor(this.getContext(), this.getContext().getResources().getInteger(IntegerIds.pitchButtonsColor))));

        // The staff is set up for note entry and emptied before the buttons are bound, so the view
        // starts with no chord.
        this.staffView.setReverseMode(true);
        this.staffView.setSupportStaffSwitch(false);
        this.staffView.setStaveMode(1);
        this.staffView.clear();
        bindAddNoteButton();
        bindRemoveNoteButton();
        bindPitchButtons();
        bindAccidentalButtons();
    }

    /**
     * Draws first, then notifies; refreshFormula reads this.chord, so callers must assign the new
     * chord before calling.
     */
    private void applyChord(Chord chord, Note[] notes) {
        this.staffView.showChord(chord, notes);
        if (this.noteAddedListener != null) {
            this.noteAddedListener.onChordChanged(this.refreshFormula());
        }
    }

    /**
     * Stops the shared chord player before building, with two empty strings and the CommonChords
     * type passed to the factory.
     */
    private Chord buildChord(Note[] notesUpdated) {
        ChordPlayerManager.getInstance().stop();
        return ChordFactory.Companion.createChord("", "", notesUpdated, ChordType.CommonChords);
    }

    private void bindAccidentalButtons() {
        this.sharpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shiftNote(false, true);
            }
        });
        this.flatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shiftNote(false, false);
            }
        });
    }

    /**
     * shiftPosition true moves the chosen note one staff position (raise/lower); false toggles its
     * accidental. Does nothing when there is no chord or it has no notes.
     */
    private void shiftNote(boolean shiftPosition, boolean sharp) {
        Note[] notesUpdated = null;
        Note[] source = (this.chord == null) ? null : this.chord.getNotes();
        if (source != null && source.length > 0) {
            notesUpdated = new Note[source.length];
            // defaults to the last note if nothing is selected
            int iToUpdate = source.length - 1;
            // Scans indices up to the formula size; if several notes are selected, the highest
            // selected index wins.
            for (int i = 0; i < this.formula.size(); i++) {
                if (this.staffView.isNoteSelected(i)) {
                    iToUpdate = i;
                }
            }
            // Copies every note so only the chosen index differs in the new array.
            System.arraycopy(this.chord.getNotes(), 0, notesUpdated, 0, source.length);
            if (shiftPosition) {
                int position = this.chord.getNotes()[iToUpdate].getPosition();
                if (!sharp) {
                    // Lowering stops at position 0: a note at 0 stays at 0, while raising has no
                    // upper limit here.
                    if (position > 0) {
                        position -= 1;
                    }
                } else
                    position += 1;
                notesUpdated[iToUpdate] = new Note(position, this.chord.getNotes()[iToUpdate].getAccidental());
            } else {
                // Pressing the accidental the note already has resets it to Default; otherwise it
                // is replaced, so a Flat note given Sharp becomes Sharp.
                if (this.chord.getNotes()[iToUpdate].getAccidental() == (sharp ? Accidental.Sharp : Accidental.Flat))
                    notesUpdated[iToUpdate] = new Note(this.chord.getNotes()[iToUpdate].getPosition(), Accidental.Default);
                else
                    notesUpdated[iToUpdate] = new Note(this.chord.getNotes()[iToUpdate].getPosition(), sharp ? Accidental.Sharp : Accidental.Flat);
            }
            // Keeps the edited note selected so repeated presses act on the same note.
            this.staffView.setSelectedIndex(iToUpdate);
            this.chord = buildChord(notesUpdated);
            this.applyChord(this.chord, notesUpdated);
        }
    }

    private void bindAddNoteButton() {
        this.addNoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Note[] notesUpdated = null;
                if (chord == null || chord.getNotes() == null || chord.getNotes().length <= 0) {
                    // An empty chord starts with a single note at position 0 with no accidental.
                    notesUpdated = new Note[]{new Note(0, Accidental.Default)};
                } else {
                    notesUpdated = new Note[chord.getNotes().length + 1];
                    System.arraycopy(chord.getNotes(), 0, notesUpdated, 0, chord.getNotes().length);
                    // The new note sits one position above the last note, e.g. a last note at 4
                    // adds one at 5.
                    notesUpdated[chord.getNotes().length] = new Note(chord.getNotes()[chord.getNotes().length - 1].getPosition() + 1, Accidental.Default);
                }
                // Selects the newly appended note so the next shift or accidental applies to it.
                staffView.setSelectedIndex(notesUpdated.length - 1);
                chord = buildChord(notesUpdated);
                ReverseStaffView.this.applyChord(chord, notesUpdated);
            }
        });
    }

    private void bindRemoveNoteButton() {
        this.removeNoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Note[] notesUpdated = null;
                // True for zero or one note; removing the only note clears the staff and sets
                // chord to null instead of building an empty chord.
                if (chord == null || chord.getNotes() == null || chord.getNotes().length - 1 <= 0) {
                    notesUpdated = null;
                } else {
                    // Same selection rule as shiftNote: highest selected index, else the last
                    // note.
                    int iToUpdate = chord.getNotes().length - 1;
                    for (int i = 0; i < formula.size(); i++) {
                        if (staffView.isNoteSelected(i)) {
                            iToUpdate = i;
                        }
                    }
                    ArrayList<Note> list = new ArrayList<>();
                    for (int i = 0; i < chord.getNotes().length; i++) {
                        if (i != iToUpdate) {
                            list.add(chord.getNotes()[i]);
                        }
                    }
                    notesUpdated = new Note[list.size()];
                    notesUpdated = list.toArray(notesUpdated);
                }
                if (notesUpdated == null) {
                    staffView.clear();
                    chord = null;
                } else {
                    // Selection is cleared because indices after the removed note have shifted.
                    staffView.setSelectedIndex(-1);
                    chord = buildChord(notesUpdated);
                    // Draws directly rather than through applyChord; the notification below covers
                    // both branches, giving an empty formula when the chord was cleared.
                    staffView.showChord(chord, notesUpdated);
                }
                if (noteAddedListener != null)
                    noteAddedListener.onChordChanged(refreshFormula());
            }
        });
    }

    /**
     * Clears and refills the shared list in place; a null chord leaves it empty.
     */
    private ArrayList refreshFormula() {
        formula.clear();
        if (chord != null) {
            int[] formulaArr = chord.getFormula();
            for (int i : formulaArr) {
                formula.add(i);
            }
        }
        return formula;
    }

    private void bindPitchButtons() {
        this.raiseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shiftNote(true, true);
            }
        });
        this.lowerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shiftNote(true, false);
            }
        });
    }

    public Chord getChord() {
        return this.chord;
    }

    public ArrayList<Integer> getFormula() {
        return this.formula;
    }

    /**
     * Only clears the drawing; chord and formula keep their values.
     */
    public void resetStaff() {
        this.staffView.clear();
    }

    /**
     * Only stores the chord: nothing is redrawn or refreshed, but the next edit builds on these
     * notes.
     */
    public void setChord(Chord chord) {
        this.chord = chord;
    }

    public void setOnNoteAddedListener(OnChordChangedListener noteAddedListener) {
        this.noteAddedListener = noteAddedListener;
    }

    /**
     * Receives the refreshed formula list after add, remove, shift and accidental edits.
     */
    public interface OnChordChangedListener {
        public void onChordChanged(ArrayList formula);
    }
}
