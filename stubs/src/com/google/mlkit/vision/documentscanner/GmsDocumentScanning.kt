// Stand-in for ML Kit's document scanner entry point (com.google.mlkit.vision.documentscanner, a
// Google Play services module not served on Maven Central). There is no scanner UI on this build:
// the start-scan task fails, and the transcribe screen falls back to its file picker.
package com.google.mlkit.vision.documentscanner

import android.app.Activity
import android.content.IntentSender
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GmsDocumentScanning {
    @JvmStatic
    fun getClient(options: GmsDocumentScannerOptions): GmsDocumentScanner = GmsDocumentScanner(options)
}

class GmsDocumentScanner internal constructor(val options: GmsDocumentScannerOptions) {
    fun getStartScanIntent(activity: Activity): Task<IntentSender> =
        Tasks.forException(UnsupportedOperationException("document scanner not available"))
}
