/*
 * Maps a skill level and goal to a fixed Recommendation with no state, so equal inputs always give
 * equal results. recommend picks one of four level builders by skill level, and each builder picks
 * by goal; an unknown or null level gives the starter, and a null goal becomes "", which lands in
 * each builder's else branch.
 */
package onboarding

/**
 * Deterministic recommendation keyed by skill level and goal.
 */
object ProgressionRecommender {

    /**
     * Each recommendation pairs a progression with a chord set; the id fields are snake_case
     * identifiers and the rest are display text.
     */
    data class Recommendation(
        val progressionId: String,
        val progressionLabel: String,
        val progressionFamousIn: String,
        val chordSetId: String,
        val chordSetLabel: String,
    )

    /**
     * Examples: ("know_a_few", "exam") gives i_vi_ii_v_c; ("advanced", null) falls to
     * secondary_dominants_c; (null, "exam") gives the starter because the goal is ignored when the
     * level is unknown. Matching is exact and case-sensitive.
     */
    fun recommend(skillLevel: String?, goal: String?): Recommendation {
        return when (skillLevel) {
            "just_starting" -> beginnerRecommendation(goal ?: "")
            "know_a_few" -> knowFewRecommendation(goal ?: "")
            "comfortable_reading" -> intermediateRecommendation(goal ?: "")
            "advanced" -> advancedRecommendation(goal ?: "")
            else -> starterRecommendation
        }
    }

    // --- Recommendation builders ---

    private val starterRecommendation = Recommendation(
        progressionId = "i_v_vi_iv_c",
        progressionLabel = "I–V–vi–IV in C",
        progressionFamousIn = "Used in \"Let It Be\", \"Don't Stop Believin'\", and a hundred more.",
        chordSetId = "starter_triads",
        chordSetLabel = "C · G · Am · F",
    )

    /**
     * Only write_songs changes the result for beginners; every other goal returns the same starter
     * instance used for unknown levels.
     */
    private fun beginnerRecommendation(goal: String) = when (goal) {
        "write_songs" -> Recommendation(
            progressionId = "i_vi_iv_v_c",
            progressionLabel = "I–vi–IV–V (50s doo-wop) in C",
            progressionFamousIn = "The chord set behind a thousand love songs.",
            chordSetId = "starter_triads",
            chordSetLabel = "C · G · Am · F",
        )
        else -> starterRecommendation
    }

    /**
     * The else branch covers null, empty and unrecognized goals; it shares the sevenths chord set
     * with produce.
     */
    private fun knowFewRecommendation(goal: String) = when (goal) {
        "play_songs" -> Recommendation(
            progressionId = "blues_12bar_c",
            progressionLabel = "12-Bar Blues in C",
            progressionFamousIn = "The bedrock of blues, rock & roll, and early jazz.",
            chordSetId = "inversions",
            chordSetLabel = "C/E · C/G · F/A",
        )
        "exam" -> Recommendation(
            progressionId = "i_vi_ii_v_c",
            progressionLabel = "I–vi–ii–V in C",
            progressionFamousIn = "A classic cadence that turns up in every recital.",
            chordSetId = "inversions",
            chordSetLabel = "C/E · C/G · F/A",
        )
        "produce" -> Recommendation(
            progressionId = "i_vii_vi_am",
            progressionLabel = "i–VII–VI in A minor",
            progressionFamousIn = "The pop-punk + cinematic progression.",
            chordSetId = "sevenths",
            chordSetLabel = "Cmaj7 · Dm7 · G7",
        )
        else -> Recommendation(
            progressionId = "ii_v_i_c",
            progressionLabel = "ii–V–I in C",
            progressionFamousIn = "The most important progression in jazz.",
            chordSetId = "sevenths",
            chordSetLabel = "Cmaj7 · Dm7 · G7",
        )
    }

    /**
     * Here play_songs and produce share m7_voicings, while else uses diatonic_7ths, which no other
     * branch in this object uses.
     */
    private fun intermediateRecommendation(goal: String) = when (goal) {
        "play_songs" -> Recommendation(
            progressionId = "blues_12bar_3keys",
            progressionLabel = "12-Bar Blues in 3 keys",
            progressionFamousIn = "Build mobility around the most-played form.",
            chordSetId = "m7_voicings",
            chordSetLabel = "Cmaj7 · Cm7 · C7",
        )
        "exam" -> Recommendation(
            progressionId = "inversion_drill_prog",
            progressionLabel = "Inversion drill progression",
            progressionFamousIn = "Drill all 3 inversions back-to-back.",
            chordSetId = "inversions",
            chordSetLabel = "C/E · C/G · F/A",
        )
        "produce" -> Recommendation(
            progressionId = "modal_pop_am",
            progressionLabel = "Modal pop in A minor",
            progressionFamousIn = "The cinematic, moody progression style.",
            chordSetId = "m7_voicings",
            chordSetLabel = "Cmaj7 · Cm7 · C7",
        )
        else -> Recommendation(
            progressionId = "ii_v_i_3keys",
            progressionLabel = "ii–V–I in 3 keys",
            progressionFamousIn = "Practice the most important progression across the circle.",
            chordSetId = "diatonic_7ths",
            chordSetLabel = "Cmaj7 · Dm7 · Em7 · Fmaj7",
        )
    }

    /**
     * All three named goals share altered_dominants and only the fallback switches to
     * modal_interchange, so changing that set's label means editing three copies.
     */
    private fun advancedRecommendation(goal: String) = when (goal) {
        "play_songs" -> Recommendation(
            progressionId = "autumn_leaves_cycle",
            progressionLabel = "Autumn Leaves cycle",
            progressionFamousIn = "The classic jazz standard's chord motion.",
            chordSetId = "altered_dominants",
            chordSetLabel = "G7♭9 · G7♯11 · G7alt",
        )
        "exam" -> Recommendation(
            progressionId = "modal_interchange_c",
            progressionLabel = "Modal interchange in C",
            progressionFamousIn = "Borrow from parallel modes for harmonic variety.",
            chordSetId = "altered_dominants",
            chordSetLabel = "G7♭9 · G7♯11 · G7alt",
        )
        "produce" -> Recommendation(
            progressionId = "modal_jazz_ii_v_i_cycle",
            progressionLabel = "Modal jazz ii–V–I cycle",
            progressionFamousIn = "Modern voicings around the cycle.",
            chordSetId = "altered_dominants",
            chordSetLabel = "G7♭9 · G7♯11 · G7alt",
        )
        else -> Recommendation(
            progressionId = "secondary_dominants_c",
            progressionLabel = "Secondary dominants in C",
            progressionFamousIn = "Add color and motion to any progression.",
            chordSetId = "modal_interchange",
            chordSetLabel = "Cm7 · A♭maj7 · B♭7",
        )
    }
}
