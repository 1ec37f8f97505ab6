package com.solnelin.pianocompanionengine

/**
 * A Pro feature that a paywall is opened for: its feature number (as AppSettings.isFeatureEnabled
 * counts them) and the key the paywall reports and orders its pages by.
 */
enum class SubscriptionFeature(val featureType: Int, val key: String) {
    LIBRARY(4, "library"),
}
