/*
 * Pairs one progression and one chord set by id and label.
 */
package app.onboarding

internal data class Recommendation(
    val progressionId: String,
    val progressionLabel: String,
    val progressionFamousIn: String,
    val chordSetId: String,
    val chordSetLabel: String,
)
