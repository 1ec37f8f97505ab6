/*
 * Holds event-name strings as compile-time constants, grouped by area in comments. Older names use
 * lower snake_case, while the Onboarding, Retention and experiment names use dot-separated
 * PascalCase segments such as Onboarding.Screen.Shown. Because const val values are inlined where
 * they are used, a string changed here reaches other code only once that code is rebuilt.
 */
package com.taldavia.nexus

/**
 * A singleton with no state or behavior: every member is a String constant, and no two constants
 * share the same value.
 */
object NexusEvents {
    // Standard e-commerce events
    const val PURCHASE = "purchase"
    const val SUBSCRIPTION_REGISTERED = "subscription_registered"
    const val ADD_TO_CART = "add_to_cart"
    const val ADD_TO_WISHLIST = "add_to_wishlist"

    // Lifecycle events
    const val INSTALL = "install"

    // Navigation events
    const val PAGE_VISIT = "page_visit"
    const val VIEW_CONTENT = "view_content"
    const val SEARCH = "search"

    // Conversion events
    const val LEAD = "lead"
    const val SIGN_UP = "sign_up"

    // Game events
    const val GAME_ENDED = "game_ended"

    // Onboarding events
    const val ONBOARDING_STARTED = "onboarding_started"
    const val ONBOARDING_FINISHED = "onboarding_finished"

    // Onboarding v2 events
    const val ONBOARDING_V2_STARTED = "Onboarding.Started"
    /**
     * Every value from here to the end of this block begins with Onboarding. and continues in
     * dot-separated PascalCase segments.
     */
    const val ONBOARDING_V2_SCREEN_SHOWN = "Onboarding.Screen.Shown"
    const val ONBOARDING_V2_SCREEN_ANSWERED = "Onboarding.Screen.Answered"
    const val ONBOARDING_V2_SCREEN_SKIPPED = "Onboarding.Screen.Skipped"
    const val ONBOARDING_V2_SCREEN_BACK = "Onboarding.Screen.BackNavigated"
    const val ONBOARDING_V2_COMPLETED = "Onboarding.Completed"
    const val ONBOARDING_V2_ABANDONED = "Onboarding.Abandoned"
    const val ONBOARDING_V2_SKIPPED = "Onboarding.Skipped"
    const val ONBOARDING_V2_PAYWALL_SHOWN = "Onboarding.Paywall.Shown"
    const val ONBOARDING_V2_PAYWALL_DISMISSED = "Onboarding.Paywall.Dismissed"
    const val ONBOARDING_V2_DEMO_STARTED = "Onboarding.Demo.Started"
    const val ONBOARDING_V2_DEMO_KEY_TAPPED = "Onboarding.Demo.KeyTapped"
    /**
     * The constant name shortens the value: the string says ChordIdentified, not ChordId.
     */
    const val ONBOARDING_V2_DEMO_CHORD_ID = "Onboarding.Demo.ChordIdentified"
    const val ONBOARDING_V2_DEMO_TRIED_AGAIN = "Onboarding.Demo.TriedAgain"
    const val ONBOARDING_V2_NOTATION_CHOSEN = "Onboarding.Notation.Chosen"
    const val ONBOARDING_V2_NOTATION_AUTO = "Onboarding.Notation.AutoSelected"
    const val ONBOARDING_V2_PERSONALIZATION = "Onboarding.Personalization.Resolved"
    const val ONBOARDING_V2_NOTIF_PRIMED = "Onboarding.Notifications.Primed"
    const val ONBOARDING_V2_NOTIF_RESULT = "Onboarding.Notifications.Result"
    const val ONBOARDING_V2_VALUE_CARD_TAPPED = "Onboarding.ValuePack.CardTapped"
    const val ONBOARDING_V2_TINDER_SWIPED = "Onboarding.TinderCard.Swiped"
    const val ONBOARDING_V2_TINDER_TALLY = "Onboarding.TinderCard.Tally"
    const val ONBOARDING_V2_RATING_PROMPTED = "Onboarding.RatingPrompted"
    const val ONBOARDING_V2_ERROR = "Onboarding.Error"
    /**
     * The name and value differ here: PLAYER_UNAVAILABLE holds the string
     * Onboarding.Demo.PianoServiceUnavailable.
     */
    const val ONBOARDING_V2_PLAYER_UNAVAILABLE = "Onboarding.Demo.PianoServiceUnavailable"

    // Retention loop + onboarding attribution v2.
    const val RETENTION_COTD_OPENED = "Retention.ChordOfTheDay.Opened"
    /**
     * Each value in this group from here to the next onboarding entry begins with the Retention.
     * prefix.
     */
    const val RETENTION_REMINDER_SCHEDULED = "Retention.Reminder.Scheduled"
    const val RETENTION_REMINDER_REARMED = "Retention.Reminder.Rearmed"
    const val RETENTION_REMINDER_SUPPRESSED = "Retention.Reminder.Suppressed"
    const val RETENTION_REMINDER_SHOWN = "Retention.Reminder.Shown"
    const val RETENTION_REMINDER_TAPPED = "Retention.Reminder.Tapped"
    /**
     * Though listed under the retention heading, this value and the next two keep the Onboarding.
     * prefix.
     */
    const val ONBOARDING_V2_VALUE_SHARED = "Onboarding.ValuePack.Shared"
    const val ONBOARDING_V2_ATTRIBUTION = "Onboarding.Attribution"
    const val ONBOARDING_V2_ABORTED = "Onboarding.Aborted"

    // Experiment assignment events.
    const val ONBOARDING_CONTENT_ASSIGNED = "Onboarding.ContentExperiment.Assigned"
    /**
     * Differs from the line above only in its middle segment, Experiment versus ContentExperiment.
     */
    const val ONBOARDING_EXPERIMENT_ASSIGNED = "Onboarding.Experiment.Assigned"
}
