// Stand-in for FirebaseOptions (com.google.firebase:firebase-common); see FirebaseApp.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;

    /**
     * This stub takes any applicationId without a check, while the Firebase library's options
     * refuse to build when the application id is empty.
     */
    FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
