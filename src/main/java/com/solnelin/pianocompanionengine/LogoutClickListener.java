/*
 * Runs when the logout dialog is clicked, whichever button "which" names. It logs a logout event
 * with the access flavour, stops any pending library sync nudge and sets the sync state to Idle,
 * then clears the stored profile and the NexusClient identity. It then rebuilds
 * GoogleSignInOptions from the default instance and passes them with the activity to tb_2.a, and
 * finally refreshes the fragment's sync and account rows. The steps run in this order on each
 * click.
 */
package com.solnelin.pianocompanionengine;

import android.accounts.Account;
import android.content.DialogInterface;

import com.solnelin.pianocompanionengine.services.LibrarySync;
import com.solnelin.pianocompanionengine.services.SyncState;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.taldavia.nexus.NexusClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.core.tb_2;
import app.tasks.TaskRunnable;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public LogoutClickListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity.SettingsFragment f = fragment;

        int tabIdx = SettingsActivity.SettingsFragment.ROOT_TAB;
        HashMap report = new HashMap<>();
        AppSettings settings = AppSettings.instance;
        // limitedAccess selects "lite" and otherwise "full"; the same map goes to both NexusClient
        // and Analytics.
        String flavour = settings.limitedAccess ? "lite" : "full";
        report.put("flavor", flavour);
        // The events are sent before the profile and identity are cleared below.
        NexusClient.INSTANCE.track("logout", report, null);
        Analytics.getInstance().logEvent("logout", report);

        LibrarySync sync = AppContainer.INSTANCE.getSoundFontManager();
        if (sync != null) {
            // The pending nudge is removed from the handler before the field is nulled, so it can
            // no longer run, and the state then returns to Idle.
            TaskRunnable pending = sync.nudgeRunnable;
            if (pending != null) {
                sync.handler.removeCallbacks(pending);
            }
            sync.nudgeRunnable = null;
            sync.setState(SyncState.Idle);
        }

        // The profile is cleared before the try block, so it is cleared even if that block throws.
        settings.setProfile(null);

        NexusClient.INSTANCE.resetIdentity();

        // Any exception in this block is caught and dropped, so the two preference refreshes at
        // the end still run.
        try {
            SettingsActivity settingsActivity = (SettingsActivity) f.getActivity();
            // Copies the default sign-in options into a new instance before signing out.
            GoogleSignInOptions gso = GoogleSignInOptions.w;
            new HashSet<>();
            new HashMap<>();
            l8.v_2.i(gso);
            // Copying into a new HashSet keeps the removals and additions below off the default
            // instance's set.
            HashSet scopes = new HashSet<>(gso.e);
            boolean offlineAccess = gso.q;
            boolean idTokenRequested = gso.r;
            boolean serverAuthRequired = gso.p;
            String clientId = gso.s;
            Account account = gso.i;
            String hostedDomain = gso.t;
            HashMap extensions = GoogleSignInOptions.y(gso.u);
            String sessionId = gso.v;
            // When both A and z are in the copy, only A is kept; y is added when
            // serverAuthRequired holds, unless an account is set and the scope set is empty.
            if (scopes.contains(GoogleSignInOptions.A)
                    && scopes.contains(GoogleSignInOptions.z)) {
                scopes.remove(GoogleSignInOptions.z);
            }
            if (serverAuthRequired && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.y);
            }
            // The booleans are passed as serverAuthRequired, offlineAccess, idTokenRequested,
            // which is not the order in which they were read above.
            GoogleSignInOptions clonedGso = new GoogleSignInOptions(
                    3,
                    new ArrayList<Scope>(scopes),
                    account,
                    serverAuthRequired,
                    offlineAccess,
                    idTokenRequested,
                    clientId,
                    hostedDomain,
                    extensions,
                    sessionId
            );
            tb_2.a(settingsActivity, clonedGso).c();
        } catch (Exception ignored) {
        }

        // Both rows are refreshed after the profile and sync state have changed above.
        f.updateLibrarySyncPreference();
        f.updateAccountPreference();
    }
}
