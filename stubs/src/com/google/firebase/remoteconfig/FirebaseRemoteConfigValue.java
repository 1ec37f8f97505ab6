// Stand-in for Firebase Remote Config's value type (com.google.firebase:firebase-config); see
// FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String asString() {
        return value;
    }

    /** "true" or "1" (any case, trimmed) reads as true; anything else as false. */
    public boolean asBoolean() {
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    /** Text that is not a number reads as 0, like the static value. */
    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
