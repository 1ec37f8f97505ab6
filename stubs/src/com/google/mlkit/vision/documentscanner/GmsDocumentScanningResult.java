// Stand-in for ML Kit's document scanner result (com.google.mlkit.vision.documentscanner, a Google
// Play services module not served on Maven Central): the scanned pages, each with its image Uri.
package com.google.mlkit.vision.documentscanner;

import android.net.Uri;
import android.os.Parcelable;
import java.util.List;

public abstract class GmsDocumentScanningResult implements Parcelable {
    public abstract List<Page> getPages();

    public abstract static class Page {
        public abstract Uri getImageUri();
    }
}
