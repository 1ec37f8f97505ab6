/*
 * Singleton that sends usage events and user properties to Firebase Analytics, and exceptions to
 * Crashlytics and the log. Event and screen names pass through sanitizeEventName, and parameter
 * maps are flattened into Bundles by toBundle. Screen events are also copied to the NexusClient
 * tracker once that client reports it is initialized. Callers fill in the public state fields and
 * firebaseAnalytics, and set analyticsEnabled; each call to logUserProperties reads those fields
 * again. The short methods at the end only forward to logException, logScreenEvent,
 * logObjectScreen, logObjectEvent or logUserProperties.
 */
package com.solnelin.pianocompanionengine;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldavia.nexus.NexusClient;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Analytics {

    /**
     * Null until getInstance first runs; getInstance creates it and then returns it on every call.
     */
    public static Analytics instance;

    /**
     * Sent as the launch_counter user property each time logUserProperties runs.
     */
    public int launchCount;

    public String introStatus;
    /**
     * Sent as installed_ago and returned by getDaysSinceInstall.
     */
    public int installedDays;
    /**
     * False on creation, and while it stays false logEvent and logScreenEvent send nothing.
     */
    public boolean analyticsEnabled;
    /**
     * Null means unknown, and the payment_shown property is then left unset.
     */
    public Integer paymentShown;
    /**
     * Three states: null skips has_pro, true sends "1" and false sends "0"; setProStatus writes
     * it.
     */
    public Boolean hasPro;
    /**
     * While this is null, logEvent and logUserProperties return at once.
     */
    public FirebaseAnalytics firebaseAnalytics;
    public String lastEvent;
    // Set by SplashScreen once Firebase and the crash handler are set up.
    public boolean initialized;
    // Firebase's app instance id, once it is known.
    public String firebaseInstanceId;


    /**
     * Replaces "-", space, ":" and "." with "_", then strips package prefixes; the lite prefix
     * goes before the shorter one. Example: "com.solnelin.pianocompanionengine.Main Menu" gives
     * "Main_Menu". Null or blank input gives "".
     */
    public static String sanitizeEventName(String name) {
        if (name == null || name.trim().isEmpty()) {
           return "";
        }
        // Dots become underscores before the prefixes are removed, so the prefixes are matched in
        // their underscore form. The lite prefix must go first because the plain engine prefix is
        // its start. Taking the shorter one first would turn
        // "com.solnelin.pianocompanionengine.lite.Chords" into "lite_Chords" instead of "Chords".
        return name.replace("-", "_").replace(" ", "_").replace(":", "_").replace(".", "_").replace("com_taldavia_pianocompanion_", "").replace("com_solnelin_pianocompanionengine_lite_", "").replace("com_solnelin_pianocompanionengine_", "");

    }

    /**
     * The static synchronized modifier and the inner block lock the same Analytics.class monitor,
     * so the instance is created at most once. The explicit nulls and false only repeat Java's
     * default field values.
     */
    public static synchronized Analytics getInstance() {
        Analytics s;
        synchronized (Analytics.class) {
             if (instance == null) {
                Analytics analytics = new Analytics();
                analytics.hasPro = null;
                analytics.paymentShown = null;
                analytics.analyticsEnabled = false;
                analytics.introStatus = null;
                instance = analytics;
            }
            s = instance;
        }
        return s;
    }

    /**
     * Turns a map into a Bundle with Firebase-style value types. Booleans become long 1 or 0,
     * integral boxes become long, and Float or Double become double. Anything else becomes its
     * String.valueOf text, cut to its first 100 characters. A null map gives an empty Bundle, and
     * entries with a null key or value are skipped. Each key must be a String, or the cast throws
     * ClassCastException. Example: {"count": 3, "ok": true} gives count=3L and ok=1L.
     */
    public static Bundle toBundle(Map hashMap) {
        Bundle s = new Bundle();
        if (hashMap == null) {
           return s;
        }
        for (Object entry : hashMap.entrySet()) {
            String key = (String) ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();
            if (key == null) {
                continue;
            }
            if (value == null) {
               continue;
            }
            if (value instanceof Boolean) {
                s.putLong(key, ((Boolean) value).booleanValue() ? 1 : 0);
                continue;
            } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                s.putLong(key, ((Number) value).longValue());
                continue;
            } else if (value instanceof Double || value instanceof Float) {
                s.putDouble(key, ((Number) value).doubleValue());
                continue;
            } else {
                String text = String.valueOf(value);
                if (text.length() > 100) {
                    text = text.substring(0, 100);
                }
                s.putString(key, text);
            }
        }
        return s;
    }

    /**
     * The argument may be an array of any component type, primitive or not. Each element goes
     * through toJsonValue, so nested arrays become nested JSONArrays. A non-array throws
     * JSONException, and null throws NullPointerException at getClass.
     */
    public static JSONArray toJsonArray(Object obj) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        if (!obj.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + obj.getClass());
        }
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++) {
            jSONArray.put(toJsonValue(Array.get(obj, i)));
        }
        return jSONArray;
    }

    /**
     * The message, the throwable's text and its stack trace are written to logcat under
     * "pc.analytics" on every call. The exception must be non-null, because toString is called on
     * it first.
     */
    public void logException(String s, Throwable exception, boolean isFatal) {
        String exceptionMessage = s + " " + exception.toString() + " " + Log.getStackTraceString(exception);
        String name = ("pc.analytics");
        Log.e(name, exceptionMessage);
        // When this check is false, the log line has been written but nothing reaches Crashlytics.
        if (!UiHelper.isSdkAtLeastGingerbread()) {
            return;
        }
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.setCustomKey("name", s);
        instance.setCustomKey("isFatal", isFatal);
        instance.recordException(exception);

        Bundle params = new Bundle();
        params.putString("name", s);
        params.putBoolean("isFatal", isFatal);
        params.putString("description", exceptionMessage);
    }


    /**
     * Maps any value to something JSONObject and JSONArray accept. Null becomes JSONObject.NULL,
     * and JSON containers or NULL itself are returned as they are. Collections, maps and arrays
     * are wrapped, with arrays converted element by element. Boxed primitives and strings are
     * returned unchanged. Other classes from java.* packages become their toString, every other
     * class becomes null, and any exception while wrapping also gives null. Example: new int[]{1,
     * 2} gives [1,2].
     */
    public static Object toJsonValue(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        } else if (obj instanceof JSONArray) {
            return obj;
        } else if (obj instanceof JSONObject) {
            return obj;
        } else if (obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            if (obj instanceof Collection) {
                return new JSONArray((Collection) obj);
            } else if (obj.getClass().isArray()) {
                return toJsonArray(obj);
            } else if (obj instanceof Map) {
                return new JSONObject((Map) obj);
            } else if (obj instanceof Boolean || obj instanceof Byte || obj instanceof Character || obj instanceof Double || obj instanceof Float || obj instanceof Integer || obj instanceof Long || obj instanceof Short) {
                return obj;
            } else if (obj instanceof String) {
                return obj;
            } else {
                return obj.getClass().getPackage().getName().startsWith("java.") ? obj.toString() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * AppSettings.instance is read before the Firebase null check, so it must be set even when
     * nothing will be sent. installed_ago, launch_counter and notation are sent on every call. The
     * optional properties are skipped when their value is missing: has_pro and payment_shown when
     * null, sr and bufferSize when not positive, and intro_status when null or empty. Example:
     * sampleRate 0 sends no sr property.
     */
    public final void logUserProperties() {
        AppSettings appSettings = AppSettings.instance;
        int sampleRate = appSettings.sampleRate;
        int bufferSize = appSettings.bufferSize;
        if (firebaseAnalytics == null) {
            return;
        }
        firebaseAnalytics.setUserProperty("installed_ago", "" + installedDays);
        if (hasPro != null) {
            firebaseAnalytics.setUserProperty("has_pro", hasPro == true ? "1" : "0");
        }
        if (paymentShown != null) {
            firebaseAnalytics.setUserProperty("payment_shown", "" + paymentShown);
        }
        firebaseAnalytics.setUserProperty("launch_counter", "" + launchCount);
        firebaseAnalytics.setUserProperty("notation", "" + appSettings.getNotation().getValue());
        if (sampleRate > 0) {
            firebaseAnalytics.setUserProperty("sr", "" + sampleRate);
        }
        if (bufferSize > 0) {
            firebaseAnalytics.setUserProperty("bufferSize", "" + bufferSize);
        }
        if (!(introStatus == null || introStatus.isEmpty())) {
            firebaseAnalytics.setUserProperty("intro_status", "" + introStatus);
        }
    }

    /**
     * Anything thrown while sanitizing, building the Bundle or logging is caught and dropped, so
     * the caller sees no error.
     */
    public final void logEvent(String event, Map hashMap) {
        if (!UiHelper.isSdkAtLeastGingerbread() || !analyticsEnabled || firebaseAnalytics == null) {
            return;
        }
        try {
            String eventName = Analytics.sanitizeEventName(event);
            Bundle bundle = Analytics.toBundle(hashMap);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Throwable ignore) {
        }
    }


    /**
     * The screen name is the runtime class's full name, which sanitizeEventName shortens. For
     * example, com.solnelin.pianocompanionengine.ChordsView gives "ChordsView". A null
     * screenObject throws NullPointerException.
     */
    public final void logObjectEvent(Bundle bundle, Object screenObject, String msg) {
        logScreenEvent(screenObject.getClass().getName(), msg, bundle);
    }


    public final void logObjectScreen(Object screenObject, String msg) {
        logScreenEvent(screenObject.getClass().getName(), msg, null);
    }


    /**
     * A caller's Bundle is changed in place: a "screen" key is added, overwriting any existing
     * one. The Firebase call sits outside any try, so its exceptions reach the caller. Nexus gets
     * the raw, unsanitized msg and a HashMap copy of every Bundle entry, and any failure there is
     * dropped.
     */
    public final void logScreenEvent(String screen, String msg, Bundle bundle) {
        if (!UiHelper.isSdkAtLeastGingerbread() || !analyticsEnabled) {
            return;
        }
        Bundle params;
        if (bundle == null) {
            params = new Bundle();
        } else {
            params = bundle;
        }
        params.putString("screen", Analytics.sanitizeEventName(screen));
        firebaseAnalytics.logEvent(Analytics.sanitizeEventName(msg), params);

        try {
            NexusClient client = NexusClient.INSTANCE;
            if (client.isInitialized()) {
                HashMap properties = new HashMap();
                for (String key : params.keySet()) {
                    properties.put(key, params.get(key));
                }
                client.track(msg, properties, null);
            }
        } catch (Throwable ignore) {
        }
        JSONObject jSONObject = new JSONObject();
        for (String key : params.keySet()) {
            Object bundleValue = params.get(key);
            try {
                jSONObject.put(key, toJsonValue(bundleValue));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jSONObject.toString();
    }

    // The names other callers use for the methods above.

    public final void logError(String name, Throwable exception, boolean isFatal) {
        logException(name, exception, isFatal);
    }

    public final void sendEvent(String screen, String msg, Bundle bundle) {
        logScreenEvent(screen, msg, bundle);
    }

    public final void trackEvent(String screen, String msg) {
        logScreenEvent(screen, msg, null);
    }

    public final void trackScreen(Object screenObject, String msg) {
        logObjectScreen(screenObject, msg);
    }

    public final void logScreen(Object screenObject, String msg) {
        logObjectScreen(screenObject, msg);
    }

    /**
     * The argument order changes here: logObjectEvent takes the Bundle first.
     */
    public final void trackScreenEvent(Object screenObject, String msg, Bundle bundle) {
        logObjectEvent(bundle, screenObject, msg);
    }

    /**
     * Always logs under the event name "screen_view", with the given Bundle as parameters.
     */
    public final void logScreenViewWithExtras(String screen, Bundle bundle) {
        logScreenEvent(screen, "screen_view", bundle);
    }

    public final void setProStatus(Boolean pro) {
        hasPro = pro;
    }

    public final void updateUserProperties() {
        logUserProperties();
    }

    public final int getDaysSinceInstall() {
        return installedDays;
    }

    /**
     * Events are handed to Firebase as they are logged and nothing is buffered here, so there is
     * nothing left to send.
     */
    public final void flush() {
    }
}
