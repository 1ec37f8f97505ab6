/*
 * Draws and drives an on-screen keyboard of four octave views with twelve keys each, addressed by
 * an octave index plus a semitone index and inflated into this frame once the view itself has been
 * inflated. A chord, track chord or saved scale is shown by pressing its keys in setFormulaKeys,
 * which can also mark the root, draw note names and left/right fingering numbers, and scroll to
 * the lowest note. Key touches either sound single MIDI notes and tint the key (large mode) or
 * play the whole current formula on release, and each click ends in onKeyTap. In reverse mode taps
 * toggle notes in formulaWithOctaves, formula2 is rebuilt from it, and registered listeners hear
 * of every tap.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.fingering.FingeringPlan;

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordLibrary;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

import util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class PianoView extends FrameLayout {
    /**
     * Selects per-key sound and tint on touch instead of whole-chord playback, enables note and
     * fingering labels in setFormulaKeys, and doubles the white-key width used for scrolling (40dp
     * instead of 20dp).
     */
    private boolean largeMode = false;
    private boolean toggleKeyMode = false;
    private boolean autoScroll = true;
    /**
     * On release in normal mode the formula is played only when this is true and playing is false.
     */
    private boolean playingOnTap = false;
    private boolean playing = false;
    private boolean pressed = false;
    /**
     * When true, taps add or remove notes through handleReverseKey before listeners are notified.
     */
    private boolean reverseMode = false;
    /**
     * In reverse mode, caps the built formula at two notes.
     */
    private boolean lite = false;
    /**
     * Result of the last reverse-mode tap, read by callers through isAddAllowed.
     */
    private boolean addAllowed = true;
    private int[] formula;
    private int rootValue = 0;
    /**
     * Position in the displayed formula whose pitch class equals rootValue; -1 until a match is
     * found, and left unchanged when a later formula has no match.
     */
    private int rootIndex = -1;
    /**
     * One label per formula note, consumed in order by the label counter in large mode.
     */
    private String[] labels;
    private boolean usesSavedChord = false;
    /**
     * Values above 0 override the octave used for sound in large mode as forcedOctave - 3; -1
     * means no override.
     */
    private int forcedOctave = -1;
    /**
     * Fingering numbers per note for the left and right hand, read either by note position (saved
     * chords) or by the position found in indexes (fingering plans).
     */
    private int[] leftValues;
    private int[] rightValues;
    private int[] indexes;
    /**
     * Nonzero entry at a note's position marks it as movable, which suppresses its plan fingering.
     */
    private int[] flags;
    private boolean hasChordData;
    private Chord chord;
    private ChordLibrary noteLabels = AppContainer.getInstance().getChordDatabase();
    private ScaleService settings = AppContainer.getInstance().getSettingsStore();
    /**
     * Array position is the semitone number from C, so keyIds[n % 12] finds a key and the position
     * of an id gives back its semitone.
     */
    private int[] keyIds = new int[]{ViewIds.keyC, ViewIds.keyCSharp, ViewIds.keyD, ViewIds.keyDSharp, ViewIds.keyE, ViewIds.keyF, ViewIds.keyFSharp, ViewIds.keyG, ViewIds.keyGSharp, ViewIds.keyA, ViewIds.keyASharp, ViewIds.keyB};
    /**
     * Valid octave indexes are 0 to 3; anything higher reaches throwInvalidOctave.
     */
    private int[] octaveIds = new int[]{ViewIds.octave0, ViewIds.octave1, ViewIds.octave2, ViewIds.octave3};
    /**
     * Ids of the five black keys; membership picks the black-key look in updateKeyView.
     */
    private ArrayList chordKeyIds = new ArrayList();
    private ArrayList listeners = new ArrayList();
    /**
     * Notes relative to the C of the lowest note's octave, e.g. formulaWithOctaves [16, 19, 24]
     * gives firstValue 12 and formula2 [4, 7, 12].
     */
    private ArrayList<Integer> formula2 = new ArrayList<>();
    /**
     * Absolute notes as 12 * octave index + semitone, kept sorted ascending.
     */
    private ArrayList<Integer> formulaWithOctaves = new ArrayList<>();
    /**
     * Pitch that octave index 0 stands for in scrollToKey, a multiple of 12; -1 means not yet set.
     */
    private int octaveBase = -1;


    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the keys ordered C to B from the left even under a right-to-left locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        chordKeyIds.add(ViewIds.keyCSharp);
        chordKeyIds.add(ViewIds.keyDSharp);
        chordKeyIds.add(ViewIds.keyFSharp);
        chordKeyIds.add(ViewIds.keyGSharp);
        chordKeyIds.add(ViewIds.keyASharp);
    }

    /**
     * Moves every stored note up by shift octaves; all old keys are released before any new key is
     * pressed, so a shifted note landing on another note's old key stays pressed. formula2 needs
     * no rebuild because a uniform shift keeps each note's distance from its lowest octave.
     */
    private void shiftOctave(int shift) {
        ArrayList<Integer> old = new ArrayList<>(formulaWithOctaves);
        for (int n : old) {
            setKeyPressed(n / 12, n % 12, false);
        }
        formulaWithOctaves.clear();
        for (int n : old) {
            formulaWithOctaves.add(n + shift * 12);
            // Example: note 14 with shift 1 becomes 26 and presses key 2 in octave 2.
            setKeyPressed((n + shift * 12) / 12, n % 12, true);
        }
        Collections.sort(formulaWithOctaves);
        return;
    }

    /**
     * Returns 0 when any value reaches 24 and 1 otherwise, so [0, 4, 7] starts in octave 1 while
     * [0, 16, 28] starts in octave 0.
     */
    private int calcOctave(int[] old_formula) {
        int octave = 1;
        for (int n : old_formula) {
            if (n >= 2 * 12)
                return 0;
        }
        return octave;
    }

    /**
     * Adds or removes one absolute note, resorts, then rebuilds formula2 against the C of the
     * lowest note's octave. Example: adding octave 1 value 4 to [19] gives [16, 19], firstValue
     * 12, formula2 [4, 7]. An empty list leaves formula2 empty.
     */
    private void updateFormula(int value, int octave, boolean addNote) {
        if (addNote == false) {
            // The Integer cast selects remove(Object), removing the value itself rather than the
            // element at that index.
            formulaWithOctaves.remove((Integer) (octave * 12 + value));
        } else {
            formulaWithOctaves.add((Integer) (octave * 12 + value));
        }
        Collections.sort(formulaWithOctaves);
        int lastValue = 0;
        if (formulaWithOctaves.size() != 0)
            lastValue = CollectionUtils.first(formulaWithOctaves);
        int firstValue = lastValue/12 * 12;
        formula2.clear();
        for (int n : formulaWithOctaves) {
            formula2.add(n - firstValue);
        }
        setKeyPressed(octave, value, addNote);
        return;
    }


    private void updateKey(PianoSingleKeyView pianoSingleKeyView, boolean pressed) {
        updateKeyView(pianoSingleKeyView, pressed, false);
    }

    /**
     * A key is drawn as black when its id is one of the five in chordKeyIds.
     */
    private void updateKeyView(PianoSingleKeyView pianoSingleKeyView, boolean pressed, boolean showLabel) {
        pianoSingleKeyView.setKeyState(chordKeyIds.indexOf(pianoSingleKeyView.getId()) > -1, pressed, largeMode, showLabel);
    }

    private void setKeyLabels(int pianoKeywId, View keyView, String[] values) {
        setKeyLabel(pianoKeywId, keyView, values, false);
    }

    /**
     * wb marks black keys for the label layout; finger is true only for fingering-plan numbers,
     * while setKeyLabels passes false for saved-chord numbers.
     */
    private void setKeyLabel(int pianoKeywId, View keyView, String[] values, boolean finger) {
        PianoSingleKeyView singleKeyView = ((PianoSingleKeyView) keyView.findViewById(pianoKeywId));
        boolean wb = false;
        if (pianoKeywId == ViewIds.keyCSharp || pianoKeywId == ViewIds.keyDSharp || pianoKeywId == ViewIds.keyFSharp || pianoKeywId == ViewIds.keyGSharp || pianoKeywId == ViewIds.keyASharp) {
            wb = true;
        }
        singleKeyView.setFingeringLabels(values, wb, finger);
    }

    /**
     * value % 12 picks the key inside the given octave view, and the note name is built with sharp
     * spelling.
     */
    private void setKeyNote(int value, View keyView, String notation) {
        int pianoKeyId = keyIds[value % 12];
        boolean wb = false;
        if (pianoKeyId == ViewIds.keyCSharp || pianoKeyId == ViewIds.keyDSharp || pianoKeyId == ViewIds.keyFSharp || pianoKeyId == ViewIds.keyGSharp || pianoKeyId == ViewIds.keyASharp) {
            wb = true;
        }
        ((PianoSingleKeyView) keyView.findViewById(pianoKeyId)).setNoteName(Semitone.Companion.fromValue(value, Accidental.Sharp), notation, wb);
    }


    /**
     * Stores the first position whose pitch class is rootValue, e.g. root 7 in [4, 7, 12] gives 1.
     */
    private void findRootIndex(int[] formula) {
        for (int i = 0; i < formula.length; ++i) {
            if (formula[i] % 12 == rootValue) {
                rootIndex = i;
                return;
            }
        }
    }


    /**
     * The octave is baseOctave plus whole octaves in semitoneIndex, e.g. base 1 and index 14 give
     * octave 2. Unlike getKeyView, a negative index is not lifted here.
     */
    private View getOctaveView(int baseOctave, int semitoneIndex) {
        View root = this.findViewById(ViewIds.pianoKeys);
        int octaveNumber = baseOctave + semitoneIndex / 12;
        if (octaveNumber > octaveIds.length - 1)
            throwInvalidOctave(octaveNumber, baseOctave, semitoneIndex);
        int pianoOctaveId = octaveIds[octaveNumber];
        return root.findViewById(pianoOctaveId);
    }

    /**
     * Returns null while the keys are not yet inflated. Example: base 0 and index 15 give the D
     * sharp key of octave 1.
     */
    private PianoSingleKeyView getKeyView(int baseOctave, int semitoneIndex) {
        View root = this.findViewById(ViewIds.pianoKeys);
        if (root == null)
            return null;
        // A negative index is lifted by one octave within the same base octave, so -3 becomes the
        // A key (9).
        if (semitoneIndex < 0)
            semitoneIndex = semitoneIndex + 12;

        int octaveNumber = baseOctave + semitoneIndex / 12;
        if (octaveNumber > octaveIds.length - 1)
            throwInvalidOctave(octaveNumber, baseOctave, semitoneIndex);
        int pianoOctaveId = octaveIds[octaveNumber];
        View octaveView = root.findViewById(pianoOctaveId);

        int pianoKeyId = keyIds[semitoneIndex % 12];
        PianoSingleKeyView singleKeyView = ((PianoSingleKeyView) octaveView.findViewById(pianoKeyId));
        return singleKeyView;
    }

    /**
     * Throws on every call, so callers never reach the out-of-range array access that follows.
     */
    private void throwInvalidOctave(int octaveNumber, int baseOctave, int semitoneIndex) {
        throw new RuntimeException("Invalid octave index: "
                + octaveNumber
                + ", octave:" + baseOctave
                + ", index:" + semitoneIndex);
    }


    public boolean isAddAllowed() {
        return addAllowed;
    }

    protected void startNote(int octave, Semitone semitone) {
        MidiPlayer p = AppContainer.getInstance().getNotifier();
        if (p == null)
            return;
        // Octave 0 maps to MIDI octave 4, so C at octave index 0 sends note 48, with velocity 120
        // on channel 0.
        p.noteOn(0, 12 * (4 + octave) + semitone.getValue(), 120);
    }

    /**
     * Toggles a note: a stored note is removed, a new one is added unless lite mode already holds
     * two notes. Example in lite mode with [4, 7]: tapping 12 sets addAllowed false and leaves the
     * formula unchanged.
     */
    private void handleReverseKey(int octave, Semitone semitone) {
        //reverse mode
        int value = 12 * octave + semitone.getValue();
        if (formulaWithOctaves.contains((Object) value)) {
            updateFormula(semitone.getValue(), octave, false);
            // After a removal, lite mode allows more notes only when fewer than two remain.
            if (lite == false || (formula2.size() < 2 && formulaWithOctaves.size() < 2))
                addAllowed = true;
            else
                addAllowed = false;
        } else {
            if (lite == true && (formula2.size() >= 2 || formulaWithOctaves.size() >= 2))
                addAllowed = false;
            else
                addAllowed = true;
            if (addAllowed == true)
                updateFormula(semitone.getValue(), octave, true);
        }
    }

    /**
     * Listeners are notified of every tap, even when reverse mode refused the note.
     */
    public void onKeyTap(int octave, Semitone semitone) {
        String value = semitone.getName();
        if (reverseMode == true) {
            handleReverseKey(octave, semitone);
        }
        for (Object o : listeners) {
            ((OnSemitoneChangedListener) o).onSemitoneChanged(octave, semitone);
        }
    }

    protected void stopNote(int octave, Semitone semitone) {
        MidiPlayer p = AppContainer.getInstance().getNotifier();
        if (p == null)
            return;
        p.noteOff(0, 12 * (4 + octave) + semitone.getValue());
    }


    /**
     * Maps an absolute key onto the four shown octaves, relative to octaveBase, then taps it:
     * create mode only taps absent notes and otherwise only stored ones are tapped. Example: base
     * 24, notes [0, 4], create tap at 21 gives diff -3, one octave shift to [12, 16], base 12,
     * diff 9, tap of A in octave 0.
     */
    public void scrollToKey(int semitoneWithOctave, boolean createMode) {
        //auto-set the octiveBase if it was not set
        if (formulaWithOctaves.size() == 0 || octaveBase < 0)
            octaveBase = (semitoneWithOctave / 12) * 12;
        //in create mode, try to shift the octave
        int diff = semitoneWithOctave - octaveBase;
        if (diff < 0 && createMode == true && formulaWithOctaves.size() > 0) {
            //if negative, try to shift to the left - add an octave
            int shiftCount = (-diff + 11) / 12;
            // Finds the highest stored note to test whether the shift still fits within 4 * 12 - 1
            // = 47.
            int maxValue = CollectionUtils.first(formulaWithOctaves);
            for (int n : formulaWithOctaves) {
                maxValue = Math.max(maxValue, n);
            }
            //if the last note after moving to the left is still in the scope of the piano
            if (maxValue + shiftCount * 12 <= octaveIds.length * 12 - 1) {
                shiftOctave(shiftCount);
                octaveBase -= shiftCount * 12;
                diff = semitoneWithOctave - octaveBase;
            }
        }
        // A diff still negative (no shift made) maps to octave 0; a large one is clamped to octave
        // 3.
        int octave;
        if (diff >= 0)
            octave = Math.min(diff / 12, octaveIds.length - 1);
        else
            octave = 0;

        // The double modulo keeps the pitch class in 0 to 11 even for negative input, e.g. -3
        // becomes 9.
        int value = 12 * octave + ((semitoneWithOctave % 12) + 12) % 12;
        if (formulaWithOctaves.contains((Object) value) && createMode == true)
            return;
        if (createMode == false && formulaWithOctaves.contains((Object) value) == false)
            return;
        onKeyTap(octave, Semitone.Companion.fromValue((semitoneWithOctave % 12 + 12) % 12, Accidental.Sharp));

    }

    /**
     * Sends the whole formula to the player; an IOException is shown as a short toast instead of
     * propagating.
     */
    public void playChord(int[] intendedToPlay) {
        if (intendedToPlay == null)
            return;
        try {
            AppContainer.getInstance().getNotifier().playFormula(intendedToPlay);
        } catch (IOException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setKeyPressed(int octave, int semitoneNumber, boolean pressed) {
        setKeyState(octave, semitoneNumber, pressed, false);
    }

    /**
     * Throws when the key view is absent, where resetKeys skips such keys.
     */
    public void setKeyState(int octave, int semitoneNumber, boolean pressed, boolean showLabel) {
        PianoSingleKeyView keyView = getKeyView(octave, semitoneNumber);
        if (keyView == null) {
            throw new RuntimeException("Unknown key:" + octave + " key:" + semitoneNumber);
        }
        updateKeyView(keyView, pressed, showLabel);
    }

    /**
     * Clears the octave override, the scroll base, both formula lists and all pressed keys.
     */
    public void reset() {
        //default octave
        forcedOctave = -1;
        octaveBase = -1;
        setFormulas(new ArrayList(), new ArrayList());
        resetKeys();
    }

    /**
     * Pairs entries up to the shorter list; each element must be a Double or the cast throws.
     */
    public void setFormulas(ArrayList intendedToFormula, ArrayList completeFormula) {
        formula2.clear();
        formulaWithOctaves.clear();
        for (int i = 0; i < Math.min(intendedToFormula.size(), completeFormula.size()); ++i) {
            formula2.add(((Double) intendedToFormula.get(i)).intValue());
            formulaWithOctaves.add(((Double) completeFormula.get(i)).intValue());
            // The octave comes from the gap between absolute and relative values, e.g. intended 4
            // and complete 16 press key 4 in octave 1.
            int octave = (formulaWithOctaves.get(i) - formula2.get(i)) / 12;
            setKeyPressed(octave, formula2.get(i), true);
        }
    }

    public void scrollHorizontally(int value, int octave) {
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(ViewIds.pianoScroll);
        int whiteKeyWidth;
        if (largeMode == true)
            whiteKeyWidth = BaseActivity.Companion.dpToPx(getContext(), 40);
        else
            whiteKeyWidth = BaseActivity.Companion.dpToPx(getContext(), 20);
        //7 = 1 octave
        int scrollTo = (octave + value / 12) * 7 * whiteKeyWidth
                + (NoteSpelling.majorScaleDistance(value % 12) - 2) * whiteKeyWidth;
        final int scrollX = scrollTo;
        // Posted instead of applied at once, so the scroll runs later on the UI thread. The target
        // is 7 white-key widths per octave plus an offset from majorScaleDistance reduced by two
        // white keys.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, 0);
            }
        });
    }

    /**
     * Unpresses all 48 keys, skipping any not yet inflated.
     */
    public void resetKeys() {
        for (int i = 0; i < octaveIds.length; ++i) {
            for (int k = 0; k < keyIds.length; ++k) {
                PianoSingleKeyView singleKeyView = getKeyView(i, k);
                if (singleKeyView != null)
                    updateKey(singleKeyView, false);
            }
        }
    }

    /**
     * The root comes from the track item; setFormula then keeps that rootValue.
     */
    public void setTrackChord(TrackItemChord item) {
        rootValue = item.getSemitone().getValue();
        findRootIndex(item.getFormula());
        setFormula(item.getFormula());
    }

    public void setChord(Chord chord) {
        setChordWithData(chord, null);
    }


    /**
     * Loads chord labels, root and optional fingering plan, clearing old fingering arrays when
     * none is given, then draws from octave 0.
     */
    public void setChordWithData(Chord chord, FingeringPlan data) {
        this.hasChordData = true;
        usesSavedChord = false;
        this.chord = chord;
        formula = chord.getIntervals();
        labels = noteLabels.getNoteLabels(settings, chord, AppSettings.getInstance().getParallelNotation());
        rootValue = chord.getRoot().getValue();
        findRootIndex(chord.getIntervals());
        if (data != null) {
            leftValues = data.getLh();
            rightValues = data.getRh();
            indexes = data.getKept();
            this.flags = data.getFormulaShifts();
        } else {
            leftValues = null;
            rightValues = null;
            indexes = null;
            this.flags = null;
        }
        setFormulaKeys(0, chord.getIntervals());
    }

    /**
     * Presses each formula note relative to the C of the lowest note's octave, e.g. [16, 19, 23]
     * gives key 12 and indexes 4, 7, 11 in startingOctaveIndex. The note at rootIndex gets its
     * label shown, and in large mode names and fingering numbers are drawn.
     */
    void setFormulaKeys(int startingOctaveIndex, int[] formula) {
        this.formula = formula;

        int key = 0;
        int label = 0;

        // Old keys are released first so only this formula appears pressed.
        resetKeys();

        int minValue = 0;
        if (formula.length > 0) {
            minValue = formula[0];
            for (int i = 1; i < formula.length; ++i) {
                int semitoneValue = formula[i];
                if (semitoneValue < minValue) {
                    minValue = semitoneValue;
                }
            }
        }

        key = minValue / 12 * 12;

        // Plan fingering is drawn only when chord data and all three plan arrays are present.
        boolean hasDetails = hasChordData &&
                indexes != null &&
                leftValues != null &&
                rightValues != null;

        // True only until the first note, so the keyboard scrolls once, to the lowest note.
        boolean addParenthesisToNextSymbol = true;
        int index = 0;
        int movableIndex = 0;
        for (int semitoneValue : formula) {
            int semitoneIndex = semitoneValue - key;
            if (semitoneIndex < 0)
                semitoneIndex += 12;

            if (hasDetails == true) {
                // Looks for the current note position in the kept indexes; index ends at -1 when
                // absent.
                for (index = 0; index < indexes.length; ++index) {
                    if (indexes[index] == movableIndex) {
                        break;
                    }
                }
                if (index >= indexes.length)
                    index = -1;
            }

            boolean isMovableNote = flags != null && movableIndex < flags.length && flags[movableIndex] != 0;
            // Plan numbers go only on notes found in the plan that are not flagged movable.
            boolean displayDetails = hasDetails == true && index >= 0 && isMovableNote == false;

            setKeyState(startingOctaveIndex, semitoneIndex, true, movableIndex == rootIndex);
            if (largeMode == true) {
                View keyView = getOctaveView(startingOctaveIndex, semitoneIndex);
                if (hasChordData) {
                    // Labels are read in note order through label, which only advances in large
                    // mode.
                    setKeyNote(semitoneIndex, keyView, labels[label]);
                }
                // Saved-chord numbers come from the same position as the note, when both arrays
                // are long enough.
                if (usesSavedChord == true && leftValues != null && label < leftValues.length && rightValues != null && label < rightValues.length) {
                    String s = "" + leftValues[label];
                    String d = "" + rightValues[label];
                    setKeyLabels(keyIds[semitoneIndex % 12], keyView, new String[]{s, d});
                }
                if (displayDetails == true) {
                    String s = "" + leftValues[index];
                    String d = "" + rightValues[index];
                    setKeyLabel(keyIds[semitoneIndex % 12], keyView, new String[]{s, d}, true);
                }
            }
            if (largeMode == true)
                ++label;
            if (autoScroll == true && addParenthesisToNextSymbol) {
                addParenthesisToNextSymbol = false;
                scrollHorizontally(minValue, startingOctaveIndex);
            }
            ++movableIndex;
        }

    }

    public void setFormula(int[] formula) {
        setFormulaWithRoot(formula, rootValue);
    }

    /**
     * A null formula is ignored; the starting octave is 0 or 1 from calcOctave.
     */
    public void setFormulaWithRoot(int[] formula, int rootValue) {
        if (formula == null)
            return;
        int octave = calcOctave(formula);
        this.formula = formula;
        this.rootValue = rootValue;
        findRootIndex(formula);
        setFormulaKeys(octave, formula);
    }

    /**
     * Returns the list itself, so callers see later edits.
     */
    public ArrayList<Integer> getFormula() {
        return formula2;
    }

    public ArrayList<Integer> getFormulaWithOctaves() {
        return formulaWithOctaves;
    }


    /**
     * No note names are drawn for a saved chord because hasChordData is false.
     */
    public void setSavedChord(Scale scale) {
        usesSavedChord = true;
        hasChordData = false;
        rootValue = scale.getRoot().getValue();
        findRootIndex(scale.getSemitoneValues());
        setFormulaKeys(0, scale.getSemitoneValues());
    }

    /**
     * The given arrays supply per-note fingering numbers, drawn in large mode.
     */
    public void setSavedChordWithData(Scale scale, int[] lvalues, int[] rvalues) {
        usesSavedChord = true;
        this.rightValues = rvalues;
        this.leftValues = lvalues;
        rootValue = scale.getRoot().getValue();
        findRootIndex(scale.getSemitoneValues());
        setFormulaKeys(0, scale.getSemitoneValues());
    }

    /**
     * Keys are created here, so the key lookups only work after this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupKeys();
    }

    /**
     * Hides fingering labels on every key of all four octaves.
     */
    public void clearKeyStates(boolean keepRoot) {
        for (int i = 0; i < octaveIds.length; ++i) {
            View view = findViewById(octaveIds[i]);
            for (int k = 0; k < keyIds.length; ++k) {
                PianoSingleKeyView key = ((PianoSingleKeyView) view.findViewById(keyIds[k]));
                key.hideFingerings();
            }
        }
    }

    /**
     * Hides the note name on every inflated key.
     */
    public void refreshKeys() {
        for (int i = 0; i < octaveIds.length; i++) {
            for (int k = 0; k < keyIds.length; ++k) {
                PianoSingleKeyView singleKeyView = getKeyView(i, k);
                if (singleKeyView != null)
                    singleKeyView.hideNoteName();
            }
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setForceOctave(int forceOctave) {
        this.forcedOctave = forceOctave;
    }

    /**
     * Needs the keys inflated: getKeyView returns null otherwise and key is dereferenced. Each key
     * is redrawn unpressed at the new size.
     */
    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
        for (int i = 0; i < octaveIds.length; ++i) {
            for (int k = 0; k < keyIds.length; ++k) {
                PianoSingleKeyView key = getKeyView(i, k);
                key.setLargeMode(largeMode);
                int pianoKeywId = key.getId();
                boolean wb = false;
                if (pianoKeywId == ViewIds.keyCSharp || pianoKeywId == ViewIds.keyDSharp || pianoKeywId == ViewIds.keyFSharp || pianoKeywId == ViewIds.keyGSharp || pianoKeywId == ViewIds.keyASharp) {
                    wb = true;
                }
                if (wb) {
                    // Black keys get an 11dp negative left margin so they overlap the preceding
                    // white key.
                    RelativeLayout.LayoutParams fingeringParams = (RelativeLayout.LayoutParams) key.getLayoutParams();
                    fingeringParams.setMargins(-BaseActivity.Companion.dpToPx(getContext(), 11), 0, 0, 0);
                    key.setLayoutParams(fingeringParams);
                }
                updateKey(key, false);
            }
        }
    }

    public void setLite(boolean lite) {
        this.lite = lite;
    }

    /**
     * Listeners are only added; the same one added twice is notified twice.
     */
    public void setOnNewsUpdateListener(OnSemitoneChangedListener listener) {
        listeners.add(listener);
    }

    public void setPlayingOnTap(boolean playingOnTap) {
        this.playingOnTap = playingOnTap;
    }

    public void setReverseMode(boolean reverseMode) {
        this.reverseMode = reverseMode;
    }


    public void setToggleKeyMode(boolean toggleKeyMode) {
        this.toggleKeyMode = toggleKeyMode;
    }


    /**
     * Inflates the keyboard into this view, which needs an Activity context, then attaches the
     * same touch and click listeners to every key found.
     */
    public void setupKeys() {
        Activity context = (Activity) (getContext());
        LayoutInflater inflater = context.getLayoutInflater();
        inflater.inflate(LayoutIds.six_octaves_piano, this);
        View.OnClickListener keyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PianoSingleKeyView singleKeyView = (PianoSingleKeyView) v;
                RelativeLayout relativeLayout = (RelativeLayout) (singleKeyView.getParent());
                int keyIndex = 0;
                for (; keyIds.length > keyIndex; ++keyIndex) {
                    if (keyIds[keyIndex] == singleKeyView.getId()) {
                        break;
                    }
                }
                // The parent layout's tag holds its octave index as text.
                int octave = Integer.parseInt(relativeLayout.getTag().toString());
                onKeyTap(octave, Semitone.Companion.fromValue(keyIndex, Accidental.Sharp));
            }
        };
        View.OnTouchListener keyTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Turns off the system click sound that performClick would play.
                v.setSoundEffectsEnabled(false);
                if (largeMode == true) {
                    PianoSingleKeyView singleKeyView = (PianoSingleKeyView) v;
                    RelativeLayout relativeLayout = (RelativeLayout) (singleKeyView.getParent());
                    int keyIndex = 0;
                    for (; keyIds.length > keyIndex; ++keyIndex) {
                        if (keyIds[keyIndex] == singleKeyView.getId()) {
                            break;
                        }
                    }
                    int octave = Integer.parseInt(relativeLayout.getTag().toString());
                    // Only the played note moves; the tap still uses the octave from the tag.
                    // Example: forcedOctave 4 gives octave 1 and C sends MIDI note 60.
                    if (forcedOctave > 0)
                        octave = forcedOctave - 3;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startNote(octave, Semitone.Companion.fromValue(keyIndex, Accidental.Sharp));
                            int color = getContext().getResources().getColor(ColorIds.grey8);
                            singleKeyView.setKeyTint(color, PorterDuff.Mode.SRC_OVER);
                            break;
                        // A cancel stops the note and clears the tint without a click; only a real
                        // release calls performClick.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (event.getAction() == MotionEvent.ACTION_UP)
                                v.performClick();
                            stopNote(octave, Semitone.Companion.fromValue(keyIndex, Accidental.Sharp));
                            singleKeyView.clearKeyTint();
                            break;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (playingOnTap == true && playing == false)
                            playChord(formula);
                        v.performClick();
                    }
                }
                // Consumes every event, so clicks come only from the performClick calls above.
                return true;
            }
        };
        for (int i = 0; i < octaveIds.length; ++i) {
            for (int k = 0; k < keyIds.length; ++k) {
                View view = getKeyView(i, k);
                if(view==null){
                    continue;
                }
                view.setOnTouchListener(keyTouchListener);
                view.setOnClickListener(keyClickListener);
            }
        }
    }
}
