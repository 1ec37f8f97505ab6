/*
 * Receives the results of asynchronous calls from the transcribe screen and applies them to its
 * state: the credit balance, the job list with its paging cursor, a scan intent to launch, or a
 * newly submitted job. Kinds that take a Result ignore it once the activity is finishing. Only
 * successful values change state, except for submission, whose failures are tracked and then shown
 * as a message or lead to the credits screen.
 */
package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.JobPage
import com.solnelin.pianocompanionengine.transcribe.TranscribeFeatures

import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import android.content.Context
import android.content.IntentSender
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import app.core.Analytics
import app.core.TranscriptionIntents
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity
import com.solnelin.pianochords.R

/**
 * Kind picks the result this handles: 0, 1 and any kind above 3 expect a Result, 2 expects bare
 * Credits, 3 expects an IntentSender, and 5 a Result of the next JobPage.
 */
class TranscribeResultHandler(private val activity: TranscribeActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) { when (kind) {
        0 -> { (value as Result<Any?>).run {
            if (activity.isFinishing) return@run
            onSuccess {
                    credits -> activity.credits = credits as Credits
                    TranscribeActivity.updateCreditChip(activity)
            } } }
        1 -> { (value as Result<Any?>).run {
            if (activity.isFinishing) return@run
            onSuccess {
                    page -> page as JobPage
                    // top is the creation time of the oldest job on the page, and it is null when
                    // the page is empty.
                    val top = page.items.lastOrNull()?.createdAt
                    // Loaded jobs older than the page's last item are kept after the page only if
                    // there is a next cursor; otherwise the page replaces the list.
                    val fresh = if (page.nextBefore == null || top == null) emptyList()
                        else activity.jobs.filter { it.createdAt < top }
                    // For example, take a page whose last item has createdAt 100 and that has a
                    // nextBefore, with loaded jobs at 120, 90 and 80. Then fresh holds the 90 and
                    // 80 jobs, and they follow the page items.
                    activity.jobs = page.items + fresh
                    // The cursor is replaced only when no older loaded jobs were kept, so a page
                    // without nextBefore clears it.
                    if (fresh.isEmpty()) activity.nextCursor = page.nextBefore
                    if (activity.jobs.isNotEmpty()) {
                        TranscribeFeatures.setHasJobs(activity, true)
                    }
                    TranscribeActivity.renderJobs(activity)
                    // At most one 3-second poll is posted: only while the screen is in the
                    // foreground, none is pending and some job is still working. pollScheduled
                    // blocks duplicate posts.
                    if (activity.foreground && !activity.pollScheduled && activity.jobs.any { it.status.isWorking }) {
                        activity.pollScheduled = true
                        activity.handler.postDelayed(TranscribeActionRunnable(activity, 1), 3000)
                    }
            } } }
        2 -> { activity.credits = value as Credits; TranscribeActivity.updateCreditChip(activity) }
        // The next, older page of jobs (TranscribeActivity.loadMore) is appended to the list.
        5 -> { (value as Result<Any?>).run {
            // The flag is reset before the finishing check, so it is cleared on success, on
            // failure and while finishing alike.
            activity.loadingMore = false
            if (activity.isFinishing) return@run
            onSuccess {
                    page -> page as JobPage
                    activity.jobs = activity.jobs + page.items
                    activity.nextCursor = page.nextBefore
                    TranscribeActivity.renderJobs(activity)
            } } }
        3 -> activity.scanLauncher.launch(IntentSenderRequest.Builder(value as IntentSender).build())
        else -> { (value as Result<Any?>).run {
            if (activity.isFinishing) return@run
            onSuccess {
                    job -> job as TranscribeJob
                    // On success the link field is cleared, the has-jobs flag is set and the new
                    // job's transcription screen opens.
                    activity.link.setText("")
                    TranscribeFeatures.setHasJobs(activity, true)
                    activity.startActivity(TranscriptionIntents.transcriptionIntent(activity, job.id))
            }
            onFailure {
                    // The reason comes from an HttpException body, otherwise from the exception
                    // message, otherwise it is "error". It is tracked before anything is shown.
                    val code = (it as? HttpException)?.body ?: it.message ?: "error"
                    Analytics.track(activity, "transcribe_submit_failed", "reason" to code)
                    // Running out of credits opens the credits screen instead of showing a toast.
                    if (code == "no_credits") {
                        activity.openCredits("submit_failed"); return@onFailure
                    }
                    // Known codes map to specific strings, with 50 filled in for the size and page
                    // limits. Any other code falls back to a generic failure message.
                    val detail = when (code) {
                        "source_off", "unsupported_link" -> activity.getString(R.string.transcribe_link_unsupported)
                        "file_too_large" -> activity.getString(R.string.transcribe_error_too_large, 50)
                        "preview_used" -> activity.getString(R.string.transcribe_preview_used)
                        "too_many_pages" -> activity.getString(R.string.transcribe_too_many_pages, 50)
                        "daily_limit" -> activity.getString(R.string.transcribe_error_daily_limit)
                        "job_running" -> activity.getString(R.string.transcribe_error_job_running)
                        else -> activity.getString(R.string.transcription_failed_other)
                    }
                    Toast.makeText(activity, detail, Toast.LENGTH_LONG).show()
            } } }
} } }
