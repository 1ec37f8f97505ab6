// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which this build does
// not include. The server's values are the lines of remote_config.txt beside it ("key = value"),
// active from the start, so a fetch finds nothing new; a key the file does not list answers its
// default, which is the static value ("", false, 0) since no in-app defaults are set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    /** Source of a value that has neither a fetched nor a default value. */
    public static final int VALUE_SOURCE_STATIC = 0;
    /** Source of a value that came from the server. */
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;

    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.txt")) {
            if (in != null) {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            values.clear();
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes with false: nothing new was fetched, so nothing was activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = values.getProperty(key);
        return value != null ? new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE)
                : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }
}
