package concurrency;

import android.os.Looper;

import app.core.AppBase;

/**
 * Provides functionality to post tasks to the main (UI) thread.
 * <p>
 * Uses the handler held by {@link AppExecutors} to dispatch tasks to the main thread.
 */
public final class MainThreadPoster extends AppBase {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    public static volatile MainThreadPoster instance ;
    public final AppExecutors executors  = new AppExecutors()    ;

    /**
     * Retrieves the singleton instance of {@link MainThreadPoster}.
     * <p>
     * Ensures thread-safe initialization of the singleton instance.
     *
     * @return The singleton instance of {@link MainThreadPoster}.
     */
    public static MainThreadPoster getInstance() {
        // Once created, the fast path skips the lock.
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadPoster.class) {
            if (instance == null) {
                instance = new MainThreadPoster();
            }
        }
        return instance;
    }

    /**
     * Posts a task to be run on the main thread, creating the main-thread handler on first use.
     *
     * @param runnable The task to be executed on the main thread.
     */
    public void postToMainThread(Runnable runnable) {
        // Checked again under the lock so concurrent first calls create only one handler. Tasks
        // then run in the order they are posted.
        if (executors.mainHandler == null) {
            synchronized (executors.lock) {
                if (executors.mainHandler == null) {
                    executors.mainHandler = AppExecutors.createHandler(Looper.getMainLooper());
                }
            }
        }
        executors.mainHandler.post(runnable);
    }

}
