/*
 * Provides a per-installation UUID that stays the same across launches by storing it in the
 * default shared preferences. The first lookup reuses a stored value if present; otherwise it
 * derives a name-based UUID from the device's Android ID, or picks a random one when that ID is
 * null or equals one specific fixed value, and then saves it.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class InstallationId {

    private static Context appContext;
    private static InstallationId instance;
    /**
     * Volatile together with the class lock in loadUniqueId so the preference read and write
     * happen once even when several threads race.
     */
    private static volatile UUID uniqueId;

    private InstallationId(Context context) {
        appContext = context;
        loadUniqueId();
    }

    private void loadUniqueId() {
        if (uniqueId == null) {
            synchronized (InstallationId.class) {
                if (uniqueId == null) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                    String sId = sp.getString("unique_id", null);
                    if (sId != null) {
                        uniqueId = UUID.fromString(sId);
                    } else {
                        String androidID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        //if android id is unknown uses randomUUID
                        try {
                            if (androidID == null || "9774d56d682e549c".equals(androidID)) {
                                uniqueId = UUID.randomUUID();
                            } else {
                                uniqueId = UUID.nameUUIDFromBytes(androidID.getBytes("utf8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        sp.edit().putString("unique_id", uniqueId.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public synchronized static InstallationId getInstance(Context context) {
        if (instance == null) {
            instance = new InstallationId(context);
        }
        return instance;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
