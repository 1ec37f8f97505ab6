/*
 * Returns silently when extras holds key, else throws IllegalArgumentException naming the missing
 * key.
 */
package app.core;

import android.os.Bundle;

public abstract class BundleUtils {

    public static void requireKey(Bundle extras, String key) {
        if (!extras.containsKey(key)) {
            throw new IllegalArgumentException("Bundle must contain ".concat(key));
        }
    }
}
