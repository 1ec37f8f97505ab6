/*
 * Picks one shared Registry when the class loads, based on the device's SDK level.
 */
package app.locale;

import android.os.Build;

import profile.ProfileAdapter;
import compat.LegacyRegistry;

public abstract class RegistryProvider {
    /**
     * API level 24 and above gets ProfileAdapter, older levels get LegacyRegistry; both receive 9.
     */
    public static final Registry REGISTRY = Build.VERSION.SDK_INT >= 24 ? new ProfileAdapter(9) : new LegacyRegistry(9);
}
