package com.solnelin.pianocompanionengine

import java.net.URLEncoder

/**
 * Store links for the apps shown in the "my apps" list, tagged with a referrer query.
 */
object MoreAppsLinks {

    private val apps: List<AppInfo> = listOf(
        AppInfo(
            id = "chordiq",
            displayName = "ChordIQ",
            taglineRes = "oa_tagline_chordiq",
            iconRes = "oa_icon_chordiq",
            playPackage = "com.taldavia.chordiq.android"
        ),
        AppInfo(
            id = "mathit",
            displayName = "MathIt",
            taglineRes = "oa_tagline_mathit",
            iconRes = "oa_icon_mathit",
            playPackage = "com.mathit.app.android"
        ),
        AppInfo(
            id = "kidteller",
            displayName = "KidTeller",
            taglineRes = "oa_tagline_kidteller",
            iconRes = "oa_icon_kidteller",
            playPackage = "com.kidteller.app.android"
        )
    )

    /**
     * Returns the same list instance on every call.
     */
    fun getApps(): List<AppInfo> = apps

    fun marketUrl(app: AppInfo): String =
        "market://details?id=${app.playPackage}&referrer=${referrerQuery()}"

    fun webUrl(app: AppInfo): String =
        "https://play.google.com/store/apps/details?id=${app.playPackage}&referrer=${referrerQuery()}"

    /**
     * The referrer is itself a query string, so it is percent-encoded. Otherwise its & and = would
     * be read as extra parameters of the outer link. It is rebuilt on each call.
     */
    private fun referrerQuery(): String =
        URLEncoder.encode(
            "utm_source=pianocompanion&utm_medium=my_apps&utm_campaign=pianocompanion-my-apps",
            "UTF-8"
        )
}
