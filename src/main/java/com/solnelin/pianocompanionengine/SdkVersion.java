/*
 * Reports the running Android API level and offers threshold checks built on it, along with a
 * device label.
 */
package com.solnelin.pianocompanionengine;

import android.os.Build;

public abstract class SdkVersion {
    public static int getSdkLevel() {
        // Level 3 is recognised from the string SDK field first, since the SDK_INT field only
        // exists from level 4 onward.
        if (Build.VERSION.SDK.equals("3")) {
            return 3;
        }
        return SdkIntHelper.sdkInt();
    }

    /**
     * Gives the same result as isAtLeastSdk7Plain, because it only delegates to it.
     */
    public static boolean isAtLeastSdk7() {
        return isAtLeastSdk7Plain();
    }

    public static boolean isAtLeastSdk7Plain() {
        return getSdkLevel() >= 7;
    }

    public static boolean isAtLeastSdk8() {
        return getSdkLevel() >= 8;
    }

    public static boolean isAtLeastSdk9() {
        return getSdkLevel() >= 9;
    }

    public static boolean isAboveSdk4() {
        return getSdkLevel() > 4;
    }

    /**
     * A strict comparison, so this is true from level 12 onward, unlike isAtLeastSdk11.
     */
    public static boolean isAboveSdk11() {
        return getSdkLevel() > 11;
    }

    public static boolean isAtLeastSdk11() {
        return getSdkLevel() >= 11;
    }

    public static boolean isAtLeastSdk23() {
        return getSdkLevel() >= 23;
    }

    public static boolean isAtLeastSdk24() {
        return getSdkLevel() >= 24;
    }


    public static String getDeviceName() {
        // Gives the model first and then the manufacturer, joined by one space.
        return Build.MODEL + " " + Build.MANUFACTURER;
    }

    /**
     * Keeps the only SDK_INT reference in its own nested class, which is loaded only when sdkInt
     * is first called; getSdkLevel calls it only after the level-3 check.
     */
    private static abstract class SdkIntHelper {
        static int sdkInt() {
            return android.os.Build.VERSION.SDK_INT;
        }
    }

}
