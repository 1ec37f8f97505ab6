package app.cancel

/**
 * State of the user's subscription as the settings screen shows it.
 */
enum class LoadState {
    RENEWING,
    TRIAL,
    CANCELLED,
}
