/*
 * Keeps the user's library collection as one SharedPreferences string plus a static cache.
 * getLibraries loads lazily through loadLibraries, which deserializes the stored JSON with
 * ScaleCatalog. When that fails, or finds no libraries where a shape scan of the raw JSON does, it
 * falls back to recoverLibraries. recoverLibraries rebuilds a collection with parseLegacyJson,
 * writes the raw text and the rebuilt JSON back, and logs the error. removeInvalidLibraries runs
 * on every collection parsed from stored JSON, and saveLibraries serializes the cache and requests
 * a library sync.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnelin.pianocompanionengine.Analytics;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.services.ContentType;
import com.solnelin.pianocompanionengine.services.LibrarySync;
import com.solnelin.pianocompanionengine.services.ScaleCatalog;
import com.solnelin.pianocompanionengine.sync.Tombstone;
import com.solnelin.pianocompanionengine.userlibrary.Library;
import com.solnelin.pianocompanionengine.userlibrary.LibraryCollection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;

public abstract class UserLibraryStore {
    static final String PREF_NAME = "userlibraryfile";
    static final String PREF_UNREADABLE = "data_unreadable";
    static final String PREF_VALUE = "data";
    /**
     * Shared by every caller; it is null until the first load, and each loadLibraries call
     * replaces it.
     */
    public static LibraryCollection cachedCollection;

    /**
     * Loads only on first use; later calls return the same object, so changes made to it are what
     * saveLibraries writes.
     */
    public static LibraryCollection getLibraries(Context context) {
        if (cachedCollection == null) {
            loadLibraries(context);
        }
        return cachedCollection;
    }

    public static void loadLibraries(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        LibraryCollection collection = null;
        String json = sharedPreferences.getString(PREF_VALUE, null);
        // With nothing stored, the default single-library collection is cached but not written,
        // and removeInvalidLibraries is skipped.
        if (json == null) {
            LibraryCollection defaultCollection = new LibraryCollection();
            defaultCollection.addLibrary(new Library("Default Library"));
            cachedCollection = defaultCollection;
            return;
        }
        RuntimeException error;
        try {
            collection = (LibraryCollection) ScaleCatalog.fromJson(LibraryCollection.class, json);
            error = null;
        } catch (RuntimeException e) {
            error = e;
        }
        // A parse that succeeds with zero libraries counts as damage only when the shape scan
        // finds libraries that the model missed; an empty, well-formed result stays empty.
        if (collection != null && error == null) {
            if (collection.getLibraryCount() == 0) {
                // Libraries may be stored under a key the model does not know.
                LibraryCollection legacyCollection = parseLegacyJson(json);
                if (legacyCollection != null && legacyCollection.getLibraryCount() > 0) {
                    collection = recoverLibraries(json, context,
                            new IllegalStateException("user library JSON: libraries under an unknown key"));
                }
            }
        } else {
            // A parse that throws or returns null goes to recovery, which logs the exception, or
            // an IllegalStateException when nothing was thrown.
            collection = recoverLibraries(json, context,
                    error == null ? new IllegalStateException("user library JSON read as null") : error);
        }
        removeInvalidLibraries(collection);
        cachedCollection = collection;
    }

    /**
     * Returns null only when the text is not a JSON object; otherwise it returns a collection,
     * possibly empty. Top-level key names are ignored, and each value is classified by its shape.
     */
    public static LibraryCollection parseLegacyJson(String json) {
        ArrayList libraries = null;
        JsonObject root;
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!(element instanceof JsonObject)) {
                return null;
            }
            root = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        ArrayList tombstones = null;
        Long revision = null;
        Long timestamp = null;
        boolean revisionAmbiguous = false;
        boolean timestampAmbiguous = false;
        entries:
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value instanceof JsonNull) {
                continue;
            }
            if (value instanceof JsonArray) {
                JsonArray array = value.getAsJsonArray();
                if (array.size() == 0) {
                    continue;
                }
                // An array holding objects with "name" or "chords" is read as the libraries.
                for (int index = 0; index < array.size(); index++) {
                    JsonElement item = array.get(index);
                    // A non-object item met before any object with "name" or "chords" rejects the
                    // array as libraries.
                    if (!(item instanceof JsonObject)) {
                        break;
                    }
                    JsonObject object = item.getAsJsonObject();
                    if (!object.has("name") && !object.has("chords")) {
                        continue;
                    }
                    if (libraries == null) {
                        libraries = new ArrayList();
                        // Every element is parsed, not only those with "name" or "chords".
                        // Elements that fail or come back null are dropped, and nameless ones are
                        // removed later by removeInvalidLibraries.
                        for (int libraryIndex = 0; libraryIndex < array.size(); libraryIndex++) {
                            JsonElement libraryElement = array.get(libraryIndex);
                            try {
                                Library library = (Library) ScaleCatalog.fromJson(Library.class, libraryElement.toString());
                                if (library != null) {
                                    libraries.add(library);
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                        continue entries;
                    }
                    // A second library-shaped array lands here and then fails the tombstone test,
                    // so it is ignored.
                    break;
                }
                // An array of objects with only "deletedAt" is read as the tombstones.
                for (int index = 0; index < array.size(); index++) {
                    JsonElement item = array.get(index);
                    if (!(item instanceof JsonObject)) {
                        continue entries;
                    }
                    JsonObject object = item.getAsJsonObject();
                    if (object.has("name") || object.has("chords") || !object.has("deletedAt")) {
                        continue entries;
                    }
                }
                // Only the first qualifying array is read, and any tombstone without an id is
                // dropped.
                if (tombstones == null) {
                    tombstones = new ArrayList();
                    for (int index = 0; index < array.size(); index++) {
                        JsonElement item = array.get(index);
                        try {
                            Tombstone tombstone = (Tombstone) ScaleCatalog.fromJson(Tombstone.class, item.toString());
                            if (tombstone != null && tombstone.getId() != null) {
                                tombstones.add(tombstone);
                            }
                        } catch (RuntimeException e) {
                        }
                    }
                }
                continue;
            }
            // Strings, booleans and nested objects are skipped.
            if (value instanceof JsonPrimitive && value.getAsJsonPrimitive().isNumber()) {
                long number;
                try {
                    number = value.getAsLong();
                } catch (RuntimeException e) {
                    continue;
                }
                // Numbers at or above 1000000000000 go to lastSyncTime and smaller ones to
                // serverSyncTime. A second number in the same bucket marks it ambiguous, and it
                // stays unset: {"a":5,"b":7} sets no serverSyncTime.
                if (number >= 1000000000000L) {
                    if (timestamp != null) {
                        timestampAmbiguous = true;
                        continue;
                    }
                    timestamp = number;
                    continue;
                }
                if (revision != null) {
                    revisionAmbiguous = true;
                    continue;
                }
                revision = number;
            }
        }
        LibraryCollection collection = new LibraryCollection();
        if (libraries != null) {
            collection.setLibraries((Library[]) libraries.toArray(new Library[0]));
        }
        if (tombstones != null) {
            collection.setTombstones(tombstones);
        }
        if (revision != null && !revisionAmbiguous) {
            collection.setServerSyncTime(revision);
        }
        if (timestamp != null && !timestampAmbiguous) {
            collection.setLastSyncTime(timestamp);
        }
        return collection;
    }

    /**
     * A null context skips both the write-back and the logging. Only non-object text gets the
     * default library; an object without library-shaped arrays yields zero libraries.
     */
    public static LibraryCollection recoverLibraries(String rawText, Context context, RuntimeException runtimeException) {
        LibraryCollection collection = parseLegacyJson(rawText);
        if (collection == null) {
            collection = new LibraryCollection();
            collection.addLibrary(new Library("Default Library"));
        }
        removeInvalidLibraries(collection);
        if (context != null) {
            try {
                // The unreadable text is kept under its own key, and the rebuilt JSON replaces the
                // stored value through a synchronous commit, so the next load reads the rebuilt
                // form. Failures here are swallowed.
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PREF_UNREADABLE, rawText).putString(PREF_VALUE, ScaleCatalog.toJson(collection)).commit();
            } catch (Throwable unused) {
            }
            try {
                Analytics.getInstance().logException("userLibrary:loadFromJson", runtimeException, false);
            } catch (Throwable unused) {
            }
        }
        return collection;
    }

    public static void removeInvalidLibraries(LibraryCollection libraryCollection) {
        if (libraryCollection.getLibraries() == null) {
            libraryCollection.setLibraries(new Library[0]);
        }
        // Walks from the end so that a removal never shifts an index still to be visited. Example:
        // [A, nameless, C] keeps 2, removes 1 and keeps 0.
        int size = libraryCollection.getLibraryCount() - 1;
        while (size >= 0) {
            Library library = libraryCollection.getLibrary(size);
            if (library == null || library.getName() == null) {
                libraryCollection.removeLibrary(size);
            }
            size--;
        }
    }

    /**
     * Writes whatever getLibraries returns, loading it first if the cache is empty. It then asks
     * the LibrarySync from getSoundFontManager, when present, to sync Library content.
     */
    public static void saveLibraries(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_VALUE, ScaleCatalog.toJson(getLibraries(context)));
        editor.commit();
        LibrarySync soundFontManager = AppContainer.INSTANCE.getSoundFontManager();
        if (soundFontManager != null) {
            soundFontManager.requestSync(ContentType.Library);
        }
    }
}
