package app.cancel

/**
 * Why the user cancels, as the cancel flow asks it: [id] is the analytics value, and [asksText]
 * marks the reasons that open a text box for details.
 */
enum class CancelReason(val id: String, val asksText: Boolean) {
    TOO_EXPENSIVE("too_expensive", false),
    NOT_USING("not_using", false),
    MISSING_FEATURE("missing_feature", true),
    NOT_WORKING("not_working", true),
    JUST_TRYING("just_trying", false),
    OTHER("other", true),
}
