/*
 * Turns UTC timestamps of the form yyyy-MM-dd'T'HH:mm:ss'Z', or the same without seconds, into
 * epoch milliseconds, and returns null for null, blank or unparseable text. periods is a fixed,
 * insertion-ordered set of plan period names.
 */
package com.solnelin.pianocompanionengine.services;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;


public abstract class IsoDateParser {
    public static final Set<String> periods = new LinkedHashSet<>(Arrays.asList("yearly", "monthly", "weekly", "lifetime"));

    public static Long parseIsoDate(String isoDate) {
        if (isoDate == null || isoDate.trim().isEmpty()) return null;

        // The seconds pattern is tried first; text without seconds fails it, the exception is
        // caught, and the second pattern is tried.
        String[] formats = new String[] {
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm'Z'"
        };

        java.util.Date dateObj;
        for (String f : formats) {
            try {
                // A new formatter is made for each attempt because SimpleDateFormat keeps mutable
                // parse state and is not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                sdf.setLenient(false);
                dateObj = sdf.parse(isoDate.trim());

                return dateObj == null ? null : dateObj.getTime();
            } catch (java.lang.Exception ignored) {
            }
        }

        return null;
    }
}
