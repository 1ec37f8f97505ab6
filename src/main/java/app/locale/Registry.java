/*
 * Declares locale lookup by query string plus a raw list of every entry.
 */
package app.locale;

import java.util.List;

public interface Registry {
    PlatformLocale findEntry(String query);
    List getEntries();
}
