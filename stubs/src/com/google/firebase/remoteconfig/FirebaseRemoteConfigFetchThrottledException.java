// Stand-in for Firebase Remote Config's throttling exception (com.google.firebase:firebase-config);
// see FirebaseRemoteConfig. The stand-in never throttles, so nothing throws it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends RuntimeException {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
