package com.solnelin.pianocompanionengine.services

/**
 * Chord notation style (how chords are abbreviated, e.g. Cmaj7 vs C △7 vs CΔ).
 * Each style has a fixed int value.
 */
enum class NotationStyle(val value: Int) {
    Automatic(0),
    International(1),
    Jazz(2),
    French(3),
    Asian(4),
    Brazilian(5);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): NotationStyle =
            values().firstOrNull { it.value == value } ?: Automatic
    }
}
