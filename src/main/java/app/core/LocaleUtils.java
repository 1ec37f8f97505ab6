/*
 * Turns a Configuration into a LocaleSet. From API 24 it wraps the platform LocaleList; earlier
 * releases use the single Configuration.locale field.
 */
package app.core;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import app.locale.ConfigurationLocales;
import app.locale.LocaleSet;
import app.locale.PlatformLocaleSet;

public abstract class LocaleUtils {
    public static LocaleSet getLocaleListCompat(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = ConfigurationLocales.get(configuration);
            return new LocaleSet(new PlatformLocaleSet(localeList));
        } else {
            // Before API 24 the result holds only the one locale read from configuration.locale.
            return LocaleSet.forLocale(configuration.locale);
        }
    }
}
