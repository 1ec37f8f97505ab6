// Stand-in for FirebaseApp (com.google.firebase:firebase-common), which this build does not
// include. There is no Firebase project here, so there is no default app: getInstance() fails the
// way the library does when Firebase was never initialized.
package com.google.firebase;

public final class FirebaseApp {
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static FirebaseApp getInstance() {
        throw new IllegalStateException("Default FirebaseApp is not initialized: Firebase is not part of this build");
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
