// Stand-in for the Firebase Kotlin entry point (com.google.firebase:firebase-common-ktx), which
// this build does not include; extensions such as Firebase.remoteConfig hang off it.
package com.google.firebase.ktx

object Firebase
