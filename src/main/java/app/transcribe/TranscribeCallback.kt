package app.transcribe

import android.content.Intent
import android.os.Build
import com.solnelin.pianocompanionengine.FilePicker
import com.solnelin.pianocompanionengine.LoginActivity
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import kotlin.jvm.functions.Function0

class TranscribeCallback(
    private val activity: TranscribeActivity,
    private val kind: Int,
) : Function0<Unit> {
    /**
     * Kind 0 opens credits, 1 scans, 2 submits a link, 3 picks a file and 4 opens the demo. Any
     * other kind opens login.
     */
    override fun invoke()  { when (kind) {
        0 -> {
            activity.showCreditsView("confirm")
        }
        1 -> {
            val launcher = activity.imagePicker
            app.core.Analytics.track(activity, "transcribe_scan_start")
            // Uses the document scanner where possible, otherwise the file picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val builder = com.google.mlkit.vision.documentscanner.a_2()
                builder.a = 12
                builder.b = intArrayOf(101)
                builder.c = true
                builder.d = true
                builder.e = true
                builder.f = true
                val options = com.google.mlkit.vision.documentscanner.b_2(builder)
                // On success, the scan result goes to a kind-3 result handler. Failures go to
                // TranscribeResultHandler2. The return skips the file picker.
                try {
                    val task = pd.b_2(options).b(activity)
                    val handler = TranscribeResultHandler(activity, 3)
                    val executor = v9.h_2.a
                    task.e(executor) { handler.invoke(it) }
                    task.c(executor, TranscribeResultHandler2(activity, 0))
                    return
                } catch (e: Exception) {
                    // Falls through to the legacy picker when the GMS client can't be initialised.
                }
            }
            // This runs below API N or when building the scanner task threw. It accepts images and
            // PDFs only.
            FilePicker.pickFile(launcher, activity, arrayOf("image/*", "application/pdf"))
        }
        2 -> {
            activity.submitLink()
        }
        3 -> {
            FilePicker.pickFile(activity.filePicker, activity, TranscribeActivity.MIME_TYPES)
        }
        4 -> {
            // Opens the demo transcription.
            val intent = Intent(activity, TranscriptionActivity::class.java)
                .putExtra("transcription_id", "demo")
            activity.startActivity(intent)
        }
        else -> {
            activity.launchLogin.launch(Intent(activity, LoginActivity::class.java))
        }
    } }
}
