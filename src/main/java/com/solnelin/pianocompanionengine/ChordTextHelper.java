/*
 * Builds display text for chords and inversions, and wraps activity launches with a fade
 * transition, all through static helpers. Chord text comes from the shared chord database held by
 * AppContainer. A chord is looked up by id, its label is taken from its base chord when that
 * resolves, and an inversion suffix from string resources is joined on through ChordSymbols. When
 * the database or the chord is missing, the item's stored name is normalized and used instead.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.ChordSymbols;

public abstract class ChordTextHelper {

    public static String getChordDisplayText(Context context, TrackItemChord chordItem) {
        if (chordItem == null)
            return "";
        // The database may be null here; chord then stays null and the fallback below uses only
        // the item's stored name.
        ChordFinder chordDatabase = AppContainer.getInstance().getChordDatabase();
        Chord chord = chordDatabase == null ? null : chordDatabase.findChord(chordItem.getChordId());
        String inversion = getInversionSuffix(context, chordItem.getInversion());
        if (chord == null) {
            String base = ChordSymbols.normalizeSymbol(chordItem.getName());
            // The separator is added only when there is both an inversion suffix and a non-empty
            // name, so a chord without an inversion shows just its normalized name.
            return inversion != null && !base.isEmpty()
                    ? base + " \u00B7 " + inversion
                    : base;
        }
        // The label comes from the base chord's entry when it resolves, otherwise from the chord
        // itself; the full name and inversion still come from the chord found above.
        Chord root = chordDatabase.findChord(ChordSymbols.getBaseChordId(chord));
        return ChordSymbols.getFullDisplayName(chord,
                chordDatabase.getChordLabel(root != null ? root : chord),
                inversion);
    }

    public static String getChordLabel(Context context, Chord chord) {
        ChordFinder chordDatabase = AppContainer.getInstance().getChordDatabase();
        // A missing chord or database yields an empty string rather than an exception.
        if (chord == null || chordDatabase == null)
            return "";
        Chord root = chordDatabase.findChord(ChordSymbols.getBaseChordId(chord));
        return ChordSymbols.getFullDisplayName(chord,
                chordDatabase.getChordLabel(root != null ? root : chord),
                getInversionSuffix(context, chord.inversion));
    }

    public static SpannableStringBuilder formatSuperscript(String data) {
        int startIndex = data.indexOf("<sup>");
        int endIndex = data.indexOf("</sup>");

        // Both tags are stripped before styling, and removing the 5-character opening tag shifts
        // the end back by 5. For "C<sup>7</sup>" the tags sit at 1 and 7, the text becomes "C7",
        // and the span covers 1 to 2, the "7".
        if (startIndex != -1 && endIndex != -1) {
            //Remove the <sup></sup> tags
            data = data.replace("<sup>", "");
            data = data.replace("</sup>", "");
            endIndex = endIndex - 5;
        } else {
            // For single angle brackets, removing the one-character "<" shifts the end back by 1:
            // "C<7>" gives start 1 and end 2 over "C7".
            startIndex = data.indexOf("<");
            endIndex = data.indexOf(">")-1;
            if (startIndex != -1 && endIndex != -1) {
                data = data.replace("<", "");
                data = data.replace(">", "");
            }
        }

        SpannableStringBuilder str;

        if (startIndex != -1 && endIndex != -1) {
            str = new SpannableStringBuilder(data);
            // Both spans share one exclusive range, so text later inserted at either boundary is
            // not raised or shrunk.
            str.setSpan(new SuperscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(0.66f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str = new SpannableStringBuilder(data);
        }

        applyFormatting(str);
        return str;
    }

    public static String getInversionName(Context context, int inversion) {
        String inversionName;
        // Inversion 0 yields an empty string; any value outside 0 to 6 throws.
        switch (inversion) {
            case 0:
                inversionName = "";
                break;
            case 4:
                inversionName = context.getString(ResourceIdTable.fourthInversion);
                break;
            case 3:
                inversionName = context.getString(ResourceIdTable.thirdInversion);
                break;
            case 2:
                inversionName = context.getString(ResourceIdTable.secondInversion);
                break;
            case 1:
                inversionName = context.getString(ResourceIdTable.firstInversion);
                break;
            case 5:
                inversionName = context.getString(ResourceIdTable.fifthInversion);
                break;
            case 6:
                inversionName = context.getString(ResourceIdTable.sixthInversion);
                break;
            default:
                throw new IllegalArgumentException("Inversion:" + inversion);
        }
        // Non-empty names are wrapped as " (name)", leading space included.
        if (!inversionName.equals(""))
            inversionName = " (" + inversionName + ")";
        return inversionName;
    }

    public static String getInversionSuffix(Context context, int inversion) {
        // Only 1 to 6 reach getInversionName, so out-of-range values give null here instead of
        // throwing; the added parentheses are then stripped, turning " (X)" back into "X".
        String inversionName = inversion > 0 && inversion <= 6
                ? getInversionName(context, inversion).trim()
                : "";
        if (inversionName.startsWith("(") && inversionName.endsWith(")"))
            inversionName = inversionName.substring(1, inversionName.length() - 1);
        // Null, not an empty string, is what getChordDisplayText tests to decide whether to append
        // an inversion.
        return inversionName.isEmpty() ? null : inversionName;
    }

    public static void applyFormatting(SpannableStringBuilder spannableStringBuilder) {
        // no extra formatting is applied
    }

    public static void startActivitySafely(Context context, Intent i, Activity activity) {
        // Both caught failures are logged and end the method early, so the transition below runs
        // only after a successful launch.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Analytics.getInstance().logError("UIHelper.startActivity", e, false);
            return;
        } catch (SecurityException e) {
            Analytics.getInstance().logError("UIHelper.startActivity", e, false);
            return;
        }
        if (SdkVersion.isAboveSdk4()) {
            ViewHelper.INSTANCE.overrideTransition(activity, com.solnelin.pianochords.R.anim.fade_in, com.solnelin.pianochords.R.anim.fade_out);
        }
    }

    public static void startActivityForResultSafely(Intent i, Activity activity, int requestCode) {
        // Launch failures are not caught here and reach the caller.
        activity.startActivityForResult(i, requestCode);
        if (SdkVersion.isAboveSdk4()) {
            ViewHelper.INSTANCE.overrideTransition(activity, com.solnelin.pianochords.R.anim.fade_in, com.solnelin.pianochords.R.anim.fade_out);
        }
    }

    /**
     * Returns chord name html
     */
    public static Spanned getChordHtml(Context context, TrackItemChord chord) {

        String majItem = ChordSymbols.getChordNameOrMajItem(chord);
        String chordName = getChordDisplayText(context, chord);

        // The chord text is HTML-escaped so characters such as "<" or "&" show literally, while
        // majItem is inserted as is and parsed as HTML; an empty majItem leaves just the chord
        // text.
        String boldText = TextUtils.htmlEncode(chordName);
        String chordString = majItem.isEmpty() ? boldText : (majItem + ", " + boldText);

        Spanned result = Html.fromHtml(chordString);
        return result;
    }
}
