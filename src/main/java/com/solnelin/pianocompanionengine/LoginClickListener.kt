/*
 * Handles the login screen's buttons by mode. Mode 0 logs a Google login attempt and launches the
 * sign-in intent with SIGN_IN_REQUEST_CODE. Every other mode signs in through AuthProvider.System,
 * using the text from debugTextView as the email and an empty second argument.
 */
package com.solnelin.pianocompanionengine

import android.content.Intent
import android.view.View
import android.widget.EditText

import com.solnelin.pianochords.R

import com.solnelin.pianocompanionengine.dto.Profile
import com.taldavia.nexus.Identity
import com.taldavia.nexus.NexusClient
import com.solnelin.pianocompanionengine.services.AuthProvider

class LoginClickListener(
    private val activity: LoginActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                LoginActivity.Companion.trackEvent(
                    "login_attempt",
                    mapOf("method" to "google", "flavor" to LoginActivity.getFlavor())
                )
                val intent: Intent = activity.signInClient.signInIntent
                activity.startActivityForResult(intent, LoginActivity.SIGN_IN_REQUEST_CODE)
                return
            }
            else -> {
                val email = activity
                    .findViewById<EditText>(R.id.debugTextView)
                    .text
                    .toString()
                // Only a successful result is acted on. The result is cast to Profile and stored
                // in AppSettings before the identify call, the success event, the sync and
                // handleSignInResult(true) run, in that order.
                AppContainer.appState.authenticate(AuthProvider.System, email, "") { result ->
                    result.onSuccess { parsed ->
                        val profile = parsed as Profile
                        AppSettings.instance.setProfile(profile)
                        NexusClient.identify(Identity(profile.id))
                        LoginActivity.trackEvent("login_success", mapOf("method" to "system", "flavor" to LoginActivity.getFlavor()))
                        // The sync is skipped when librarySync is null.
                        AppContainer.instance.librarySync?.syncNow()
                        activity.handleSignInResult(true)
                    }
                }
                return
            }
        }
    }
}
