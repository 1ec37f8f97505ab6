/*
 * Builds Typeface objects. Subclasses supply the FontRequest and FontInfo paths, while shared code
 * picks the closest font from a list and turns a stream or raw resource into a Typeface by copying
 * it to a temporary file first.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.billing.watchdog.FontRequest;
import registry.LegacyRegistry;
import sorting.FontInfo;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TypefaceBaseImpl {
    public abstract Typeface createFromFontInfo(Context context, FontRequest fontRequest, Resources resources, int i);

    public abstract Typeface createFromFonts(Context context, FontInfo[] fontInfoArr, int i);

    public TypefaceBaseImpl() {
        new ConcurrentHashMap();
    }

    /**
     * Style bit 1 selects weight 700 over 400, and bit 2 asks for italic. Each weight point off
     * costs 2 and an italic mismatch costs 1, so weight outranks slant. Example: wanting 700
     * upright, a 700 italic scores 1 and beats a 400 upright at 600. Ties keep the earlier font,
     * and an empty array returns null.
     */
    public FontInfo findBestFont(FontInfo[] fontInfoArr, int i) {
        new LegacyRegistry(3);
        int targetWeight = (i & 1) == 0 ? 400 : 700;
        boolean italic = (i & 2) != 0;
        int bestScore = Integer.MAX_VALUE;
        FontInfo fontInfo = null;
        for (FontInfo candidate : fontInfoArr) {
            int score = (Math.abs(candidate.weight - targetWeight) * 2) + (candidate.italic == italic ? 0 : 1);
            if (fontInfo == null || bestScore > score) {
                fontInfo = candidate;
                bestScore = score;
            }
        }
        return fontInfo;
    }

    /**
     * The temp file is deleted in finally whether or not copying and loading succeed; a failed
     * copy or a RuntimeException yields null.
     */
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File file = FontFileUtils.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (FontFileUtils.copyStreamToFile(file, inputStream)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    public Typeface createFromResourcesFontFile(Context context, Resources resources, int i, String str, int i2) {
        File file = FontFileUtils.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (FontFileUtils.copyResourceToFile(file, resources, i)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }
}
