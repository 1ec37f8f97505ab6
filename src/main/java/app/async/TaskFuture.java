/*
 * Extends FutureTask with two behaviours chosen by kind. For a BackgroundTask it reacts to
 * completion by fetching the outcome and, unless the owner's cancelled flag is set, posting it
 * through postResult; a failure in the task is rethrown as a RuntimeException. For a
 * MeasurementExecutor it reports a failed job to the service's uncaught-exception handler, or logs
 * it, before storing the exception.
 */
package app.async;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.MeasurementExecutor;
import tasks.CallableTask;

public final class TaskFuture extends FutureTask {
    /** 0: result of a BackgroundTask, 1: job of a MeasurementExecutor. */
    public final int kind;
    public final Object owner;

    public TaskFuture(BackgroundTask owner, CallableTask task) {
        super(task);
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public void done() {
        switch (this.kind) {
            case 0: {
                AtomicBoolean cancelled = ((BackgroundTask) this.owner).cancelled;
                try {
                    // get() does not block here, because FutureTask calls done() only after the
                    // future has completed; it returns the value or throws the failure or the
                    // cancellation.
                    Object result = this.get();
                    if (!cancelled.get()) {
                        ((BackgroundTask) this.owner).postResult(result);
                    }
                    return;
                }
                catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                    return;
                }
                catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                catch (CancellationException e) {
                    if (!cancelled.get()) {
                        ((BackgroundTask) this.owner).postResult(null);
                    }
                    return;
                }
                catch (Throwable e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e);
                }
            }
            default:
                super.done();
                return;
        }
    }

    public TaskFuture(MeasurementExecutor executor, Runnable runnable, Object result) {
        super(runnable, result);
        this.kind = 1;
        this.owner = executor;
    }

    @Override
    public void setException(Throwable throwable) {
        switch (this.kind) {
            case 1: {
                Thread.UncaughtExceptionHandler handler =
                        ((MeasurementExecutor) this.owner).service.uncaughtExceptionHandler;
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), throwable);
                } else if (Log.isLoggable("GAv4", 6)) {
                    Log.e("GAv4", "MeasurementExecutor: job failed with " + throwable);
                }
                // The exception is stored in either branch, so get() on this future still throws
                // ExecutionException after the handler or the log has run.
                super.setException(throwable);
                return;
            }
            default:
                super.setException(throwable);
                return;
        }
    }
}
