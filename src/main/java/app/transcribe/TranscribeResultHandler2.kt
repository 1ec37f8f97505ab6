package app.transcribe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.google.android.gms.tasks.OnFailureListener

/**
 * Shared result and failure callback for the pickers on [TranscribeActivity]. The handler is
 * selected by [kind]: 1 = picked document Uri, 2 = document-scanner result, 3 = picked image
 * Uris, anything else = the result of the flow that deferred
 * [TranscribeActivity.pendingCallback] (the sign-in screen).
 */
class TranscribeResultHandler2(
    private val activity: TranscribeActivity,
    private val kind: Int,
) : OnFailureListener, ActivityResultCallback<Any?> {

    override fun onActivityResult(delivered: Any?) {
        with(activity) {
            when (kind) {
                1 -> {
                    // Single picked document; take a persistable read grant where the provider
                    // allows it, then hand it on with its MIME type.
                    val uri = delivered as Uri? ?: return
                    // Not every provider offers a persistable grant. Any failure here is ignored,
                    // and the file is still handled with the grant it came with.
                    try {
                        contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    } catch (ignored: Exception) {
                    }
                    // getType may return null for an unknown type, and that null is passed on as
                    // is.
                    openFile(uri, contentResolver.getType(uri))
                }
                2 -> {
                    // Document scanner returns a result + the scanned page Uris; an empty list
                    // is ignored.
                    val result = delivered as ActivityResult
                    // A cancelled or failed scan returns with nothing changed.
                    if (result.resultCode != Activity.RESULT_OK) return
                    val scan = result.data?.getParcelableExtra<GmsDocumentScanningResult>(
                        GmsDocumentScanningResultExtra
                    )
                    // A missing extra or missing pages gives an empty list, which is then ignored.
                    val pages = scan?.pages?.map { it.imageUri }.orEmpty()
                    // Scanned pages go through the same countPdfPages path as picked images.
                    if (pages.isNotEmpty()) scanPages(pages)
                }
                3 -> {
                    // Picked image Uris; an empty list (user cancelled) is ignored.
                    @Suppress("UNCHECKED_CAST")
                    val uris = delivered as List<Uri>
                    if (uris.isNotEmpty()) scanPages(uris)
                }
                else -> {
                    // Run the deferred item once, and only if the user is now signed in.
                    val pending = pendingCallback ?: return
                    // The item is cleared before the sign-in check. A signed-out return drops it
                    // rather than keeping it for a later result.
                    pendingCallback = null
                    if (AppSettings.instance.hasProfileToken()) {
                        startTranscribe(pending)
                    }
                }
            }
        }
    }

    /**
     * The exception is not inspected, so every scanner failure takes the same fallback.
     */
    override fun onFailure(e: Exception) {
        // The document scanner failed; fall back to the plain file picker so the user can
        // still pick a PDF/image.
        UiHelper.launchFilePicker(
            activity.documentLauncher,
            activity,
            arrayOf("image/*", "application/pdf")
        )
    }

    companion object {
        private const val GmsDocumentScanningResultExtra = "extra_scanning_result"
    }
}
