package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.dto.Profile

class ProfileSyncer {
    private class ProfileSyncCallback(private val onSuccess: Runnable) : (Profile) -> Unit {
        override fun invoke(profile: Profile) {
            // The profile is stored before onSuccess runs, so the callback can read it from
            // settings.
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
        // A non-empty idToken skips authentication and onSuccess is never run.
        if (idToken != null && idToken.isNotEmpty()) return
        AppContainer.getInstance().serviceClient.authenticate(
            authType, authToken, displayName, null, ProfileSyncCallback(onSuccess)
        )
    }

    companion object
}
