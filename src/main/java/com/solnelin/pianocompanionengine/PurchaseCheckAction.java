package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callbacks.RootSelector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * {@link kotlin.jvm.functions.Function0} that runs the callback, first going through
 * {@link BillingManager} when access is limited.
 */
public final class PurchaseCheckAction implements Function0 {
    public final Context context;
    public final Callback callback;

    public PurchaseCheckAction(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Callback pause = this.callback;
        // With limited access, running the callback is left to the purchase check, which is given
        // a main-looper Handler; otherwise it runs at once on the calling thread. A null callback
        // does nothing.
        if (pause != null && AppSettings.instance.limitedAccess && UiHelper.isSdkAtLeastGingerbread()) {
            Context context = this.context;
            BillingManager bc = new BillingManager(context);
            bc.setListener(new RootSelector(pause, 18));
            Handler handler = new Handler(Looper.getMainLooper());
            // The price-only check; its result, whatever it is, lets the callback run on the main
            // thread.
            bc.onBillingSetup(false, (result, purchase, helper) -> handler.post(pause::run));
        } else if (pause != null) {
            pause.run();
        }
        return Unit.INSTANCE;
    }

}
