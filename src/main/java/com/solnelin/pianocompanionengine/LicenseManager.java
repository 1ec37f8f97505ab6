/*
 * Coordinates startup loading and the purchase check. whenReady hands the work to a single cached
 * DeferredStartupLoader. That loader is given the readiness test, the blocking startLoading call,
 * a way to run work on a new thread and a way to post to the main thread. Once loading is done,
 * checkPurchase reports through a PurchaseCallback. startLoading itself blocks until its loader
 * thread finishes.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solnelin.pianocompanionengine.services.MidiPlayer;
import com.solnelin.pianocompanionengine.services.ProOwnerDetector;

import kotlin.Unit;

import billing.BillingResult;
import billing.Inventory;
import billing.PurchaseRecord;

public abstract class LicenseManager {
    /**
     * The most recent loader thread; each startLoading call replaces it.
     */
    static Thread loaderThread;
    private static DeferredStartupLoader startupController;

    /**
     * Blocks the caller until the loader thread ends. The notifier is created on the calling
     * thread while the loader runs, so both are in place on return. The loader (BackgroundTask)
     * warms up the chord namer and loads the user library and the songs; if it throws, the data
     * stays marked as not loaded and isReady() keeps reporting false.
     */
    public static synchronized void startLoading(final Context context, final int instrument) {
        loaderThread = new BackgroundTask(context, 2);
        loaderThread.start();

        // The notifier is created only if absent, so repeated loads keep the first player and its
        // instrument.
        if (AppContainer.getInstance().getNotifier() == null) {
            AppContainer.getInstance().setNotifier(new MidiPlayer(context, instrument));
        }
        try {
            loaderThread.join();
        } catch (InterruptedException e) {
            Analytics.getInstance().logError("backgroundloaderThread", e, true);
            e.printStackTrace();
        }
    }

    private static void checkPurchase(final Context context, final PurchaseCallback callback) {
        // The billing check runs only when there is a callback and the app is unlocked, supported
        // and on SDK 9 or later. If any of the last three fails, the callback gets true at once.
        // With no callback, nothing happens.
        if (callback == null || !AppSettings.getInstance().isUnlocked() || !AppSettings.getInstance().isSupported() || !SdkVersion.isAtLeastSdk9()) {
            if (callback != null) {
                callback.onResult(true);
                return;
            }
            return;
        }
        Purchase2 billingManager = new Purchase2(context);
        billingManager.setPurchaseCallback(new PaymentService.InventoryCallback() {
            @Override
            public void onBillingError(BillingResult code) {
                // A billing error reports false to the callback and then sends an analytics event,
                // which carries the error message when one is given.
                Bundle payload = new Bundle();
                if (code != null) {
                    payload.putString("error", code.getMessage());
                }
                callback.onResult(false);
                Analytics.getInstance().sendEvent("PaymentService.Check.InAppPurchase", "check_error", payload);
            }
        });
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        billingManager.buy(true, new BillingHelper.PurchaseCallback() {
            @Override
            public void onPurchaseResult(final BillingResult result, Inventory inventory, PurchaseRecord purchaseRecord) {
                // The result is handed to the main thread; the callback sees it before the
                // analytics fields and the owner check are refreshed.
                mainHandler.post(new Runnable() {
                    public void run() {
                    	callback.onResult(result.isSuccess());
	                    Analytics.getInstance().hasPro = AppSettings.getInstance().isFullyEnabled();
	                    ProOwnerDetector.INSTANCE.startOwnerCheck(context);
	                    Analytics.getInstance().paymentShown = AppSettings.getInstance().getPaymentShownCount();
	                    Analytics.getInstance().updateUserProperties();
                    }
                });
               
            }
        });
    }

    public static void whenReady(final Context context, final int instrument, final PurchaseCallback callback) {
        // Only a call without a callback may skip the loader, and only when loading is already
        // done. A call with a callback always waits for loading and then for the purchase check.
        if (callback == null && isReady()) {
            return;
        }
        getStartupController(context, instrument).whenLoaded(() -> {
            checkPurchase(context, callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * Ready only once loading finished and the chord namer and the player exist.
     */
    public static boolean isReady() {
        return UiHelper.isChordNamerReady();
    }

    private static synchronized DeferredStartupLoader getStartupController(Context context, int instrument) {
        // Created once, so the context and instrument from the first call are kept for every later
        // use; the load itself uses that context's application context.
        if (startupController == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            startupController = new DeferredStartupLoader(
                    LicenseManager::isReady,
                    () -> {
                        startLoading(context.getApplicationContext(), instrument);
                        return Unit.INSTANCE;
                    },
                    runnable -> {
                        new Thread(runnable, "pc-startup-load").start();
                        return Unit.INSTANCE;
                    },
                    runnable -> {
                        mainHandler.post(runnable);
                        return Unit.INSTANCE;
                    }
            );
        }
        return startupController;
    }

    public interface PurchaseCallback {
        void onResult(Boolean purchaseOk);
    }
}
