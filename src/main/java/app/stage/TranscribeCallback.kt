/*
 * Single-argument callback whose behaviour depends on mode. Mode 0 tests whether a long key
 * matches the renderer for id and differs from its current key. Any other mode handles a loaded
 * job page for a TranscribeActivity.
 */
package app.stage

import app.transcribe.JobPage
import app.transcribe.TranscribeActionRunnable
import com.solnelin.pianocompanionengine.transcribe.TranscribeActivity

class TranscribeCallback(private val mode: Int, private val id: Long, private val target: Any) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (mode) {
            0 -> {
                val key = value as Long
                val renderer = target as SparkRenderer
                return SparkRenderer.keyMatches(id, renderer, key) && key != renderer.currentKey
            }
            else -> {
                val self = target as TranscribeActivity
                // The loading flag is cleared even when the result is dropped.
                self.loadingPage = false
                if (!self.isFinishing) {
                    (value as Result<JobPage>).onSuccess { page ->
                        if (self.jobId == id) {
                            val current = self.jobs
                            self.jobs = current + page.items.filter { job -> self.jobs.none { it.id == job.id } }
                            self.jobId = page.nextBefore
                            self.renderJobs()
                            self.scroll.post(TranscribeActionRunnable(self, 2))
                        }
                    }
                }
                return Unit
            }
        }
    }
}
