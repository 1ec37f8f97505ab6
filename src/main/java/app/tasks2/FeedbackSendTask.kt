package app.tasks2

import android.os.Handler
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts a feedback [message] for [app] to the feedback service and reports, through [main], whether
 * it was delivered (DiagnosticsReport.sendMessage runs it on a new thread).
 */
class FeedbackSendTask(
    private val message: String,
    private val app: String,
    private val main: Handler,
    private val done: (Boolean) -> Unit,
) : Runnable {
    override fun run() {
        val ok = try {
            val conn = URL(com.solnelin.pianocompanionengine.BackendUrl.of("https://feedback.example/api/v1/sendfeedback")).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            // Connect and read each wait up to 15 seconds.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val body = JSONObject().put("message", message).put("app", app).toString()
            val code = try {
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                conn.responseCode
            } finally {
                conn.disconnect()
            }
            // Only a 2xx reply counts as delivered. Any other code, or any exception,
            // reports false.
            code in 200..299
        } catch (e: Exception) {
            false
        }
        // done always runs through the main handler, never on this thread, whatever the
        // outcome.
        main.post { done(ok) }
    }
}
