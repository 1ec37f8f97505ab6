/*
 * Models an 88-key piano keyboard for drawing and touch handling. layout must run first: it sizes
 * the keys from the width, which holds 52 white keys, or from the height. It then builds keys
 * ordered by MIDI note from 21 to 108 and sets the ready flag. draw paints white keys before black
 * ones and can label them with note names and tinted highlights. findKeyAt and isKeyClickable map
 * touch points to key indices, which pressKey and releaseKey mark for the next draw.
 */
package app.piano.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.AccidentalUtil;
import com.solnelin.pianocompanionengine.services.Semitone;

import app.piano.ui.SemitoneColors;
import com.solnelin.pianocompanionengine.DrawableIds;

import app.core.AspectRatios;
import constants.PianoConstants;

import java.util.ArrayList;

public class PianoKeyboard {
    private Context context;
    /**
     * layout fills this with 88 keys in ascending note order, so an index equals the MIDI note
     * minus 21.
     */
    private PianoKey[] keys;
    /**
     * Set at the end of layout; until then getKeyNote returns 0 and pressKey and releaseKey are
     * ignored.
     */
    private boolean ready;
    private float whiteKeyWidth;
    private float blackKeyHeight;
    private float octaveWidth;
    /**
     * Half the drawn width of a black key: each black key spans this far to either side of a
     * white-key boundary.
     */
    private float blackKeyWidth;
    private Rect textBounds = new Rect();
    private Paint paint = new Paint();
    private String[] noteNames = loadNoteNames();

    private Drawable whiteKeyDrawable;
    private Drawable blackKeyDrawable;
    private Drawable highlightDrawable;

    public PianoKeyboard(Context context) {
        this.context = context;

        whiteKeyDrawable = context.getResources().getDrawable(DrawableIds.whiteKeyDefault);
        blackKeyDrawable = context.getResources().getDrawable(DrawableIds.blackKeyDefault);
        highlightDrawable = context.getResources().getDrawable(DrawableIds.noteHighlight);

        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts at the key's full width: whiteKeyWidth for white keys, or twice blackKeyWidth for
     * black keys. It lowers the text size by 1 until the longest note name fits that width and
     * returns 70% of the final size; if the name first fits at 16, the result is 11.2. The
     * do-while always lowers the size at least once.
     */
    private float measureLabelTextSize(boolean isWhiteKey) {
        float maxTextSize = getWhiteKeyWidth();
        float minTextSize = blackKeyWidth * 2;

        paint.setTextSize(isWhiteKey ? maxTextSize : minTextSize);

        String longestString = "";
        int longestLength = 0;
        for (int i = 0; i < noteNames.length; i++) {
            if (noteNames[i] != null) {
                int len = noteNames[i].length();
                if (len > longestLength) {
                    longestLength = len;
                    longestString = noteNames[i];
                }
            }
        }

        float textSize = paint.getTextSize();
        float maxWidth = isWhiteKey ? maxTextSize : minTextSize;

        do {
            textSize -= 1f;
            paint.setTextSize(textSize);
            paint.getTextBounds(longestString, 0, longestString.length(), textBounds);
        } while (textBounds.width() > maxWidth);

        return textSize * 0.7f;
    }

    private void drawLabel(Canvas canvas, PianoKey key, float textSize) {
        // x is the key's centre: the sum of its edges is truncated to int, then halved. y is (top
        // + bottom) / 1.5, which for keys whose top is 0 is two thirds of their height.
        int left = (int) (key.left + key.right) / 2;
        int top = (int) ((key.top + key.bottom) / 1.5f);
        int size = (int) (whiteKeyWidth / 2.5f);
        int noteNumber = key.noteNumber;
        // MIDI note 60 gives octave 4 and semitone 0, so the label is noteNames[0] followed by 4.
        int octaveNumber = (noteNumber / 12) - 1;
        int noteName = noteNumber % 12;
        highlightDrawable.setBounds(left - size, top - size, left + size, top + size);
        highlightDrawable.setColorFilter(SemitoneColors.colorFor(Semitone.Companion.resolveNote(noteName, Accidental.Sharp)), PorterDuff.Mode.SRC_ATOP);
        highlightDrawable.draw(canvas);
        setLabelColor(paint, Semitone.Companion.resolveNote(noteName, Accidental.Sharp));
        paint.setTextSize(textSize);
        String label = noteNames[noteName] + octaveNumber;

        paint.getTextBounds(label, 0, label.length(), textBounds);
        int text = textBounds.height();
        canvas.drawText(label, left, top + text / 2, paint);
    }

    private void drawKey(Canvas canvas, PianoKey key) {
        Drawable drawable = key.black ? blackKeyDrawable : whiteKeyDrawable;
        // A pressed key gets state_pressed and any other key the negated attribute, so the
        // drawable's look follows key.pressed.
        int state[] = new int[] {key.pressed ? android.R.attr.state_pressed : -android.R.attr.state_pressed};
        drawable.setState(state);
        drawable.setBounds((int) key.left, (int) key.top, (int) key.right, (int) key.bottom);
        drawable.draw(canvas);
    }

    private String[] loadNoteNames() {
        String[] result = new String[AccidentalUtil.allSemitoneNames().length];
        for (int i = 0; i < AccidentalUtil.allSemitoneNames().length; i++) {
            result[i] = Semitone.Companion.resolveNote(i, Accidental.Sharp).getName();
        }
        return result;
    }

    /**
     * PianoKey does not override equals, so this finds the very same instance, mapping a key from
     * a filtered list back to its position in keys; it returns -1 if the key is absent.
     */
    private int indexOfKey(PianoKey targetKey) {
        int i = 0;
        for (PianoKey key  : keys) {
            if (targetKey.equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private int toMidiNote(int note) {
        return note + 24;
    }

    /**
     * Returns the keys-array index of the first listed key whose rectangle holds the point, or -1
     * if none does. RectF.contains includes the left and top edges but excludes the right and
     * bottom ones.
     */
    private int hitTest(ArrayList<PianoKey> keys, float x, float y) {
        int matchFound = -1;
        for (int j = 0; j < keys.size(); j++) {
            RectF rect = new RectF(
                    keys.get(j).left,
                    keys.get(j).top,
                    keys.get(j).right,
                    keys.get(j).bottom
            );
            if (rect.contains(x, y)) {
                matchFound = indexOfKey(keys.get(j));
                break;
            }
        }

        return matchFound;
    }

    private boolean isWhiteKey(int octaveNoteNumber) {
        return octaveNoteNumber == 0 || octaveNoteNumber == 2
                || octaveNoteNumber == 4 || octaveNoteNumber == 5
                || octaveNoteNumber == 7 || octaveNoteNumber == 9
                || octaveNoteNumber == 11;
    }

    private void setLabelColor(Paint paint, Semitone semitone) {
        paint.setColor((semitone.getValue() == Semitone.E.getValue()
                || semitone.getValue() == Semitone.EFlat.getValue()) ? Color.BLACK : Color.WHITE);
    }

    public void clearPressed() {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                keys[i].pressed = false;
            }
        }
    }


    public void draw(Canvas canvas, boolean isReadOnly, boolean showPianoNotes, int[] highlights) {
        // Text sizes are measured only when some label may appear; otherwise 0 is passed along
        // unused.
        float blackKeyTextSize = ((!showPianoNotes && highlights.length == 0) ? 0 : measureLabelTextSize(false));
        float whiteKeyTextSize = ((!showPianoNotes && highlights.length == 0) ? 0 : measureLabelTextSize(true));

        ArrayList<Integer> highlightList = new ArrayList<Integer>();

        for (int i = 0; i < highlights.length; i++) {
            highlightList.add(highlights[i]);
        }

        // White keys are drawn in a first pass so that the black keys drawn in the second pass
        // overlap them.
        for (int i = 0; i < keys.length; i++) {
            PianoKey key = keys[i];
            if (!key.black) {
                drawKey(canvas, key);
                // Highlights are semitones 0 to 11 matched against noteNumber % 12, so that
                // semitone's key in every octave is labelled. With no highlights, showPianoNotes
                // labels all keys instead, and isReadOnly hides every label.
                boolean drawKey = highlights.length != 0 && highlightList.contains(keys[i].noteNumber % 12);
                boolean drawSemitone = showPianoNotes && highlights.length == 0;
                if (!isReadOnly && (drawKey || drawSemitone)) {
                    drawLabel(canvas, keys[i], whiteKeyTextSize);
                }
            }
        }

        for (int i = 0; i < keys.length; i++) {
            PianoKey key = keys[i];
            if (key.black) {
                drawKey(canvas, key);
                boolean drawKey = highlights.length != 0 && highlightList.contains(keys[i].noteNumber % 12);
                boolean drawSemitone = showPianoNotes && highlights.length == 0;
                if (!isReadOnly && (drawKey || drawSemitone)) {
                    drawLabel(canvas, keys[i], blackKeyTextSize);
                }
            }
        }
    }


    public int getKeyNote(Integer index) {
        return (ready) ? keys[index].noteNumber : 0;
    }

    public float toKeyUnits(float value, float minDimension) {
        // Divides by the number of white keys that fit in minDimension at AspectRatios.current,
        // rounded.
        float minNumWhiteKeys = Math.round(minDimension / AspectRatios.current);

        return value / minNumWhiteKeys;
    }

    public float getWhiteKeyWidth() {
        return whiteKeyWidth;
    }

    public float getKeyboardWidth() {
        // The three lowest keys' width plus seven octaves: 3 + 49 = 52 white-key widths, or 1040
        // when whiteKeyWidth is 20.
        return 3 * whiteKeyWidth + 7 * octaveWidth;
    }

    public void layout(float height, float width, Context context) {
        // Width takes precedence over height; if both are 0, whiteKeyWidth keeps its earlier
        // value.
        if (width != 0) {
            whiteKeyWidth = width / 52;
        } else if (height != 0) {
            whiteKeyWidth = Math.round(height / AspectRatios.current);
        }

        octaveWidth = whiteKeyWidth * 7;

        // With whiteKeyWidth 20, an octave is 140 wide and blackKeyWidth is about 6.36, so a black
        // key is about 12.7 wide. Black keys reach height / 2.1 rounded, which is 143 for a height
        // of 300.
        blackKeyWidth = octaveWidth / 22;
        blackKeyHeight = Math.round(height / 2.1f);
        PianoKey[] tmp = new PianoKey[88];

        int i = 0;
        int whiteKeyCount = 0;
        int blackKeyCount = 0;

        // Lays out one octave from C (note 24), starting two white widths in, after the keys for
        // notes 21 to 23.
        for (i = 0; i < 12; i++) {
            PianoKey key = new PianoKey();
            if (isWhiteKey(i)) {
                key.black = false;
                key.noteNumber = toMidiNote(i);
                key.setBounds(whiteKeyWidth * (2 + whiteKeyCount), whiteKeyWidth * (2 + whiteKeyCount) + whiteKeyWidth, 0, height);
                whiteKeyCount++;
            }
            else {
                key.black = true;
                key.noteNumber = toMidiNote(i);
                // Centres each black key on a white-key boundary. C sharp (i 1) has count 0 and
                // offset 1, which puts it at 3 white widths, the C/D boundary. F sharp (i 6) has
                // count 2 and offset 2, which puts it at 6, the F/G boundary.
                int offset = i == 1 || i == 3 ? 1 : 2;
                key.setBounds(whiteKeyWidth * (2 + blackKeyCount + offset) - blackKeyWidth, whiteKeyWidth * (2 + blackKeyCount + offset) + blackKeyWidth, 0, blackKeyHeight);
                blackKeyCount++;
            }
            tmp[i] = key;
        }

        // Copies the first octave six more times, shifting each copy by whole octaves; i = 83 is
        // the B with note 107 and a left edge at 50 white widths.
        for (i = 12; i < 84; i++) {
            PianoKey key = tmp[i % 12].clone();
            key.left += (i / 12) * octaveWidth;
            key.right += (i / 12) * octaveWidth;
            if (!key.black) {
                key.noteNumber = toMidiNote(i);
            } else {
                key.noteNumber = toMidiNote(i);
            }
            tmp[i] = key;
        }

        PianoKey key = new PianoKey();
        key.black = false;
        // The top C, note 108, spans 51 to 52 white widths, starting one width past the left edge
        // of the B at tmp[83].
        key.setBounds(tmp[83].left + whiteKeyWidth, tmp[83].left + whiteKeyWidth * 2, 0, height);
        key.noteNumber = 108;

        tmp[84] = key;

        keys = new PianoKey[88];

        // The three lowest keys (notes 21 to 23) come before the repeated octaves
        key = new PianoKey();
        key.black = false;
        key.setBounds(0, whiteKeyWidth, 0, height);
        key.noteNumber = 21;
        keys[0] = key;

        key = new PianoKey();
        key.black = true;
        key.setBounds(whiteKeyWidth - blackKeyWidth, whiteKeyWidth + blackKeyWidth, 0, blackKeyHeight);
        key.noteNumber = 22;
        keys[1] = key;

        key = new PianoKey();
        key.black = false;
        key.setBounds(whiteKeyWidth, whiteKeyWidth * 2, 0, height);
        key.noteNumber = 23;
        keys[2] = key;

        for (i = 0; i < 85; i++) {
            keys[i + 3] = tmp[i];
        }

        ready = true;
    }

    public boolean isPressed(int index) {
        return keys[index].pressed;
    }

    public int findKeyAt(float x, float y, PianoConstants.PianoTouchHandler controller) {
        int matchFound = -1;
        ArrayList<PianoKey> black = new ArrayList<PianoKey>();
        ArrayList<PianoKey> white = new ArrayList<PianoKey>();

        for (int i = 0; i < keys.length; i++) {
            PianoKey key = keys[i];
            if (key.black) {
                black.add(key);
            } else {
                white.add(key);
            }
        }


        // Black keys are tested first because they lie over the upper part of the neighbouring
        // white keys.
        matchFound = hitTest(black, x, y);

        if (matchFound == -1) {
            matchFound = hitTest(white, x, y);
        }

        if (matchFound == -1) {
            return -1;
        }

        return matchFound;
    }

    /**
     * Returns true only when the point lies in key index and in neither adjacent key that is
     * black. For white D at index 5, a touch over C sharp at 4 or D sharp at 6 is rejected.
     */
    public boolean isKeyClickable(float x, float y, int index) {

        {
            RectF keyRect = new RectF(
                    keys[index].left,
                    keys[index].top,
                    keys[index].right,
                    keys[index].bottom
            );

            if (!keyRect.contains(x, y)) {
                return false;
            }
        }

        if (index != 0 && keys[index - 1].black) {
            PianoKey leftKey = keys[index - 1];
            RectF leftKeyRect = new RectF(
                    leftKey.left,
                    leftKey.top,
                    leftKey.right,
                    leftKey.bottom
            );

            if (leftKeyRect.contains(x, y)) {
                return false;
            }
        }

        if (index != keys.length - 1 && keys[index + 1].black) {
            PianoKey rightKey = keys[index + 1];
            RectF rightKeyRect = new RectF(
                    rightKey.left,
                    rightKey.top,
                    rightKey.right,
                    rightKey.bottom
            );

            if (rightKeyRect.contains(x, y)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Press and release change only the flag that drawKey reads, and both are ignored before
     * layout.
     */
    public void releaseKey(int index) {
        if (ready) {
            keys[index].pressed = false;
        }
    }

    public void pressKey(int index) {
        if (ready) {
            keys[index].pressed = true;
        }
    }
}
