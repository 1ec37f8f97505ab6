package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's own package details, as the feedback mail and report show them.
 */
public final class AppInfo2 {
    private AppInfo2() {
    }

    /** The installed version name, or null when the package manager cannot tell it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
