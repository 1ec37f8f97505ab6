// Stand-in for play-services-auth's GoogleSignInClient (see GoogleSignIn): sign-in goes through the
// system's chooser of the device's Google accounts; sign-out forgets the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{GoogleSignIn.ACCOUNT_TYPE}, null, null, null, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove("account").apply();
        return Tasks.forResult(null);
    }
}
