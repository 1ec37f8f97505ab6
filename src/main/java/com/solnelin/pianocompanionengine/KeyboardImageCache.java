package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Common cache of twelve chromatic keys.
 * Provides utilities to draw scales and chords
 * on full and half size keyboard.
 */
public final class KeyboardImageCache {

    /**
     * Instance is lazily initialized.
     */
    public static KeyboardImageCache instance;

    /**
     * Full class cache of bitmap images associated with key view.
     */
    public static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * LUT of keys' resource id.
     */
    public int[] keyIds;

    /**
     * Cache of bitmaps rendered upon keys for diagrams.
     */
    public Hashtable<String, BitmapDrawable> drawableCache;

    /**
     * Get instance of keyboard image cache.
     * @param context rendering context
     * @return instance of key image cache
     */
    public static KeyboardImageCache getInstance(final Context context) {
        // The first call decodes all twelve key bitmaps into the static bitmapCache, keyed by the
        // string form of the drawable id; later calls ignore the context.
        if (instance == null) {
            KeyboardImageCache keyboardImageCache = new KeyboardImageCache();
            // Ordered chromatically from C, so index n is the key for note n modulo 12.
            keyboardImageCache.keyIds = new int[] {R.id.keyC, R.id.keyCSharp, R.id.keyD, R.id.keyDSharp, R.id.keyE, R.id.keyF, R.id.keyFSharp, R.id.keyG , R.id.keyGSharp, R.id.keyA, R.id.keyASharp, R.id.keyB};
            keyboardImageCache.drawableCache = new Hashtable<String, BitmapDrawable>();
            instance = keyboardImageCache;

            Bitmap blackPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key_pressed);
            bitmapCache.put(String.valueOf(R.drawable.black_key_pressed), blackPressedBitmap);

            Bitmap blackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key);
            bitmapCache.put(String.valueOf(R.drawable.black_key), blackBitmap);

            Bitmap blackLargePressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key_large_pressed);
            bitmapCache.put(String.valueOf(R.drawable.black_key_large_pressed), blackLargePressedBitmap);

            Bitmap blackLargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key_large);
            bitmapCache.put(String.valueOf(R.drawable.black_key_large), blackLargeBitmap);

            Bitmap whitePressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key_pressed);
            bitmapCache.put(String.valueOf(R.drawable.white_key_pressed), whitePressedBitmap);

            Bitmap whiteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key);
            bitmapCache.put(String.valueOf(R.drawable.white_key), whiteBitmap);

            Bitmap whiteLargePressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key_large_pressed);
            bitmapCache.put(String.valueOf(R.drawable.white_key_large_pressed), whiteLargePressedBitmap);

            Bitmap whiteLargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key_large);
            bitmapCache.put(String.valueOf(R.drawable.white_key_large), whiteLargeBitmap);

            Bitmap whiteLargeRootBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key_large_root);
            bitmapCache.put(String.valueOf(R.drawable.white_key_large_root), whiteLargeRootBitmap);

            Bitmap whiteRootBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_key_root);
            bitmapCache.put(String.valueOf(R.drawable.white_key_root), whiteRootBitmap);

            Bitmap blackLargeRootBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key_large_root);
            bitmapCache.put(String.valueOf(R.drawable.black_key_large_root), blackLargeRootBitmap);

            Bitmap blackRootBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_key_root);
            bitmapCache.put(String.valueOf(R.drawable.black_key_root), blackRootBitmap);
        }
        return instance;
    }

    /**
     * Render the given notes on a four octave keyboard, caching the result.
     * @param notes pressed notes
     * @param width bitmap width
     * @param root root note to use
     * @param full whether to draw the keyboard at full size
     * @return bitmap drawable
     */
    public BitmapDrawable renderKeyboard(int[] notes, final int width, Semitone root, boolean full) {
        Hashtable<String, BitmapDrawable> localDrawableCache = drawableCache;
        int rootValue = root.getValue();

        // Only the first note whose pitch class equals the root is drawn as root, even when the
        // root repeats in other octaves; -1 means no key gets the root image.
        int rootNote = -1;
        for (int note : notes) {
            if (note % 12 == rootValue) {
                rootNote = note;
                break;
            }
        }
        // Key joins the size flag, width, root note and notes in the given order, e.g.
        // false-120-0-0-4-7-. Reordered notes make a new entry.
        String keyStringBuilder = full + "-" +
                width + "-" + rootNote + "-";
        for (int note : notes) {
            keyStringBuilder += note + "-";
        }
        String key = keyStringBuilder;

        if (localDrawableCache.containsKey(key)) {
            return localDrawableCache.get(key);
        }

        // The plain white key sets the bitmap height; half size uses half of it.
        Bitmap whiteKey = bitmapCache.get(String.valueOf(R.drawable.white_key));

        Bitmap bmp = Bitmap.createBitmap(
                width,
                full ? whiteKey.getHeight() : whiteKey.getHeight() / 2,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        // Keys are drawn at their full dimensions and the canvas scales them down by half.
        if (!full) {
            canvas.scale(0.5f, 0.5f);
        }

        final ArrayList<Integer> pressedCol = new ArrayList<Integer>();
        for (int note: notes) {
            pressedCol.add(note);
        }

        // Empty notes give minNote 0, so the half size keyboard is not shifted.
        int minNote;
        if (notes.length > 0) {
            minNote = notes[0];
            for (int i = 1; i < notes.length; i++) {
                if (notes[i] < minNote) {
                    minNote = notes[i];
                }
            }
        } else {
            minNote = 0;
        }
        float left = 0.0f;
        if (!full) {
            // Shift the half size keyboard so that higher notes stay in view
            canvas.translate(-(minNote < 6 && notes.length < 5 || minNote <= 3 && notes.length >= 5
                    ? 0.0f
                    : minNote * 0.375f * whiteKey.getWidth()), 0.0f);
        }

        // First pass draws the 28 white keys, seven per octave over four octaves, side by side;
        // black keys come second so they overlap them. Notes 0 to 47 can show as pressed.
        int keyNumber = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 12;) {
                // The key type is read before j is incremented, so it is tested with 0 to 11.
                boolean isBlackKey = isBlackKey(j);
                boolean isRoot = keyNumber == rootNote;
                j++;

                if (!isBlackKey) {
                    if (isRoot) {
                        whiteKey = bitmapCache.get(String.valueOf(R.drawable.white_key_root));
                    } else {
                        whiteKey = bitmapCache.get(
                                String.valueOf(pressedCol.contains(keyNumber)
                                        ? R.drawable.white_key_pressed
                                        : R.drawable.white_key
                                )
                        );
                    }
                    canvas.drawBitmap(whiteKey, left, 0, paint);
                    left += whiteKey.getWidth();
                }

                ++keyNumber;
            }
        }

        int top = 0;
        // whiteKey holds the last white key drawn, and its width places every black key.
        float whiteKeyWidth = whiteKey.getWidth();
        float blackKeyOffset = whiteKey.getWidth() * 0.25f;
        // Each black key starts a quarter white key width before the next white key boundary: with
        // a 40 px key, C sharp starts at 30.
        left = whiteKeyWidth - blackKeyOffset;
        keyNumber = 0;
        int whiteKeyCount = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 12; ) {
                boolean isBlackKey = isBlackKey(j);
                boolean isRoot = keyNumber == rootNote;
                j++;

                if (isBlackKey) {
                    Bitmap blackBmp;
                    if (isRoot) {
                        blackBmp = bitmapCache.get(String.valueOf(R.drawable.black_key_root));
                    } else {
                        blackBmp = bitmapCache.get(String.valueOf(pressedCol.contains(keyNumber) ? R.drawable.black_key_pressed : R.drawable.black_key));
                    }
                    canvas.drawBitmap(blackBmp, left, top, paint);
                } else {
                    ++whiteKeyCount;
                }
                // Recomputed after every key from the white keys passed: after C, D, E and F, F
                // sharp starts at 4 * 40 - 10 = 150.
                left = whiteKeyCount * whiteKeyWidth - blackKeyOffset;

                ++keyNumber;
            }
        }
        
        // Resources come from the application context rather than the caller's context.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(BaseApplication
                .appContext.getResources(), bmp);

        // Entries are never removed; each distinct key keeps its bitmap for the life of the cache.
        localDrawableCache.put(key, bitmapDrawable);

        return bitmapDrawable;
    }

    /**
     * Get whether key is part of black or white key.
     * @param noteId note number modulo semitone count
     * @return value indicating whether key is part of black piano keys
     */
    public boolean isBlackKey(int noteId) {
        // A single +12 brings -1 to -12 into range, and the modulo folds values above 11, so 14 is
        // read as D.
        if (noteId < 0) {
            noteId += 12;
        }
        int keyId = keyIds[noteId % 12];
        return keyId == R.id.keyCSharp
                || keyId == R.id.keyDSharp
                || keyId == R.id.keyFSharp
                || keyId == R.id.keyGSharp
                || keyId == R.id.keyASharp;
    }
}
