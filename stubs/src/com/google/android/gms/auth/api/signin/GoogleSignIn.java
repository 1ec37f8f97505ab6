// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which needs Google Play
// services on the device. It signs in with a Google account that the device holds (AccountManager,
// type com.google): the sign-in intent is the system's account chooser, and the account chosen comes
// back with an unsigned id token whose claims (sub, email) name it. No account, or a chooser left
// without one, ends as the real client does when the user backs out: ApiException, status 12501.
// The signed-in account is kept in the app's preferences until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";
    /** The context of the last client made, where the signed-in account is kept. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString("account", null);
        return name == null ? null : account(name);
    }

    /** The account the chooser answered with, if the device holds it as a Google account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        for (Account held : AccountManager.get(appContext).getAccountsByType(ACCOUNT_TYPE)) {
            if (held.name.equals(name)) {
                prefs(appContext).edit().putString("account", name).apply();
                return Tasks.forResult(account(name));
            }
        }
        return Tasks.forException(new ApiException(new Status(12501))); // SIGN_IN_CANCELLED
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** The account with an id token: header and claims in base64url, no signature (alg none). */
    private static GoogleSignInAccount account(String name) {
        String claims = "{\"iss\":\"accounts.google.com\",\"sub\":\"" + name + "\",\"email\":\"" + name + "\"}";
        return new GoogleSignInAccount(part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims) + ".");
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
