package app.tasks

import android.app.Activity
import android.content.DialogInterface
import androidx.core.content.edit
import app.core.AuthTokenStore
import app.core.MidiTrimmer
import app.crashguard.CrashGuard
import app.sdkcore.AccessTokenHolder
import app.sdkcore.ProfileHolder
import app.stage.BadgeSettingsPanel
import app.stage.VideoExporter
import app.transcribe.DefaultJobRepository
import app.transcribe.JobResultCallback
import app.transcribe.RecentSongsStore
import app.transcribe.TranscribeJobAction
import com.solnelin.pianocompanionengine.AnalyticsTracker
import com.solnelin.pianocompanionengine.HistoryActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardSessionActivity
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.services.AnnouncementOkRunnable
import com.solnelin.pianocompanionengine.services.HistoryStore
import com.solnelin.pianocompanionengine.stage.StageDrawActivity
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.facebook.login.LoginManager

/**
 * `context` is cast to whatever each `type` branch needs, so a mismatched pair throws
 * ClassCastException on click. The pressed button `i` is never consulted.
 */
class DialogClickListener(
    val context: Any,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (type) {

            // Log out: clear the access token, authentication token and profile
            0 -> {
                val loginManager = context as LoginManager
                // Nothing runs once LoginManagerProviderBase is marked crashing. The steps clear
                // access token, auth token, profile, then the preference, in that order. A throw
                // partway leaves the later steps undone and is reported against
                // LoginManagerProviderBase.
                if (!CrashGuard.isCrashing(LoginManagerProviderBase::class.java)) {
                    try {
                        AccessTokenHolder.Companion.getInstance().setCurrentToken(null, true)
                        AuthTokenStore.setCurrent(null)
                        ProfileHolder.Companion.getInstance().setCurrentProfile(null, true)

                        loginManager.c.edit {
                            putBoolean("express_login_allowed", false)
                        }

                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(th, LoginManagerProviderBase::class.java)
                    }
                }
            }

            1 -> {
                val activity = context as FlashcardSessionActivity
                AnalyticsTracker.getInstance()
                    .logObjectScreen(activity, "Flashcards.Session.Quit")
                activity.finish()
            }

            2 -> AnalyticsTracker.getInstance()
                .logObjectScreen(context as Activity, "SendFeedbackDialog.Cancel")

            3 -> {
                val activity = context as HistoryActivity
                // Saves an empty history before refreshing, so the refreshed list shows it empty.
                HistoryStore.saveHistory(ArrayList())
                activity.refreshList()
            }

            4 -> (context as AnnouncementOkRunnable).run()

            5 -> (context as PracticeActivity).onDialogConfirmed()

            6 -> (context as VideoExporter).cancelled = true

            7 -> (context as StageDrawActivity).finish()

            8 -> (context as BadgeSettingsPanel).refreshPreview()

            // Remove the transcription job from the recent list, its trim range and the job itself
            else -> {
                // Any type above 8 or below 0 reaches this branch, so `context` must then be a
                // TranscriptionActivity.
                val activity = context as TranscriptionActivity
                val jobId =
                    activity.jobId
                // Keeps every entry whose id differs from jobId. If none match, the list is saved
                // unchanged.
                RecentSongsStore.saveRecent(
                    activity,
                    RecentSongsStore.load(activity)
                        .filter { it.id != jobId }
                )
                MidiTrimmer.clearTrimRange(activity, jobId)
                // A repo of any other class throws here, after the recent entry and trim range are
                // already cleared.
                val repository = activity.repo as DefaultJobRepository
                repository.runAsync(JobResultCallback(activity, 0), TranscribeJobAction(repository, activity.jobId, 0))
            }
        }
    }
}
