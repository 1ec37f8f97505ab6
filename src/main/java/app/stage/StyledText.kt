package app.stage

/**
 * A status row of the stage library: enabled shows only a spinner, selectable makes the text an
 * amber action, visible appends the retry label. All are off by default.
 */
class StyledText(
    val text: String,
    val enabled: Boolean = false,
    val selectable: Boolean = false,
    val visible: Boolean = false,
) : StageRow()
