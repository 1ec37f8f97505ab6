package app.tasks

/** The tooltip bubble's look: blue or black background, pointers and close button. */
enum class TooltipStyle {
    BLUE,
    BLACK,
}
