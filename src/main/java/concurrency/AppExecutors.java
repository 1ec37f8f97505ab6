package concurrency;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.async.NamedThreadFactory;

import compat.SubscriptionHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AppBase;

/**
 * Holds a pool of background threads and a lazily created handler for the main thread.
 */
public final class AppExecutors extends AppBase {
    /**
     * Set under lock by MainThreadPoster. Volatile for its first read, which takes no lock.
     */
    public volatile Handler mainHandler ;
    public final Object lock = new Object();
    public final ExecutorService backgroundExecutor;

    /**
     * Initializes the {@link AppExecutors} instance with a fixed thread pool for background tasks.
     * <p>
     * Creates an {@link ExecutorService} with four threads.
     */
    public AppExecutors() {
        // Four threads serve all background work; further tasks wait in the queue.
        backgroundExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory(1));
    }

    /**
     * Creates a {@link Handler} for the specified {@link Looper}.
     * <p>
     * For Android API level 28 and above, uses {@link SubscriptionHelper#createAsyncHandler(Looper)}.
     * For earlier versions, creates a handler with a callback set to null and async behavior enabled.
     *
     * @param looper The looper to be used by the handler.
     * @return A new {@link Handler} instance.
     */
    public static Handler createHandler(Looper looper) {
        // API 28 and later expose a public way to create an async handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return SubscriptionHelper.createAsyncHandler(looper);
        }
        try {
            // Older releases reach the (Looper, Callback, boolean) constructor by reflection to
            // get async messages. Any failure falls back to an ordinary handler.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class).newInstance(looper, null, true);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
    }

}
