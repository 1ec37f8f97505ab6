// Stand-in for the Remote Config Kotlin extension (com.google.firebase:firebase-config-ktx); see
// com.google.firebase.remoteconfig.FirebaseRemoteConfig.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
