/*
 * Eagerly created singleton that holds the app's shared service objects in public fields, which
 * other code assigns. Only mainHandler is set here, in the static initializer. The LibrarySync is
 * built on its first request, and clone always throws.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import announcements.AnnouncementsConfig;
import chorddata.ChordDataProvider;

import com.solnelin.pianocompanionengine.services.ChordFinder;
import com.solnelin.pianocompanionengine.services.JsonPrefs;
import com.solnelin.pianocompanionengine.services.LibraryDatabase;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.ServiceLocator;
import com.solnelin.pianocompanionengine.services.SongExporter;
import com.solnelin.pianocompanionengine.services.SyncClient;
import com.solnelin.pianocompanionengine.services.LibrarySync;

public final class AppServices {
    public static final AppServices INSTANCE = new AppServices();
    public ChordFinder chordFilter;

    public ScaleService chordBuilder;
    public Handler mainHandler;
    public SongExporter settingsStore;
    public Context appContext;
    public SyncClient appState;
    public LibrarySync soundFontManager;
    public JsonPrefs keyValueStore;
    public AudioEngine player;
    public LibraryDatabase primaryFormatter;
    public AnnouncementsConfig storage;
    public LibraryDatabase secondaryFormatter;
    public com.google.android.gms.internal.measurement.f3_2 remoteConfig;
    public ChordDataProvider promoStatus;
    public ServiceLocator preferences;

    static {
        // The Handler is bound to the main looper, so runnables posted to it run on the UI thread.
        INSTANCE.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppServices getInstance() {
        return INSTANCE;
    }

    // created lazily once the app state and context are available
    public final LibrarySync getSoundFontManager() {
        // When appState or appContext is still null, the method returns null and caches nothing,
        // so a later call made after both are set builds the manager.
        if (this.soundFontManager != null) {
            return this.soundFontManager;
        }
        if (this.appState == null || this.appContext == null) {
            return null;
        }
        LibrarySync manager = new LibrarySync(this.appContext, this.appState);
        this.soundFontManager = manager;
        return manager;
    }

    /**
     * Because this override always throws, calling clone never yields a second instance.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
