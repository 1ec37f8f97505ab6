// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config); see
// FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
    }

    public static final class Builder {
        private long fetchTimeoutInSeconds = 60L;

        /**
         * Firebase rejects a negative timeout; this stub stores any value.
         */
        public Builder setFetchTimeoutInSeconds(long seconds) {
            this.fetchTimeoutInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
