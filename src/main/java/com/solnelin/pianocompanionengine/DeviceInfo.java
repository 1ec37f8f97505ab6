package com.solnelin.pianocompanionengine;

import android.content.res.Resources;
import android.os.Build;

/**
 * Facts about the device the app runs on: its name, its Android API level and its screen class.
 */
public abstract class DeviceInfo {
    public static int getSdkLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeastSdk7() {
        return getSdkLevel() >= 7;
    }

    public static boolean isAtLeastSdk11() {
        return getSdkLevel() >= 11;
    }

    /** API 11 (Honeycomb) or later, where views take hardware layer types. */
    public static boolean isAboveSdk11() {
        return getSdkLevel() >= 11;
    }

    public static boolean isAtLeastSdk23() {
        return getSdkLevel() >= 23;
    }

    /** Manufacturer and model, e.g. "Google Pixel 7"; the manufacturer is not repeated when the model starts with it. */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** A tablet is a screen whose shorter side is at least 600 dp. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
