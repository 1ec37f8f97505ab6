/*
 * Wraps one of several transcribe-screen actions as a no-argument function, so it can be handed
 * around as a click or dialog action. The kind picks the action: open the credits screen, start a
 * scan, submit a link, pick a file, open the demo transcription, or, for any other kind, launch
 * the login screen.
 */
package app.transcribe

import android.content.Intent
import android.os.Build
import com.google.android.gms.tasks.TaskExecutors
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.LoginActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity

class TranscribeCallback(
    private val activity: TranscribeActivity,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke()  { when (kind) {
        0 -> {
            // "confirm" tags where the credits screen was opened from, namely the confirmation
            // dialog's buy buttons.
            activity.openCredits("confirm")
        }
        1 -> {
            val launcher = activity.documentLauncher
            app.core.Analytics.track(activity, "transcribe_scan_start")
            // Uses the document scanner where possible, otherwise the file picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Scans are capped at 12 pages and returned as JPEGs, and gallery images may be
                // imported.
                val options = GmsDocumentScannerOptions.Builder()
                    .setPageLimit(12)
                    .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_JPEG)
                    .setGalleryImportAllowed(true)
                    .build()
                try {
                    // getStartScanIntent returns a Task. Its success goes to result handler kind
                    // 3, and its failure goes to the second handler, both on the main thread.
                    val task = GmsDocumentScanning.getClient(options).getStartScanIntent(activity)
                    val handler = TranscribeResultHandler(activity, 3)
                    val executor = TaskExecutors.MAIN_THREAD
                    task.addOnSuccessListener(executor) { handler.invoke(it) }
                    task.addOnFailureListener(executor, TranscribeResultHandler2(activity, 0))
                    // Skips the file picker once the scanner task has been set up.
                    return
                } catch (e: Exception) {
                    // Falls through to the legacy picker when the GMS client can't be initialised.
                }
            }
            // The fallback accepts images and PDFs through the document launcher, the same one the
            // scanner path uses.
            UiHelper.launchFilePicker(launcher, activity, arrayOf("image/*", "application/pdf"))
        }
        2 -> {
            activity.submitLink()
        }
        3 -> {
            UiHelper.launchFilePicker(activity.pickFileLauncher, activity, TranscribeActivity.PICK_MIME_TYPES)
        }
        4 -> {
            // Opens the demo transcription.
            val intent = Intent(activity, TranscriptionActivity::class.java)
                .putExtra("transcription_id", "demo")
            activity.startActivity(intent)
        }
        else -> {
            // Login is started through the activity's permission launcher, so its result returns
            // there.
            activity.permissionLauncher.launch(Intent(activity, LoginActivity::class.java))
        }
    } }
}
