/*
 * Runs a WorkItem on a background thread and hands a result to the main thread. The constructor
 * builds a CallableTask and wraps it in a TaskFuture whose completion calls postResult. postResult
 * sends the value as message 1 to a handler on the main looper that all instances share. A static
 * pool is built once when the class loads, and the volatile executor field starts out as that
 * pool.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.e0_2;

import tasks.CallableTask;
import work.WorkItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundTask implements Runnable {
    public final WorkItem work;
    public volatile int state;
    public final AtomicBoolean started;
    public final AtomicBoolean cancelled;
    public final CallableTask task;
    public final TaskFuture future;
    public final CountDownLatch doneLatch;
    public static e0_2 mainHandler;
    public static final ThreadPoolExecutor DEFAULT_EXECUTOR;
    public static volatile ThreadPoolExecutor executor;

    /**
     * The task is created before the future because the future wraps it and both keep a reference
     * to this instance.
     */
    public BackgroundTask(WorkItem work) {
        this.work = work;
        this.state = 1;
        this.started = new AtomicBoolean();
        this.cancelled = new AtomicBoolean();
        this.task = new CallableTask(this, 1);

        this.future = new TaskFuture(this, this.task);
        this.doneLatch = new CountDownLatch(1);
    }

    /** Hands the result to the main-thread handler, creating it lazily. */
    public final void postResult(Object result) {
        Handler handler;
        // The class lock stops two threads making their first call at once from each creating a
        // handler.
        synchronized (BackgroundTask.class) {
            if (mainHandler == null) {
                mainHandler = new e0_2(Looper.getMainLooper(), 3, false);
            }
            handler = mainHandler;
        }
        handler.obtainMessage(1, new TaskResult(this, new Object[]{result})).sendToTarget();
    }

    @Override
    public final void run() {
        this.work.execute();
    }

    static {
        NamedThreadFactory namedThreadFactory;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(10);
        namedThreadFactory = new NamedThreadFactory(0);
        // Five core threads run first; once they are busy, up to ten tasks wait in the queue, and
        // only then do extra threads start, up to 128, each ending after one idle second. A task
        // arriving with 128 threads busy and the queue full is rejected by the pool's default
        // policy.
        DEFAULT_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, queue, namedThreadFactory);
        executor = DEFAULT_EXECUTOR;
    }
}
