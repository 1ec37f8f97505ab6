/*
 * Authenticates through the shared service client. When the client hands a Profile to the
 * callback, the callback stores it in the app settings and then runs the caller's success action.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.Profile

class ProfileSyncer {
    private class ProfileSyncCallback(private val onSuccess: Runnable) : (Profile) -> Unit {
        override fun invoke(profile: Profile) {
            // The profile is stored before onSuccess runs, so the success action already finds it
            // in AppSettings.
            AppSettings.getInstance().setProfile(profile)
            onSuccess.run()
        }
    }

    fun syncProfile(
        authType: ServiceClient.AuthType,
        authToken: String?,
        displayName: String?,
        idToken: String?,
        onSuccess: Runnable
    ) {
        // A non-empty idToken is passed on to authentication.
        AppContainer.getInstance().serviceClient.authenticate(
            authType, authToken, displayName, idToken, ProfileSyncCallback(onSuccess)
        )
    }

    companion object
}
