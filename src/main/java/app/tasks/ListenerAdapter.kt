package app.tasks

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.SearchView
import com.android.volley.Response
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.LicenseManager
import com.solnelin.pianocompanionengine.SharedSongLinkHelper
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.dto.taldavia.UserVoteDto
import com.solnelin.pianocompanionengine.sequencer.TaldaviaProgressionsActivity
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.onboarding.OnboardingActivity
import onboarding.OnboardingProgress

/**
 * Listener whose job is chosen by [kind]; [captured] is the object it works on.
 *
 * Kind 6: SplashScreen's start-up callback, run once the data is loaded and the purchase check is
 * done. It hands on to the main menu, or to onboarding while onboarding has not reached its end.
 *
 * Kinds 7, 8 and 13: the answer of a song-server request, handed to the callback [captured]: 7 a
 * vote (the raw answer), 8 the song list (ListItemDto[]), 13 the user's votes (UserVoteDto[]).
 *
 * Kind 27: closing the search of TaldaviaProgressionsActivity clears the search and reloads the list.
 */
class ListenerAdapter(@JvmField val captured: Any?, @JvmField val kind: Int) : LicenseManager.PurchaseCallback,
    Response.Listener<String>, SearchView.OnCloseListener {

    override fun onResponse(response: String?) {
        @Suppress("UNCHECKED_CAST")
        val callback = captured as (Any?) -> Unit
        when (kind) {
            8 -> callback(JsonUtil.fromJson(Array<ListItemDto>::class.java, response ?: return))
            13 -> callback(JsonUtil.fromJson(Array<UserVoteDto>::class.java, response ?: return))
            else -> callback(response)
        }
    }

    override fun onClose(): Boolean {
        val activity = captured as TaldaviaProgressionsActivity
        activity.searchName = null
        activity.loadProgressions()
        // false lets the SearchView collapse as usual.
        return false
    }

    override fun onResult(purchaseOk: Boolean?) {
        when (kind) {
            6 -> {
                val splash = captured as Activity
                val next = if (OnboardingProgress.isOnboardingTerminal(splash)) {
                    // The action string of the main menu; the lite build has its own.
                    Intent(
                        "com.solnelin.pianocompanionengine." +
                            if (AppSettings.instance.limitedAccess) "lite.MainMenuLiteActivity" else "MainMenuActivity"
                    ).setPackage(splash.packageName)
                } else {
                    Intent(splash, OnboardingActivity::class.java)
                }
                // The launch extras and any shared song link go on to the next screen.
                val origIntent = splash.intent
                if (origIntent != null) {
                    origIntent.extras?.let { next.putExtras(it) }
                    SharedSongLinkHelper.copySharedSongLink(origIntent, next)
                }
                splash.startActivity(next)
                splash.finish()
            }
        }
    }
}
