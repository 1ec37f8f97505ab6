package com.solnelin.pianocompanionengine

import android.content.Intent
import android.view.View
import android.widget.EditText

import com.solnelin.pianochords.R
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import app.callbacks.CallbackDispatcher
import com.solnelin.pianocompanionengine.services.AuthProvider

class LoginClickListener(
    private val activity: LoginActivity,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Mode 0 starts Google sign-in. Any other mode logs in with the email typed into debugTextView
     * and an empty password.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                LoginActivity.Companion.trackEvent(
                    "login_attempt",
                    mapOf("method" to "google", "flavor" to LoginActivity.Companion.flavor)
                )
                val client = activity.signInClient!!
                val options = client.d
                val context = client.a
                // Only 2 and 3 have their own branches. Any other value gets the NO_IMPL action.
                val implementation = client.d() - 1
                // Sign-in intent depends on the client's available implementation
                val intent: Intent
                when (implementation) {
                    2 -> {
                        f8.g_2.a.a("getFallbackSignInIntent()")
                        intent = f8.g_2.a(context, options as GoogleSignInOptions)
                        intent.action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                    }
                    3 -> intent = f8.g_2.a(context, options as GoogleSignInOptions)
                    else -> {
                        f8.g_2.a.a("getNoImplementationSignInIntent()")
                        intent = f8.g_2.a(context, options as GoogleSignInOptions)
                        intent.action = "com.google.android.gms.auth.NO_IMPL"
                    }
                }
                // The sign-in result comes back to the activity with request code 0.
                activity.startActivityForResult(intent, 0)
                return
            }
            else -> {
                val email = activity
                    .findViewById<EditText>(R.id.debugTextView)
                    .text
                    .toString()
                // The login result goes to a CallbackDispatcher for this activity, created with
                // code 11.
                AppContainer.appState.authService.login(AuthProvider.System, email, "", CallbackDispatcher(activity, 11))
                return
            }
        }
    }
}
