/*
 * Uncaught-exception handler that formats the throwable and its stack trace into a Bundle, then
 * always hands the thread and throwable on to the handler it wraps; a null previous handler causes
 * a NullPointerException at that hand-off.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.util.Log;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReportingHandler(Thread.UncaughtExceptionHandler handler) {
        this.previousHandler = handler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        String description = throwable.toString() + " " + Log.getStackTraceString(throwable);
        Bundle bundle = new Bundle();
        bundle.putString("description", description);
        this.previousHandler.uncaughtException(thread, throwable);
    }
}
