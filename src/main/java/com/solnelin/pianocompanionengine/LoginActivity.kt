package com.solnelin.pianocompanionengine

import android.accounts.Account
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
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.taldavia.nexus.NexusClient
import com.solnelin.pianocompanionengine.AppSettings
import app.core.tb_2

/**
 * Sign-in screen offering login with a Google account.
 */
public class LoginActivity : BaseActivity() {

    companion object {
        public const val SIGN_IN_REQUEST_CODE: Int = 0

        // Flavor tag attached to login analytics events.
        @JvmStatic
        fun getFlavor(): String {
            return if (AppSettings.isLimitedAccess) "lite" else "full"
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
    lateinit var signInClient: e8.a_2

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results with other request codes are ignored here.
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            var status: Status = Status.s
            var signInAccount: GoogleSignInAccount? = null
            if (intent != null) {
                // A missing intent or a missing status extra both leave the fallback Status.s.
                status = intent.getParcelableExtra<Status>("googleSignInStatus") ?: Status.s
                signInAccount = intent.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
            }
            // When an account is returned, its presence wins over any status carried in the
            // intent.
            var signInResult: e8.c_2 = if (signInAccount != null) {
                e8.c_2(signInAccount, Status.q)
            } else {
                e8.c_2(null, status)
            }
            handleSignInTask(signInResult.e, signInResult.d)

        }
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)

        setContentView(R.layout.login_activity)
        setToolbar(true)

        // Sign-in options derived from the default ones, requesting an ID token for the server client id.
        val defaultOptions = GoogleSignInOptions.w
        l8.v_2.i(defaultOptions)
        val scopes = HashSet(defaultOptions.e)
        val existingServerClientId = defaultOptions.s
        val account: Account? = defaultOptions.i
        val extensions = GoogleSignInOptions.y(defaultOptions.u)
        l8.v_2.e("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
        // Fails when the default options already carry a different server client id.
        l8.v_2.a(
            "two different server client ids provided",
            existingServerClientId == null || existingServerClientId == "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        )
        scopes.add(GoogleSignInOptions.x)
        if (scopes.contains(GoogleSignInOptions.A)) {
            val scopeToDrop: Scope = GoogleSignInOptions.z
            if (scopes.contains(scopeToDrop)) {
                scopes.remove(scopeToDrop)
            }
        }
        // Scopes already holds GoogleSignInOptions.x at this point, so this branch always runs.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.y)
        }
        val options = GoogleSignInOptions(
            3, ArrayList(scopes), account, true, defaultOptions.q, defaultOptions.r,
            "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", defaultOptions.t, extensions, defaultOptions.v
        )

        this.signInClient = tb_2.a(this, options)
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
        val accountStore = f8.h_2.L(this)
        // The account store is locked so the read of its current account is not interleaved with
        // other access to the same instance.
        val account = synchronized(accountStore) { accountStore.i as GoogleSignInAccount? }
        if (account != null) {
            // An already signed-in account closes the screen without showing sign-in.
            handleSignInResult(true)
        }
    }

    private fun handleSignInTask(signInAccount: GoogleSignInAccount?, signInStatus: Status) {
        var task: v9.n_2<GoogleSignInAccount?>
        if (signInStatus.x() && signInAccount != null) {
            task = u2.a_2.e(signInAccount)
        } else {
            task = u2.a_2.d(l8.v_2.m(signInStatus))
        }

        try {
            // A failed task throws i8.d_2 here; any other exception propagates out of this method.
            val interactiveSignInAccount = task.l() as GoogleSignInAccount
            val onSuccess: () -> Unit = { handleSignInResult(true) }
            // The screen closes only once the auth manager invokes this callback.
            App.instance.authManager.login(AuthProvider.Google, interactiveSignInAccount.i, null) { onSuccess() }
        } catch (e: i8.d_2) {
            // Status code of the failed sign-in is reported with the event.
            val code = e.d.d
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
