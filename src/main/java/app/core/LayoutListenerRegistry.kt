/*
 * Keeps one ViewObserver per activity in the shared ViewObserver.observers map, keyed by the
 * activity's hashCode, and attaches it to the root view's ViewTreeObserver as a global layout
 * listener. registerLayoutListener creates or reuses the observer and attaches it, and
 * unregisterLayoutListener removes it from the map and detaches it. The observer's isTracking flag
 * stops it from being attached or detached twice. When CrashGuard reports the class or the
 * observer as blocked, the guarded steps are skipped, and Throwables raised inside them go to
 * CrashGuard instead of propagating.
 */
package app.core

import android.app.Activity
import java.util.HashMap
import safety.CrashGuard
import tracking.ViewObserver
import views.ViewUtils

/** Attaches and detaches a per-activity [ViewObserver] as a global layout listener. */
object LayoutListenerRegistry {

    fun registerLayoutListener(activity: Activity) {
        // The key is the activity's hashCode, so register and unregister must receive the same
        // activity instance to reach the same observer.
        val key = activity.hashCode()
        var observers: HashMap<Int, ViewObserver>? = null
        if (!CrashGuard.isBlocked(ViewObserver::class.java)) {
            try {
                observers = ViewObserver.observers
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(e, ViewObserver::class.java)
            }
        }
        // getOrPut reuses an existing observer for this activity, so repeated register calls do
        // not create a second one. If the map could not be read, registration stops here.
        val observer = observers?.getOrPut(key) { ViewObserver(activity) } ?: return
        if (!CrashGuard.isBlocked(ViewObserver::class.java)) {
            try {
                if (!CrashGuard.isBlocked(observer)) {
                    try {
                        // getAndSet(true) claims the flag atomically. If it was already true, the
                        // listener is attached already and nothing more is done.
                        if (!observer.isTracking.getAndSet(true)) {
                            val rootView = ViewUtils.getRootView(observer.activityReference.get())
                            // When the root view is missing or its ViewTreeObserver is no longer
                            // alive, the flag is set back to false so a later register call can
                            // try again.
                            if (rootView != null) {
                                val viewTreeObserver = rootView.viewTreeObserver
                                if (viewTreeObserver.isAlive) {
                                    viewTreeObserver.addOnGlobalLayoutListener(observer)
                                    // refresh is called immediately after attaching rather than
                                    // waiting for the next global layout callback.
                                    observer.refresh()
                                } else {
                                    observer.isTracking.set(false)
                                }
                            } else {
                                observer.isTracking.set(false)
                            }
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, observer)
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(e, ViewObserver::class.java)
            }
        }
    }

    fun unregisterLayoutListener(activity: Activity) {
        val key = activity.hashCode()
        var observers: HashMap<Int, ViewObserver>? = null
        if (!CrashGuard.isBlocked(ViewObserver::class.java)) {
            try {
                observers = ViewObserver.observers
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(e, ViewObserver::class.java)
            }
        }
        // The observer is dropped from the map even if the detaching below is skipped or fails, so
        // a later register builds a fresh observer.
        val observer = observers?.remove(key)
        if (observer != null && !CrashGuard.isBlocked(ViewObserver::class.java)) {
            try {
                if (!CrashGuard.isBlocked(observer)) {
                    try {
                        // getAndSet(false) detaches only an observer that was actually attached.
                        // The flag is cleared even when the root view is gone.
                        if (observer.isTracking.getAndSet(false)) {
                            val rootView = ViewUtils.getRootView(observer.activityReference.get())
                            if (rootView != null) {
                                val viewTreeObserver = rootView.viewTreeObserver
                                // Calling methods on a ViewTreeObserver that is no longer alive
                                // throws IllegalStateException, so removal is skipped in that
                                // case.
                                if (viewTreeObserver.isAlive) {
                                    viewTreeObserver.removeOnGlobalLayoutListener(observer)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, observer)
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(e, ViewObserver::class.java)
            }
        }
    }

}
