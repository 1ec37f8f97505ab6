/*
 * Connects Crashlytics to Firebase Analytics through a shared holder whose field a receives
 * analytics bundles, field b receives q values, and field c queues those q values. Until g
 * succeeds, q values passed to c are both forwarded and queued. Once g receives the Analytics
 * connector, it registers a listener under the "clx" name, falling back to "crash". On success it
 * replays the queued q values into a new source and swaps the holder's a and b for freshly built
 * objects. Both c and the swap lock the holder, so no q is lost between replay and swap.
 */
package app.crashlytics;

import android.os.Bundle;
import android.util.Log;

import androidx.emoji2.text.f_2;

import f8.h_2;

import ib.e_2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rb.q;

public final class CrashlyticsAnalyticsBridge implements qb.a_2, pb.a_2, lc.a_2 {

    public final f_2 analyticsHolder;

    public CrashlyticsAnalyticsBridge(f_2 holder) {
        analyticsHolder = holder;
    }

    /**
     * Forwards to whatever holder.a holds at the time, so calls made after a successful g go to
     * the new event logger.
     */
    @Override
    public void A(Bundle bundle) {
        ((pb.a_2) analyticsHolder.a).A(bundle);
    }

    @Override
    public void c(q qVar) {
        f_2 holder = this.analyticsHolder;
        synchronized (holder) {
            // Queues q only while holder.b is still a qb.b_2, so g can replay it into the
            // replacement; it is forwarded in either case.
            if ((qb.a_2) holder.b instanceof qb.b_2) {
                ((ArrayList) holder.c).add(qVar);
            }
            ((qb.a_2) holder.b).c(qVar);
        }

    }

    @Override
    public void g(lc.b_2 provider) {
        f_2 holder = this.analyticsHolder;
        Log.isLoggable("FirebaseCrashlytics", 3);
        ib.b_2 analyticsConnector = (ib.b_2) provider.get();
        com.google.android.play.core.integrity.c_2 connectorHandler = new com.google.android.play.core.integrity.c_2(analyticsConnector, 24);
        h_2 analyticsListener = new h_2(27, false);

        // A null result means the connector refused the registration under this name, which leads
        // to the fallback below.
        e_2 registration = ((ib.c_2) analyticsConnector).b("clx", analyticsListener);
        if (registration == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            // Second attempt under "crash"; succeeding here also logs the warning asking to update
            // the Analytics SDK.
            registration = ((ib.c_2) analyticsConnector).b("crash", analyticsListener);
            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }

        if (registration != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            d5.f_2 breadcrumbSource = new d5.f_2(29, false);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            TimeUnit timeoutUnit = TimeUnit.MILLISECONDS;
            l5.a_2 eventLogger = new l5.a_2(0);
            eventLogger.e = new Object();
            eventLogger.d = connectorHandler;
            // Replays the queue and swaps the holder fields under the same lock as c, so a q
            // arriving meanwhile goes either into the queue before replay or to the new source
            // after it.
            synchronized (holder) {
                ArrayList arrayList = (ArrayList) holder.c;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    breadcrumbSource.c((q) arrayList.get(i));
                }
                analyticsListener.i = breadcrumbSource;
                analyticsListener.e = eventLogger;
                holder.b = breadcrumbSource;
                holder.a = eventLogger;
            }
        } else {
            // Reached when both names return null; the holder keeps its previous a and b, and
            // queued q values stay unreplayed.
            Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null);
        }

    }
}
