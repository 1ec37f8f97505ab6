package app.onboarding

/** Recommendations shared by the onboarding value screen. */
internal object ProgressionCatalog {

    /** Shown when the skill or goal has no entry of its own: the starter progression and triads. */
    val fallback = Recommendation(
        progressionId = "i_v_vi_iv_c",
        progressionLabel = "I–V–vi–IV in C",
        progressionFamousIn = "Used in \"Let It Be\", \"Don't Stop Believin'\", and a hundred more.",
        chordSetId = "starter_triads",
        chordSetLabel = "C · G · Am · F",
    )
}
