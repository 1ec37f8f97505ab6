package app.stage

/**
 * A row of the stage library list: a section header (TextLabel), an item (ItemWrapper) or a status
 * line (StyledText).
 */
sealed class StageRow
