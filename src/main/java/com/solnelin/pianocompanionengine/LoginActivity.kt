package com.solnelin.pianocompanionengine

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.AuthProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.taldavia.nexus.NexusClient
import com.solnelin.pianocompanionengine.AppSettings

/**
 * Sign-in screen offering login with a Google account.
 */
public class LoginActivity : BaseActivity() {

    companion object {
        public const val SIGN_IN_REQUEST_CODE: Int = 0

        // Flavor tag attached to login analytics events.
        @JvmStatic
        fun getFlavor(): String {
            return if (AppSettings.instance.limitedAccess) "lite" else "full"
        }

        // Sends the event to Nexus and to Analytics; failures on the Analytics side are ignored.
        @JvmStatic
        fun trackEvent(name: String, params: Map<String, Any>) {
            NexusClient.track(name, params)
            // Analytics failures are swallowed so that tracking never interrupts sign-in; a
            // failure in NexusClient.track is not caught and reaches the caller.
            try {
                Analytics.getInstance().logEvent(name, params)
            } catch (ignored: Throwable) {
            }
        }
    }

    lateinit var signInButton: SignInButton
    lateinit var signInClient: GoogleSignInClient

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results with other request codes are ignored here.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            // The account, or the failure status, travels in the result intent.
            handleSignInTask(GoogleSignIn.getSignedInAccountFromIntent(intent))
        }
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)

        setContentView(R.layout.login_activity)
        setToolbar(true)

        // Sign-in options derived from the default ones, requesting an ID token for the server client id.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()

        this.signInClient = GoogleSignIn.getClient(this, options)
        this.signInButton = findViewById<SignInButton>(R.id.sign_in_button)
        // 0 is SignInButton.SIZE_STANDARD.
        this.signInButton.setSize(0)
        this.signInButton.setOnClickListener(LoginClickListener(this, 0))

        val termsTextView = findViewById<TextView>(R.id.termsHyperlink)
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance())
        trackEvent("login_screen_shown", java.util.Collections.singletonMap("flavor", getFlavor()))

        // Hide the debug login panel.
        val debugPanel = findViewById<android.widget.LinearLayout>(R.id.debugPanel)
        debugPanel.visibility = android.view.View.GONE
        // The listener stays attached, but the button cannot be tapped while its panel is GONE.
        findViewById<Button>(R.id.debugLoginButton).setOnClickListener(LoginClickListener(this, 1))
    }

    override fun onStart() {
        super.onStart()
        // Last signed-in Google account, if any.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            // An already signed-in account closes the screen without showing sign-in.
            handleSignInResult(true)
        }
    }

    private fun handleSignInTask(task: Task<GoogleSignInAccount>) {
        try {
            // A failed task throws ApiException here; any other exception propagates out of this method.
            val interactiveSignInAccount = task.getResult(ApiException::class.java)
            val onSuccess: () -> Unit = { handleSignInResult(true) }
            // The profile is kept, as the debug sign-in keeps it; the screen closes only once the auth manager invokes this callback.
            AppContainer.appState.authenticate(AuthProvider.Google, interactiveSignInAccount.idToken, null) { result -> result.onSuccess { AppSettings.instance.setProfile(it as com.solnelin.pianocompanionengine.dto.Profile); onSuccess() }.onFailure { trackEvent("login_failed", mapOf<String, Any>("method" to "google", "flavor" to getFlavor())); handleSignInResult(false) } }
        } catch (e: ApiException) {
            // Status code of the failed sign-in is reported with the event.
            val code = e.statusCode
            trackEvent("login_failed", mapOf<String, Any>("method" to "google", "code" to code, "flavor" to getFlavor()))
            handleSignInResult(false)
        }
    }

    fun handleSignInResult(success: Boolean) {
        if (success) {
            // -1 is Activity.RESULT_OK.
            setResult(-1)
            finish()
        } else {
            // The activity stays open so the user can try again.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
        }
    }
}
