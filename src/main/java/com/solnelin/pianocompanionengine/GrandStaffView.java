/*
 * Draws one staff, treble or bass, on a Canvas, with a clef, note heads, accidentals and ledger
 * lines, for a chord, a scale, one note of a scale, or empty lines. The public show methods load
 * an AccidentalPosition array, choose displayType, octave and positionOffset, rebuild one
 * TouchTracker per note and invalidate. onDraw then derives the scale from the view width,
 * computes lineOffset, shifts the canvas vertically and dispatches to the drawing path for the
 * mode. drawStave both paints a note head and stores that head's touch rectangle in the tracker
 * for its index, which onTouchEvent later hit-tests to send noteOn and noteOff, or to select a
 * note in reverse mode. The glyph Pictures are static, so every instance shares one cache that is
 * rebuilt when the staff colour changes, and a confirmed single tap toggles between the two clefs.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.AccidentalPosition;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;


/**
 * View which draws a grand staff
 */

public class GrandStaffView extends View {
    // 1 = treble clef, 2 = bass clef
    int staveMode = 1;
    /**
     * Notes being shown. Chord mode sorts this array in place by position on every draw, so index
     * i of the note and index i of its tracker must stay paired.
     */
    AccidentalPosition[] notes;
    /**
     * Recomputed on each draw and subtracted from every staff position, so that position minus
     * lineOffset is the vertical slot used by all drawing helpers.
     */
    int lineOffset;
    /**
     * Set by showScore and showScoreWithOctave, and by showScoreAtIndex only when its index is not
     * -1. onDraw and translateCanvas read isDescending from it in the score modes.
     */
    Scale score;
    /**
     * Overwritten by updateScale from the view width before every draw. It multiplies every
     * drawing coordinate.
     */
    float scale = 0.6f;


    /**
     * Static glyph cache shared by all instances and filled by loadPictures. noteHead is also
     * replaced by setNoteSvg before each head is drawn.
     */
    static Picture trebleClef;
    static Picture bassClef;
    static Picture flatSymbol;
    static Picture noteHead;
    static Picture sharpSymbol;
    static Picture doubleSharpSymbol;
    static Picture naturalSymbol;
    /**
     * The colour the cached glyphs were tinted with. A different colour passed to loadPictures
     * clears and rebuilds the whole cache.
     */
    static private int staffColor;
    /**
     * One tracker per note index for each clef. createStaves rebuilds only the array of the
     * current clef, so the other one can be null or sized for older notes.
     */
    private TouchTracker[] trebleStaves;
    private TouchTracker[] bassStaves;

    private ChordFinder noteCalculator;

    private ScaleService keyProvider;
    private Paint linePaint;
    /**
     * When true, touching a note selects and highlights it instead of playing it, and
     * getVerticalShift always returns 0.
     */
    private boolean reverseMode = false;
    private int selectedIndex = -1;
    /**
     * Index of the single note drawn when displayType is 3.
     */
    private int activeIndex = 0;
    /**
     * Octave used to build MIDI note numbers (semitone + octave * 12) and to compute
     * positionOffset.
     */
    private int octave = 4;
    private int defaultOctave = 4;
    /**
     * Staff positions subtracted from each note, at seven per octave. Example: defaultOctave 4 and
     * octave 5 give -7, so every note is drawn seven positions higher.
     */
    private int positionOffset = 4;

    /**
     * These three divisors size the touch rectangles in drawStave from the canvas size.
     * widthDivisor is set to 8 in chord mode and 24 in drawGrandStaff.
     */
    private float widthDivisor = 1f;
    private float topHeightDivisor = 4.15f;
    private float bottomHeightDivisor = 8.85f;
    // 1: chord notes, 2: score at octave, 3: single note of a score, 4: score, 5: staff only
    int displayType;
    /**
     * When false, touches never reach gestureDetector, so taps cannot toggle the clef.
     */
    boolean supportStaffSwitch = true;



    /**
     * Toggles between clef 1 and clef 2 on a confirmed single tap. It reads staveMode of the
     * enclosing view but calls setStaveMode on the view it was given.
     */
    public class StaveModeGestureListener extends GestureDetector.SimpleOnGestureListener {
        GrandStaffView view;

        public StaveModeGestureListener(GrandStaffView currentView) {
            this.view = currentView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (staveMode == 1) {
                view.setStaveMode(2);
            } else {
                view.setStaveMode(1);
            }
            return true;
        }

    }

    /**
     * Fed from onTouchEvent only while supportStaffSwitch is set.
     */
    GestureDetector gestureDetector = new GestureDetector(new StaveModeGestureListener(this));

    /**
     * Initializes an instance of the view
     */
    public GrandStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The staff is drawn with Canvas.drawPicture, so from API 11 on the view uses a software
        // layer instead of hardware rendering.
        if (DeviceInfo.isAboveSdk11()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The chord database supplies accidental positions for chords, and the settings store
        // supplies the staff notes of a scale.
        noteCalculator = AppContainer.getInstance().getChordDatabase();
        keyProvider = AppContainer.getInstance().getSettingsStore();
        this.linePaint = new Paint();
        this.linePaint.setColor(ContextCompat.getColor(this.getContext(), ColorRes.staffLineColor));
        this.linePaint.setStrokeWidth(1);
        // Glyphs are tinted with the staff line colour. The static cache makes this cheap when the
        // colour has not changed.
        loadPictures(this.getResources(), ContextCompat.getColor(this.getContext(), ColorRes.staffLineColor));
    }

    /**
     * Called with the octave. The base is -14 in chord mode on either clef, otherwise -8 on treble
     * and 0 on bass. One step is added for each value from 3 up to the argument: 7 in chord mode,
     * 4 on treble, 6 on bass. Example: treble in score mode at octave 4 gives -8 + 2 * 4 = 0, and
     * bass gives 0 + 2 * 6 = 12. Arguments below 3 add nothing.
     */
    private int getStaffOffset(int ledgerLineNum) {
        int yOffset;
        if (staveMode == 1) {
            yOffset = -14;
            if (displayType != 1) {
                yOffset = -8;
            }
        } else {
            yOffset = -14;
            if (displayType != 1) {
                yOffset = 0;
            }
        }
        int yStaffLineOffset = displayType == 1 ? 7 :
                staveMode == 1 ? 4 : 6;
        for (int i = 3; i <= ledgerLineNum; i++) {
            yOffset += yStaffLineOffset;
        }
        return yOffset;
    }

    /**
     * Keeps the current array order, so in chord mode the list runs from low to high. onDraw uses
     * it to count and place the accidentals.
     */
    private ArrayList<AccidentalPosition> getNonDefaultAccidentals() {
        ArrayList<AccidentalPosition> result = new ArrayList<>();
        for (int i = 0; i < notes.length; i++) {
            if (notes[i].getAccidental() != Accidental.Default)
                result.add(notes[i]);
        }
        return result;
    }

    /**
     * May return null before createStaves has run for the current clef.
     */
    private TouchTracker[] getStaveModeArray() {
        return staveMode == 1 ? trebleStaves : bassStaves;
    }

    /**
     * The first parameter receives onDraw's maxPosition and the second its minPosition. For score
     * modes with a descending score they are swapped back here. The canvas then moves one pixel at
     * a time until a chosen line sits at a margin, and at most one translation is applied.
     */
    private void translateCanvas(Canvas canvas, int minPosition, int maxPosition) {
        if (displayType == 2 || displayType == 3 || displayType == 4) {
            if (score.isDescending()) {
                int temp = minPosition;
                minPosition = maxPosition;
                maxPosition = temp;
            }
        }
        // Example: scale 1 gives a 20 pixel margin.
        final float topMargin = scale * 10 + 10;
        int yShift = 0;
        // For a first argument above 11, the highest ledger line is brought to the top margin.
        // Example: 15 gives 5, then ceil(2.5 - 1) - 1 = 1, so the line is at 1 * 2 + 12 = 14.
        if (minPosition > 11) {
            float minPositionTranslated = (minPosition - 10);
            float upperLineOffset = ((int) Math.ceil(minPositionTranslated / 2 - minPositionTranslated % 2) - 1) * 2 + 12;

            // Same y formula as drawLedgerLine and drawStaffLine, at five units per position above
            // a baseline of 68.
            float dy = (68 - (upperLineOffset - lineOffset) * 5) * scale;
            if (dy > topMargin) {
                while (dy + yShift > topMargin) {
                    yShift--;
                }
            } else if (dy < topMargin) {
                while (dy + yShift < topMargin) {
                    yShift++;
                }
            }
            if (yShift != 0) {
                canvas.translate(0, yShift);
                return;
            }
        }
        // For low notes, the lowest ledger line is aligned to the canvas height minus the margin.
        // Adding |p % 2| raises odd negatives to the next even line, so -3 becomes -2.
        if (maxPosition < 1) {
            float dy = (68 - ((maxPosition + Math.abs(maxPosition % 2)) - lineOffset) * 5) * scale;
            if (dy < canvas.getHeight() - topMargin) {
                while (dy + yShift < canvas.getHeight() - topMargin) {
                    yShift++;
                }
            } else if (canvas.getHeight() - topMargin < dy) {
                while (dy + yShift > canvas.getHeight() - topMargin) {
                    yShift--;
                }
            }

            if (yShift != 0) {
                canvas.translate(0, yShift);
                return;
            }
        }

        // Otherwise the canvas is lifted only when the top staff line (position 10 minus
        // lineOffset) sits below the margin. It is never moved down.
        int offset = 10;
        float dy = (68 - (offset - lineOffset) * 5) * scale;
        if (dy > topMargin) {
            while (dy + yShift > topMargin) {
                yShift--;
            }
            canvas.translate(0, yShift);
            return;
        }

    }

    /**
     * Draws staff lines
     */
    private void drawStaffLines(Canvas canvas, int centralOffset) {
        // Five lines at positions 2, 4, 6, 8 and 10 minus centralOffset, followed by the clef.
        for (int i = 1; i < 6; i++) {
            drawStaffLine(canvas, i * 2 - centralOffset);
        }
        drawClef(canvas);
    }

    /**
     * Draws a single staff with one note.
     */
    private void drawSingleStaff(Canvas canvas, int offset) {
        // Horizontal placement uses activeIndex, so the lone note stays at the same x it has in
        // the full score view.
        int position = notes[activeIndex].getPosition() + offset - positionOffset;
        float horizontalShift = (activeIndex * 1.15f);
        // 56 units per position inside the note head's 0.0875 scale gives 4.9, close to the 5 used
        // for lines.
        float yShift = -(position - lineOffset) * 56;

        getStaveModeArray()[activeIndex].setListener(notes[activeIndex]);
        drawStave(canvas, -300f + horizontalShift * 300f, yShift, activeIndex);
        drawAccidental(canvas, horizontalShift, (position - lineOffset), notes[activeIndex].getAccidental());

        // Ledger lines run from the note up to the line at 0. Example with lineOffset 0: position
        // -3 gives k = -1 and lines at -2 and 0, position 0 gives one line at 0, and position 1
        // gives none.
        if (position < 2) {
            int k = position % 2;
            for (int i = position - lineOffset - k; i <= -k - lineOffset; i += 2) {
                drawLedgerLine(canvas, 47 + horizontalShift * 26.4f, i);
            }
        }
        if (position > 11) {
            // Line count is ceil((p - 10) / 2 - (p - 10) % 2). Example: p = 12 and p = 13 each
            // give one line at 12, and p = 14 gives lines at 12 and 14.
            for (int i = 0; i < (int) Math.ceil((position - 10) / 2f - (position - 10) % 2); i++) {
                drawLedgerLine(canvas, 47 + horizontalShift * 26.4f, 12 + i * 2 - lineOffset);
            }
        }
    }

    /**
     * Draws the image
     *
     * @param factor scale factor.
     */
    private void drawScaledPicture(Canvas canvas, float x, float y, float factor, Picture picture) {
        // Scaling happens before translating, so x and y are in glyph units. save and restore keep
        // the change local.
        canvas.save();
        canvas.scale(this.scale * factor, this.scale * factor);
        canvas.translate(x, y);
        canvas.drawPicture(picture);
        canvas.restore();
    }

    /**
     * Draws all notes one after another on the staff
     */
    private void drawGrandStaff(Canvas canvas, int offset) {
        // Narrower touch rectangles, since the notes sit side by side, 1.15 * 300 = 345 glyph
        // units apart.
        widthDivisor = 24f;
        Accidental previousAccidental = Accidental.Default;
        int previousPosition = -1;
        for (int i = 0; i < notes.length; i++) {
            int position = notes[i].getPosition() + offset - positionOffset;
            float horizontalShift = (i * 1.15f);
            float yShift = -(position - lineOffset) * 56;

            getStaveModeArray()[i].setListener(notes[i]);

            drawStave(canvas, -300f + horizontalShift * 300f, yShift, i);

            // If a note falls on the same slot as the previous one, and the previous had an
            // accidental while this one has none, a natural is drawn to cancel it.
            if (previousPosition == position - lineOffset && previousAccidental != Accidental.Default && notes[i].getAccidental() == Accidental.Default) {
                drawAccidental(canvas, horizontalShift, (position - lineOffset), Accidental.Natural);
            } else {
                drawAccidental(canvas, horizontalShift, (position - lineOffset), notes[i].getAccidental());
            }

            previousPosition = position - lineOffset;
            previousAccidental = notes[i].getAccidental();
            if (position < 1) {
                // Example with lineOffset 0: position -3 gives k = 1 and lines at -2 and 0, and
                // position -1 gives only 0.
                int k = Math.abs(position % 2);
                for (int j = position + k; j < 1 + k; j += 2) {
                    drawLedgerLine(canvas, 47 + horizontalShift * 26.4f, j - lineOffset);
                }
            }
            if (position > 11) {
                for (int j = 0; j < (int) Math.ceil((position - 10) / 2f - (position - 10) % 2); j++) {
                    drawLedgerLine(canvas, 47 + horizontalShift * 26.4f, 12 + j * 2 - lineOffset);
                }
            }
        }

    }

    /**
     * Replaces the trackers of the current clef, which drops any pressed or moved state. It must
     * run after notes is set, because drawing indexes trackers by note index.
     */
    private void createStaves() {
        if (staveMode == 1) {
            trebleStaves = new TouchTracker[notes.length];
            for (int i = 0; i < notes.length; i++)
                trebleStaves[i] = new TouchTracker();
        } else if (staveMode == 2) {
            bassStaves = new TouchTracker[notes.length];
            for (int i = 0; i < notes.length; i++)
                bassStaves[i] = new TouchTracker();
        }
    }

    /**
     * Returns key with highest position
     */
    private AccidentalPosition getHighestNote(ArrayList<AccidentalPosition> notes) {
        // On ties the earlier element is kept. The list must not be empty, because get(0) is read
        // first.
        AccidentalPosition result = notes.get(0);
        for (int i = 1; i < notes.size(); i++) {
            result = result.getPosition() >= notes.get(i).getPosition() ? result : notes.get(i);
        }
        return result;
    }

    /**
     * Returns key with lowest position
     */
    private AccidentalPosition getLowestNote(ArrayList<AccidentalPosition> notes) {
        // On ties the earlier element is kept. Like getHighestNote, it needs a non-empty list.
        AccidentalPosition result = notes.get(0);
        for (int i = 1; i < notes.size(); i++) {
            result = result.getPosition() <= notes.get(i).getPosition() ? result : notes.get(i);
        }
        return result;
    }

    /**
     * Renders a raw SVG resource to a Picture, with its fromColor fill (alpha ignored) drawn in
     * toColor instead.
     */
    private static Picture svgPicture(Resources resources, int rawId, int fromColor, int toColor) {
        // Reads the whole resource and swaps every case-insensitive occurrence of fromColor,
        // written as #rrggbb, for toColor. It then parses the text and renders it. Example:
        // Color.BLACK becomes "#000000". Read and parse failures surface as IllegalStateException.
        try (InputStream in = resources.openRawResource(rawId)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            String from = String.format("#%06x", fromColor & 0xFFFFFF);
            String to = String.format("#%06x", toColor & 0xFFFFFF);
            String svg = bytes.toString("UTF-8").replaceAll("(?i)" + from, to);
            return SVG.getFromString(svg).renderToPicture();
        } catch (IOException | SVGParseException e) {
            throw new IllegalStateException("Unreadable staff glyph " + rawId, e);
        }
    }

    /**
     * Loads all pictures required for drawing the staff
     */
    private static void loadPictures(Resources resources, int color) {
        // The cache is dropped when the colour changes. After that, each null glyph is rebuilt
        // lazily.
        if (staffColor != color) {
            noteHead = null;
            naturalSymbol = null;
            bassClef = null;
            flatSymbol = null;
            sharpSymbol = null;
            trebleClef = null;
            doubleSharpSymbol = null;
            staffColor = color;
        }

        final int accentColor = Color.BLACK;
        if (bassClef == null) {
            // The bass clef is recoloured from black, and every other glyph from 0xFF131516.
            bassClef = svgPicture(resources, ResourceIdsGroupTwo.bassClef, accentColor, color);
        }
        if (trebleClef == null) {
            trebleClef = svgPicture(resources, ResourceIdsGroupTwo.trebleClef, 0xFF131516, color);
        }
        if (sharpSymbol == null) {
            sharpSymbol = svgPicture(resources, ResourceIdsGroupTwo.sharp, 0xFF131516, color);
        }
        if (flatSymbol == null) {
            flatSymbol = svgPicture(resources, ResourceIdsGroupTwo.flat, 0xFF131516, color);
        }
        if (naturalSymbol == null) {
            naturalSymbol = svgPicture(resources, ResourceIdsGroupTwo.natural, 0xFF131516, color);
        }
        if (noteHead == null) {
            noteHead = svgPicture(resources, ResourceIdsGroupTwo.noteHead, 0xFF131516, color);
        }
        if (doubleSharpSymbol == null) {
            doubleSharpSymbol = svgPicture(resources, ResourceIdsGroupTwo.doubleSharp, 0xFF131516, color);
        }
    }

    /**
     * Checks if the touch event was made withing note.
     */
    private boolean isTouchInStave(int index, MotionEvent event) {
        // The bounds come from the last drawStave call for this index: x is checked against
        // DownX..DownY and y against UpX..UpY. Before any draw has filled them, nothing matches.
        return event.getX() >= getStaveModeArray()[index].getDownX() && event.getX() <= getStaveModeArray()[index].getDownY()
                && event.getY() >= getStaveModeArray()[index].getUpX() && event.getY() <= getStaveModeArray()[index].getUpY();
    }

    /**
     * Only reverse mode uses this. In chord mode the next draw marks the tracker at selectedIndex
     * as pressed.
     */
    private void selectIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    private void setStaveSelected(boolean isPressed, int index) {
        getStaveModeArray()[index].setMoved(isPressed);
        // The MIDI note is the semitone value plus octave * 12, sent on channel 0 with velocity
        // 120. Example: semitone 0 at octave 4 gives 48.
        int position = getStaveModeArray()[index].getListener().toSemitoneValue();
        if (isPressed) {
            int velocity = 120;
            AppContainer.getInstance().getNotifier().noteOn(0, position + octave * 12, velocity);
        } else {
            AppContainer.getInstance().getNotifier().noteOff(0, position + octave * 12);
        }

        // Redraws so the head changes colour, because setNoteSvg reads the moved flag outside
        // reverse mode.
        invalidate();
    }

    private void updateScale() {
        // Width is divided by the drawing width of the mode. Example: 900 pixels in mode 2 gives
        // scale 2. Any other displayType leaves scale unchanged.
        switch (displayType) {
            case 3:
            case 4:
                this.scale = (float) getWidth() / 250f;
                break;
            case 1:
            case 5:
                this.scale = (float) getWidth() / 130f;
                break;
            case 2:
                this.scale = (float) getWidth() / 450f;
                break;
        }

    }

    /**
     * Sorts ascending by staff position, then looks the selected note up again by equality so the
     * selection follows it to its new index.
     */
    private void sortNotes() {
        AccidentalPosition selectedNote = (selectedIndex > -1 && selectedIndex < notes.length) ? notes[selectedIndex] : null;
        Arrays.sort(notes, new Comparator<AccidentalPosition>() {
            private int compareNotesByPitch(AccidentalPosition a1, AccidentalPosition a2) {
                return a1.getPosition() > a2.getPosition() ? 1 : a1.getPosition() < a2.getPosition() ? -1 : 0;
            }

            public int compareNotes(AccidentalPosition note1, AccidentalPosition note2) {
                return compareNotesByPitch(note1, note2);
            }

            @Override
            public int compare(AccidentalPosition first, AccidentalPosition second) {
                return compareNotes(first, second);
            }
        });
        if (selectedNote != null) {
            setSelectedIndex(Arrays.asList(notes).indexOf(selectedNote));
        }
    }

    /**
     * Display selected score
     */
    public void showScore(Scale score) {
        // Resets positionOffset to 0 and the octave to 4, but keeps defaultOctave from earlier
        // calls.
        this.displayType = 4;
        this.score = score;
        notes = keyProvider.getNotesOnStaff(score);
        createStaves();
        positionOffset = 0;
        octave = 4;
        invalidate();
    }

    /**
     * Display notes of selected chord on single staff at specified octave
     */
    public void showSingleNote(int octave, Chord chord) {
        // Positions come from the chord database using the settings store.
        showNotes(chord, noteCalculator.getAccidentalPositions(keyProvider, chord), octave);
    }

    /**
     * Display given notes on single staff at specified octave
     */
    public void showNotes(Chord chord, AccidentalPosition[] accidentalPositions, int octave) {
        this.displayType = 1;

        // Copying means the in-place sort in onDraw reorders only this view's array, not the
        // caller's.
        notes = new AccidentalPosition[accidentalPositions.length];
        System.arraycopy(accidentalPositions, 0, notes, 0, accidentalPositions.length);

        defaultOctave = 4;
        // Example: octave 3 gives 7, which moves every note one octave lower.
        positionOffset = (defaultOctave - octave) * 7;
        this.octave = octave;
        createStaves();
        invalidate();
    }

    /**
     * Display selected score at specified octave
     */
    public void showScoreWithOctave(int octave, Scale score) {
        this.displayType = 2;
        this.score = score;
        notes = keyProvider.getNotesOnStaff(score);
        createStaves();
        // defaultOctave is fixed from the clef at call time, 3 for bass and 4 for treble.
        // Switching the clef later does not change it.
        defaultOctave = staveMode == 2 ? 3 : 4;
        positionOffset = (defaultOctave - octave) * 7;
        this.octave = octave;
        invalidate();
    }

    /**
     * Display a note of selected score
     */
    public void showScoreAtIndex(Scale score, int index, int octave) {
        // Notes are always reloaded from the given score, but index -1 keeps the previous score
        // and activeIndex. defaultOctave is whatever an earlier call left.
        this.displayType = 3;
        notes = keyProvider.getNotesOnStaff(score);
        if (index != -1) {
            this.score = score;
            this.activeIndex = index;
        }
        createStaves();
        positionOffset = (defaultOctave - octave) * 7;
        this.octave = octave;
        invalidate();
    }

    /**
     * Gets the first note's position (minus 7 in some modes) and returns a shift in positions. On
     * treble it is -7 above 5, otherwise 0. On bass it is 5 for 0 or 1, otherwise -2. For any
     * other clef the input comes back unchanged, and reverse mode always gets 0.
     */
    int getVerticalShift(int baseIndex) {
        int result;
        if (staveMode == 1) {
            if (baseIndex > 5) {
                result = -7;
            } else {
                result = 0;
            }
        } else if (staveMode == 2) {
            if (baseIndex >= 0 && baseIndex <= 1) {
                result = 5;
            } else {
                result = -2;
            }
        } else {
            result = baseIndex;
        }
        return reverseMode ? 0 : result;
    }

    /**
     * Draw accidentals
     *
     * @param x - Horizontal position
     * @param y - vertical position
     * @param accidental
     */
    void drawAccidental(Canvas canvas, float x, float y, Accidental accidental) {
        // x is a horizontal slot and y a slot relative to lineOffset. The multipliers track each
        // glyph's scale so one position stays about five units on screen: 2.95 * 1.7 ≈ 5, 16.5 *
        // 0.3 ≈ 5 and 25 * 0.2 = 5. Multiple flats and sharps are offset a few units apart, and
        // Default draws nothing.
        canvas.save();
        switch (accidental) {
            case Default:
                break;
            case Flat:
                canvas.scale(scale * 1.7f, scale * 1.7f);
                canvas.translate(x * 15.4f - 70, -y * 2.95f - 404);
                canvas.drawPicture(flatSymbol);
                break;
            case DoubleFlat:
                drawScaledPicture(canvas, x * 15.4f - 72, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 69, -y * 2.95f - 404, 1.7f, flatSymbol);
                break;
            case TripleFlat:
                drawScaledPicture(canvas, x * 15.4f - 71, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 69, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 67, -y * 2.95f - 404, 1.7f, flatSymbol);
                break;
            case QuadrupleFlat:
                drawScaledPicture(canvas, x * 15.4f - 74, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 71, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 69, -y * 2.95f - 404, 1.7f, flatSymbol);
                drawScaledPicture(canvas, x * 15.4f - 67, -y * 2.95f - 404, 1.7f, flatSymbol);
                break;
            case Sharp:
                drawScaledPicture(canvas, x * 87.5f + 70, -y * 16.5f + 90, 0.3f, sharpSymbol);
                break;
            case DoubleSharp:
                drawScaledPicture(canvas, x * 15.4f - 95, -y * 2.95f - 405, 1.7f, doubleSharpSymbol);
                break;
            case TripleSharp:
                drawScaledPicture(canvas, x * 15.4f - 94, -y * 2.95f - 405, 1.7f, doubleSharpSymbol);
                drawScaledPicture(canvas, x * 87.5f + 52, -y * 16.5f + 90, 0.3f, sharpSymbol);
                break;
            case QuadrupleSharp:
                drawScaledPicture(canvas, x * 15.4f - 99, -y * 2.95f - 405, 1.7f, doubleSharpSymbol);
                drawScaledPicture(canvas, x * 15.4f - 95, -y * 2.95f - 405, 1.7f, doubleSharpSymbol);
                break;
            case Natural:
                canvas.scale(scale * 0.2f, scale * 0.2f);
                canvas.translate(x * 131 + 220, -y * 25 + 286);
                canvas.drawPicture(naturalSymbol);
                break;
        }
        canvas.restore();
    }

    /**
     * Both clefs follow lineOffset at about five screen units per step: 50 * 0.1 = 5 and 3.15 *
     * 1.6 ≈ 5.
     */
    void drawClef(Canvas canvas) {
        canvas.save();
        switch (staveMode) {
            case 1:
                canvas.scale(scale * 0.1f, scale * 0.1f);
                canvas.translate(0, lineOffset * 50);
                canvas.drawPicture(trebleClef);
                break;
            case 2:
                canvas.scale(scale * 1.6f, scale * 1.6f);
                canvas.translate(-228, -522 + 3.15f * lineOffset);
                canvas.drawPicture(bassClef);
                break;
        }

        canvas.restore();
    }

    /**
     * Draws single ledger line
     *
     * @param x - Horizontal position of ledger line
     * @param y - Vertical position of ledger line
     */
    void drawLedgerLine(Canvas canvas, float x, int y) {
        // Position 0 lands at 68 * scale, and each higher position is five units up. The line is
        // 24 units wide.
        float drawY = (68 - y * 5) * scale;
        canvas.save();
        canvas.drawLine(x * scale, drawY, (x + 24) * scale, drawY, linePaint);
        canvas.restore();
    }

    /**
     * Draws the staff line
     *
     * @param y - Vertical position of the line
     */
    void drawStaffLine(Canvas canvas, int y) {
        final int staffLineStart = 68;
        int staffLineWidth = 0;
        // The width matches updateScale: 150 units against a width divisor of 130, or 450 units
        // against 250 or 450. Any other type throws.
        switch (displayType) {
            case 1:
            case 5:
                staffLineWidth = 150;
                break;
            case 2:
            case 3:
            case 4:
                staffLineWidth = 450;
                break;
            default:
                throw new RuntimeException("Incrorect type:" + displayType);
        }
        float drawY = (staffLineStart - y * 5) * scale;
        canvas.save();
        canvas.drawLine(0, drawY, staffLineWidth * scale, drawY, linePaint);
        canvas.restore();
    }


    /**
     * Draws a note head and updates its touch area
     */
    void drawStave(Canvas canvas, float x, float y, int index) {
        // Glyph space is scaled by 0.0875, so the 56 units per position used by callers become
        // 4.9.
        canvas.save();
        canvas.scale(scale * 0.0875f, scale * 0.0875f);
        float translateX = x + 430;
        float translateY = y + 292;
        canvas.translate(translateX, translateY);

        // The touch rectangle starts from the translated origin. DownX..DownY spans the head plus
        // canvas width / widthDivisor. UpX and UpY add the height divided by 8.85 and by 4.15, so
        // UpX is below UpY in value.
        float touchX = (translateX + 430) * 0.0875f;
        getStaveModeArray()[index].setDownX(scale * touchX);
        getStaveModeArray()[index].setDownY(touchX * scale + canvas.getWidth() / widthDivisor);
        float touchY = (translateY + 292) * 0.0875f;
        getStaveModeArray()[index].setUpY(scale * touchY + canvas.getHeight() / topHeightDivisor);
        getStaveModeArray()[index].setUpX(touchY * scale + canvas.getHeight() / bottomHeightDivisor);
        // The shared noteHead is rebuilt before each head, in red when the tracker is moved, or
        // pressed in reverse mode.
        setNoteSvg(reverseMode ? getStaveModeArray()[index].isPressed() : getStaveModeArray()[index].isMoved());
        canvas.drawPicture(noteHead);
        canvas.restore();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs first because every helper multiplies by scale.
        updateScale();

        if (displayType == 5) {
            drawStaffLines(canvas, 0);
        }

        if (notes == null) {
            return;
        }

        int maxPosition;
        int minPosition;
        int offset;

        if (displayType == 1) {
            // Sorting here makes notes[0] the lowest and the last note the highest in chord mode.
            sortNotes();
        }
        // For modes 2 and 3, and a descending score in mode 4, the first position is lowered by 7.
        // The result is then replaced by the shift from getVerticalShift.
        offset = notes[0].getPosition()
                + (displayType == 2 || displayType == 3 ||
                        (this.displayType == 4 && this.score.isDescending()) ? -7 : 0);

        offset = getVerticalShift(offset);
        maxPosition = notes[notes.length - 1].getPosition()
                +
                (octave - defaultOctave) * 7
                + offset;
        minPosition = notes[0].getPosition() + (octave - defaultOctave) * 7 + offset;

        // Example: treble chord mode at octave 4 with the first note at position 3 gives offset 0
        // and lineOffset 0 + 3 + 0 = 3.
        lineOffset = getStaffOffset(octave) + notes[0].getPosition() + offset;

        translateCanvas(canvas, maxPosition, minPosition);

        drawStaffLines(canvas, lineOffset);

        if (displayType == 1) {
            // Chord heads stack in one column, so the touch rectangles are widened to a quarter...
            // to an eighth of the canvas width each.
            widthDivisor = 8f;

            ArrayList<AccidentalPosition> nonDefaultAccidentals = getNonDefaultAccidentals();
            int accidentalsCount = nonDefaultAccidentals.size();

            final float keyShift = 75f;
            // Heads move 75 units right for each accidental. Example: two accidentals give 150 -
            // 375 = -225.
            float baseX = accidentalsCount * keyShift - 375;
            int previousKeyIndex = -20;
            float dx = 0;
            boolean isInChord = false;

            float accidentalsX = 84;
            float startX = nonDefaultAccidentals.size() * 6.5f + -39;
            float translateRatio = 0.9f;
            // translateRatio is 0.9 from eight accidentals up, 0.15 for six or seven, and n * 0.25
            // - 1 - (n % 2) * 0.35 below six, with 0.2 more for even counts. Example: n = 2 gives
            // -0.3 and n = 3 gives -0.6.
            if (nonDefaultAccidentals.size() < 8) {
                translateRatio = 0.15f;
            }
            if (nonDefaultAccidentals.size() < 6) {
                translateRatio = nonDefaultAccidentals.size() * 0.25f + -1 - (accidentalsCount % 2) * 0.35f;
            }
            if (nonDefaultAccidentals.size() % 2 == 0) {
                translateRatio = translateRatio + 0.2f;
            }

            for (int i = 0; i < notes.length; i++) {
                AccidentalPosition note = notes[i];
                int noteIndex = note.getPosition() + offset - positionOffset;
                // A note one position above the previous one, a second, is pushed 130 units right
                // unless the previous note was already pushed, so a run of seconds zigzags. The
                // start value -20 keeps the first note unshifted.
                if (note.getPosition() - previousKeyIndex == 1 && !isInChord) {
                    dx = 130;
                    isInChord = true;
                } else {
                    isInChord = false;
                    dx = 0;
                }
                float keyDy = -(noteIndex - lineOffset) * 56;
                getStaveModeArray()[i].setListener(notes[i]);
                if (reverseMode) {
                    getStaveModeArray()[i].setPressed(i == selectedIndex);
                }
                drawStave(canvas, 50 + baseX + dx, keyDy, i);
                previousKeyIndex = note.getPosition();
            }



            accidentalsCount = nonDefaultAccidentals.size();
            int offsetIndex = accidentalsCount % 2;
            // Accidentals are placed in pairs from the outside in. The highest of the pair sits
            // 0.25 further right, and each round moves the next pair 0.55 left. When one is left,
            // highest equals lowest and it is drawn once.
            while (!nonDefaultAccidentals.isEmpty()) {
                AccidentalPosition highestNote = getHighestNote(nonDefaultAccidentals);
                AccidentalPosition lowestNote = getLowestNote(nonDefaultAccidentals);
                int highNoteIndex = highestNote.getPosition() + offset - positionOffset;
                int lowNoteIndex = lowestNote.getPosition() + offset - positionOffset;
                float keyIndex = translateRatio + 0.55f + offsetIndex * 0.55f;
                drawAccidental(canvas, keyIndex + 0.25f, highNoteIndex - lineOffset, highestNote.getAccidental());
                if (!highestNote.equals(lowestNote)) {
                    drawAccidental(canvas, keyIndex, lowNoteIndex - lineOffset, lowestNote.getAccidental());
                }

                nonDefaultAccidentals.remove(highestNote);
                // Guards the second remove when the highest and lowest were the same last element.
                if (!nonDefaultAccidentals.isEmpty()) {
                    nonDefaultAccidentals.remove(lowestNote);
                }
                offsetIndex--;
            }
            // Ledger lines use the x of the last head drawn: dx / 130 * 10 adds 10 only when that
            // head was pushed right.
            if (minPosition < 1) {
                int k = Math.abs(minPosition % 2);
                for (int i = minPosition + k; i < 1 + k; i += 2) {
                    drawLedgerLine(canvas, startX + (dx / 130f * 10 + accidentalsX), i - lineOffset);
                }
            }
            if (maxPosition > 11) {
                // Same count as in drawSingleStaff. Example: 13 gives 3, then ceil(1.5 - 1) = 1
                // line at 12.
                maxPosition -= 10;
                int octavesCount = (int) Math.ceil((maxPosition / 2f - maxPosition % 2));
                for (int j = 0; j < octavesCount; j++) {
                    drawLedgerLine(canvas, startX + (dx / 130f * 10 + accidentalsX), 12 + j * 2 - lineOffset);
                }
            }
        } else if (displayType == 2 || this.displayType == 4) {
            drawGrandStaff(canvas, offset);
        } else if (displayType == 3) {
            drawSingleStaff(canvas, offset);
        }
    }

    /**
     * Handles the touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first. Its result is returned only when no note
        // handles the event.
        boolean handled = supportStaffSwitch && gestureDetector.onTouchEvent(event);
        int numNotes = getStaveModeArray() == null ? 0 : getStaveModeArray().length;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Outside reverse mode, the first note hit is played and kept as moved. Moved
                // flags are cleared only for trackers checked before the hit.
                for (int i = 0; i < numNotes; i++) {
                    if (!reverseMode) {
                        getStaveModeArray()[i].setMoved(false);
                        if (isTouchInStave(i, event)) {
                            setStaveSelected(true, i);
                            return true;
                        }
                    } else {
                        getStaveModeArray()[i].setPressed(false);
                        if (isTouchInStave(i, event)) {
                            selectIndex(i);
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Outside reverse mode, any move releases a sounding note, which clears its flag,
                // so later moves find nothing.
                for (int i = 0; i < numNotes; i++) {
                    if (getStaveModeArray()[i].isMoved()) {
                        if (!reverseMode) {
                            setStaveSelected(false, i);
                        }

                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases the note under the finger on lift. In reverse mode the hit just
                // consumes the event.
                for (int i = 0; i < numNotes; i++) {
                    if (isTouchInStave(i, event)) {
                        if (!reverseMode) {
                            setStaveSelected(false, i);
                        }
                        return true;
                    }
                }
                break;
        }

        return handled;
    }

    /**
     * Sets the note svg
     */
    void setNoteSvg(boolean isPressed) {
        // Rebuilds the shared noteHead from its SVG, recoloured from 0xFF131516 to red when
        // pressed, or to the cached staff colour otherwise.
        final int accentColor = Color.RED;
        final int mainColor = 0xFF131516;
        noteHead = isPressed ? svgPicture(getResources(), ResourceIdsGroupTwo.noteHead, mainColor, accentColor)
                : svgPicture(getResources(), ResourceIdsGroupTwo.noteHead, mainColor, staffColor);

    }

    public void setReverseMode(boolean value) {
        reverseMode = value;
    }

    /**
     * Does not redraw by itself. sortNotes uses it to remap the selection after sorting.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setStaveMode(int mode) {
        // The clef is stored even without a score, but the trackers are not rebuilt and nothing is
        // redrawn while score is null, for example after only showNotes.
        staveMode = mode;
        if (score == null) {
            return;
        }
        // Trackers are rebuilt when the new clef's array is missing or sized for a different note
        // count.
        if (getStaveModeArray() == null || getStaveModeArray().length != notes.length)
            createStaves();
        invalidate();
    }

    public void setSupportStaffSwitch(boolean enable) {
        this.supportStaffSwitch = enable;
    }
}
