/*
 * Renders a four-octave piano keyboard image with highlighted notes and caches each result.
 * getInstance creates the singleton and decodes twelve key images into a static map keyed by their
 * drawable id as a string. createDrawable then lays the white keys edge to edge on a new ARGB
 * bitmap and draws the black keys over them, choosing a selected, in-scale or default image for
 * each. Results are cached under a string key built from the inputs, so repeating the same inputs
 * returns the same BitmapDrawable object. getInstance must run before createDrawable, because the
 * key images are only loaded there.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class KeyboardBitmapFactory {
    private static KeyboardBitmapFactory instance;
    /**
     * Maps pitch class 0 to 11, starting at C, to note view ids; isBlackKey uses it to recognise
     * the five sharps.
     */
    private int[] semitoneTypes = new int[]{ViewIds.noteC, ViewIds.noteCSharp, ViewIds.noteD, ViewIds.noteDSharp, ViewIds.noteE, ViewIds.noteF, ViewIds.noteFSharp, ViewIds.noteG, ViewIds.noteGSharp , ViewIds.noteA, ViewIds.noteASharp, ViewIds.noteB};
    /**
     * Composed drawables held by this instance, keyed by the string built in createDrawable.
     */
    private Hashtable drawableCache = new Hashtable();
    /**
     * Decoded key images keyed by drawable id plus "", which must match the "" + id lookups in
     * createDrawable.
     */
    private static HashMap bitmapCache = new HashMap();

    private static void loadBitmaps(Context context) {
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeyInScale);
        bitmapCache.put( DrawableIds.blackKeyInScale + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeyDefault);
        bitmapCache.put( DrawableIds.blackKeyDefault + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeyRoot);
        bitmapCache.put( DrawableIds.blackKeyRoot + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeyPressed);
        bitmapCache.put( DrawableIds.blackKeyPressed + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeyInScale);
        bitmapCache.put( DrawableIds.whiteKeyInScale + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeyDefault);
        bitmapCache.put( DrawableIds.whiteKeyDefault + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeyRoot);
        bitmapCache.put( DrawableIds.whiteKeyRoot + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeyEdge);
        bitmapCache.put( DrawableIds.whiteKeyEdge + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeyPressed);
        bitmapCache.put( DrawableIds.whiteKeyPressed + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.whiteKeySelected);
        bitmapCache.put( DrawableIds.whiteKeySelected + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeyEdge);
        bitmapCache.put( DrawableIds.blackKeyEdge + "", bitmap );

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.blackKeySelected);
        bitmapCache.put( DrawableIds.blackKeySelected + "", bitmap );
    }
    /**
     * Returns the first note in array order whose value mod 12 equals pitch, giving the note
     * value, not its position, or -1 when none matches; e.g. notes {2, 6, 9, 14} with pitch 2
     * gives 2, and pitch 5 gives -1.
     */
    private int findPitchIndex(int [] notes, int pitch){
        int [] orderedNotes = notes;
        for (int i = 0; i < orderedNotes.length; i++){
            if (orderedNotes[i]%12 == pitch){
                return orderedNotes[i];
            }
        }
        return -1;
    }

    private KeyboardBitmapFactory() {

    }

    /**
     * The key images are decoded only when the instance is first created, so only the first
     * caller's context is used for them.
     */
    public static KeyboardBitmapFactory getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardBitmapFactory();
            loadBitmaps(context);
        }
        return instance;
    }

    /**
     * Negative indexes get one added 12 before the modulo, e.g. -1 becomes 11 (B, white) and 13
     * becomes 1 (C sharp, black); inputs must be -12 or more to land in 0 to 11.
     */
    private boolean isBlackKey(int keyIndex) {
        int index = keyIndex;
        if (keyIndex < 0) {
            index += 12;
        }
        index = index % 12;
        if (semitoneTypes[index] == ViewIds.noteCSharp || semitoneTypes[index] == ViewIds.noteDSharp || semitoneTypes[index] == ViewIds.noteFSharp || semitoneTypes[index] == ViewIds.noteGSharp || semitoneTypes[index] == ViewIds.noteASharp) {
            return true;
        }
        return false;
    }

    /**
     * Always asks for the half-size variant.
     */
    public BitmapDrawable getDrawable(int [] indexes, int width, Semitone semitone){
        return createDrawable(indexes, width, semitone, false);
    }

    /**
     * Cache key is fullScales, width, the selected target and every index in order, e.g.
     * "false-300-0-0-4-7-".
     */
    public BitmapDrawable createDrawable(int [] indexes, int width, Semitone semitone, boolean fullScales) {
        // The target is a note value, so the key highlighted as selected is the one whose position
        // 0 to 47 equals it; -1 selects nothing.
        int target = findPitchIndex(indexes, semitone.getValue());
        String key = "";
        key += "" + fullScales + "-";
        key += "" + width + "-";
        key += "" + target + "-";
        for (int i : indexes){
            key += "" + i + "-";
        }
        // A hit returns the same drawable object stored earlier, not a new copy.
        if (drawableCache.containsKey(key)) {
            return (BitmapDrawable) drawableCache.get(key);
        }
        // The default white key image sets the output height; the caller's width is used as given.
        Bitmap bitmap = (Bitmap) bitmapCache.get("" + DrawableIds.whiteKeyDefault);
        Bitmap blackKeyBitmap;
        int height = bitmap.getHeight();
        // Halving the height together with the 0.5 scale below fits the whole keyboard into half
        // the image height.
        if ( !fullScales ){
            height /= 2;
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();

        if ( !fullScales){
            canvas.scale(0.5f, 0.5f);
        }

        // A boxed list lets contains(i) find an index; the int i autoboxes to an Integer that
        // equals the stored elements.
        ArrayList arrayList = new ArrayList();
        for ( int a : indexes ){
            arrayList.add(a);
        }

        // Lowest index, or 0 for an empty array; used to slide the view toward the notes.
        int min = 0;
        if (indexes.length > 0) {
            min = indexes[0];
            for (int i = 1; i < indexes.length; i++) {
                if (indexes[i] < min)
                    min = indexes[i];
            }
        }

        if ( !fullScales ){
            float left = 0;

            // The && pairs bind first: no shift for a low start with few notes or a very low start
            // with many; otherwise the view shifts by min times 0.375 white key widths, e.g. min 7
            // with three notes shifts 2.625 widths, in units already scaled by the 0.5 above.
            if ( min < 6 && indexes.length < 5 || min <= 3 && indexes.length >= 5){
                left = 0;
            }
            else{
                left = (bitmap.getWidth() * (min * 0.375f));
            }
            if ( !fullScales )
                canvas.translate(-left, 0);
        }

        float left = 0;

        int j = 0;
        int k = 0;
        // The first pass covers 48 semitones from C with j equal to i, drawing only white keys and
        // advancing by each image's width; after it, bitmap holds the last white image drawn,
        // whose width then spaces the black keys.
        for (int i = 0; i < 4 * 12; i++, j++){
            boolean blackKey = isBlackKey(j);
            boolean selected = i == target;
            if ( !blackKey){

                // Selected wins over in-scale, which wins over default.
                if ( selected ){
                    bitmap = (Bitmap) bitmapCache.get("" + DrawableIds.whiteKeySelected);
                }
                else if (arrayList.contains(i)){
                    bitmap = (Bitmap) bitmapCache.get("" + DrawableIds.whiteKeyInScale );
                }
                else{
                    bitmap = (Bitmap) bitmapCache.get("" + DrawableIds.whiteKeyDefault);
                }

                Bitmap keyBitmap = bitmap;
                canvas.drawBitmap(keyBitmap, left, 0, paint);
                left += keyBitmap.getWidth();
            }
        }

        // black keys are drawn over the white ones, shifted left by a quarter of a white key
        left = bitmap.getWidth();
        left -= bitmap.getWidth() * 0.25f;
        k = 0;
        j = 0;
        // Each iteration sets the position for the next key: k counts white keys seen so far, so a
        // black key following k white keys starts at k widths minus a quarter width, e.g. C sharp
        // after one white key at 0.75 widths, D sharp after two at 1.75 widths.
        for (int i = 0; i < 4 * 12; i++, j++){
            boolean blackKey = isBlackKey(j);
            boolean selected = i == target;
            if (blackKey){
                if ( selected ){
                    blackKeyBitmap = (Bitmap) bitmapCache.get("" + DrawableIds.blackKeySelected);
                }
                else if (arrayList.contains(i)){
                    blackKeyBitmap = (Bitmap) bitmapCache.get("" + DrawableIds.blackKeyInScale);
                }
                else{
                    blackKeyBitmap = (Bitmap) bitmapCache.get("" + DrawableIds.blackKeyDefault);
                }
                canvas.drawBitmap(blackKeyBitmap, left, 0, paint);
            }
            else
            {
                k++;
            }
            left = k * bitmap.getWidth();
            left -= bitmap.getWidth() * 0.25f;
        }

        // The image is wrapped with the application's resources and stored in the cache before
        // returning.
        BitmapDrawable drawable = new BitmapDrawable(BaseApplication.Companion.getAppContext().getResources(), newBitmap);
        drawableCache.put(key, drawable);
        return drawable;
    }

}
