package com.solnelin.pianocompanionengine.practice

import android.content.Context
import java.util.Locale

/**
 * Builds the [PracticeApiClient] from a single place, with the default server,
 * the app version and the current language.
 */
object PracticeApiFactory {
    private const val DEFAULT_BASE_URL = "https://www.practice-server.example"

    /**
     * The context is unused; every call returns the same server.
     */
    fun baseUrl(context: Context): String = com.solnelin.pianocompanionengine.BackendUrl.of(DEFAULT_BASE_URL)

    fun languageTag(context: Context): String? {
        @Suppress("DEPRECATION")
        val locale = context.resources.configuration.locale ?: Locale.getDefault()
        return PracticeApiClient.languageTagOf(locale)
    }

    /** Creates a client for the default server and the current locale. */
    fun createClient(context: Context): PracticeApiClient {
        return PracticeApiClient(
            context = context,
            baseUrl = baseUrl(context),
            appVersion = "8.17.1108",
            language = languageTag(context)
        )
    }
}
