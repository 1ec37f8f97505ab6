package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solnelin.pianocompanionengine.sequencer.SequencerStore;
import com.solnelin.pianocompanionengine.services.ChordSuggester2;
import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.ProOwnerDetector;
import com.solnelin.pianocompanionengine.services.Semitone;

import kotlin.Unit;

import library.LibraryManager;
import billing.BillingResult;
import billing.Inventory;
import billing.PurchaseRecord;

/**
 * Process-wide startup state: a one-time load of the chord data, library and songs, followed by
 * the in-app purchase check.
 */
public abstract class LicenseManager {
    private static volatile boolean loaded;
    static Thread loaderThread;
    private static DeferredStartupLoader startupController;

    /**
     * Blocks the caller until the loader thread ends. The notifier is created on the calling
     * thread while the loader runs, so both are in place on return. If loading throws, loaded
     * stays false and isReady() keeps reporting false.
     */
    public static synchronized void startLoading(final Context context, final int instrument) {
        loaderThread = new Thread() {
            @Override
            public void run() {
                try {
                    warmUp();
                    LibraryManager.load(context);
                    SequencerStore.loadSongs(context);
                    loaded = true;
                } catch (Exception ex) {
                    Analytics.getInstance().logError("backgroundLoader:dictionary", ex, true);
                    // Rethrowing ends the loader thread, and join() below still returns normally.
                    throw ex;
                }
            }
        };
        loaderThread.start();

        if (AppServices.getInstance().getNotifier() == null) {
            AppServices.getInstance().setNotifier(new MidiPlayer(context, instrument));
        }
        try {
            loaderThread.join();
        } catch (InterruptedException e) {
            Analytics.getInstance().logError("backgroundloaderThread", e, true);
            e.printStackTrace();
        }
    }

    private static void warmUp() {
        AppServices app = AppServices.getInstance();
        // The settings must reach the chord database before the suggester is built from it.
        app.getChordDatabase().setSettings(AppSettings2.getInstance());
        app.getSettingsStore().setNoteCount(Semitone.Companion.all().length);
        // A suggester failure is logged as non-fatal and does not stop the rest of the load.
        try {
            ChordSuggester2 chordSuggester = ChordSuggester2.getOrCreate(app.getChordDatabase(), app.getSettingsStore());
            chordSuggester.refresh();
        } catch (Exception e) {
            Analytics.getInstance().logError("Loader.ChordNamer.warmUp", e, false);
        }
    }

    /**
     * With no callback nothing is done. When the app is not unlocked, billing is unsupported or
     * the SDK is below 9, true is reported without querying billing.
     */
    private static void checkPurchase(final Context context, final PurchaseCallback callback) {
        if (callback == null || !AppSettings2.getInstance().isUnlocked() || !AppSettings2.getInstance().isSupported() || !SdkVersion.isAtLeastSdk9()) {
            if (callback != null) {
                callback.onResult(true);
                return;
            }
            return;
        }
        BillingManager billingManager = new BillingManager(context);
        billingManager.setErrorListener(new BillingHelper.InventoryCallback() {
            @Override
            public void onError(BillingResult code) {
                Bundle payload = new Bundle();
                if (code != null) {
                    payload.putString("error", code.getMessage());
                }
                callback.onResult(false);
                Analytics.getInstance().sendEvent("PaymentService.Check.InAppPurchase", "check_error", payload);
            }
        });
        // Inventory results are posted to the main thread, so the callback and the analytics
        // updates run there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        billingManager.queryInventory(false, new BillingHelper.CheckCallback() {
            @Override
            public void onResult(final BillingResult result, Inventory inventory, PurchaseRecord purchaseRecord) {
                mainHandler.post(new Runnable() {
                    public void run() {
                    	callback.onResult(result.isSuccess());
	                    Analytics.getInstance().setHasPro(AppSettings2.getInstance().isFullyEnabled());
	                    ProOwnerDetector.Companion.startOwnerCheck(context);
	                    Analytics.getInstance().setPaymentShown(AppSettings2.getInstance().getPaymentShownCount());
	                    Analytics.getInstance().updateUserProperties();
                    }
                });
               
            }
        });
    }

    public static void whenReady(final Context context, final int instrument, final PurchaseCallback callback) {
        // Only the no-callback case may return early; with a callback the purchase check must
        // still run after loading.
        if (callback == null && isReady()) {
            return;
        }
        getStartupController(context, instrument).whenLoaded(() -> {
            checkPurchase(context, callback);
            return Unit.a;
        });
    }

    /**
     * Ready only once loading finished and the note names, chord names and notifier all exist.
     */
    public static boolean isReady() {
        AppServices app = AppServices.getInstance();
        return loaded
                && app.getChordDatabase().getNoteNames() != null
                && app.getChordDatabase().getChordNames() != null
                && app.getNotifier() != null;
    }

    /**
     * Created once. The context and instrument of the first call are kept and later arguments are
     * ignored. Loading runs on a thread named pc-startup-load, and completions are posted to the
     * main looper.
     */
    private static synchronized DeferredStartupLoader getStartupController(Context context, int instrument) {
        if (startupController == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            startupController = new DeferredStartupLoader(
                    LicenseManager::isReady,
                    () -> {
                        startLoading(context.getApplicationContext(), instrument);
                        return Unit.a;
                    },
                    runnable -> {
                        new Thread(runnable, "pc-startup-load").start();
                        return Unit.a;
                    },
                    runnable -> {
                        mainHandler.post(runnable);
                        return Unit.a;
                    }
            );
        }
        return startupController;
    }

    public interface PurchaseCallback {
        void onResult(Boolean purchaseOk);
    }
}
