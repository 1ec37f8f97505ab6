/*
 * Pairs a progression key with the ordered chord symbols it plays.
 */
package app.onboarding

data class Progression(val key: String, val chords: List<String>)
