package app.stage

/**
 * A text row; centring, bold and muting are all off by default.
 */
class StyledText(
    val text: String,
    val isCenter: Boolean = false,
    val isBold: Boolean = false,
    val isMuted: Boolean = false,
) : Row()
