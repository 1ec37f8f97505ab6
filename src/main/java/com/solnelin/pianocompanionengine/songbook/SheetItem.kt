package com.solnelin.pianocompanionengine.songbook

/**
 * An item placed on a rendered sheet line, with its bounding box.
 */
sealed class SheetItem(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    /**
     * startOffset and endOffset are private and are not read inside this class.
     */
    class ChordOp(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        val text: String,
        private val startOffset: Int,
        private val endOffset: Int,
        val segment: ChordSegment,
        val isHighlighted: Boolean
    ) : SheetItem(left, top, right, bottom)

    class TextOp(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        val text: String,
        val style: SongSheetTextStyle
    ) : SheetItem(left, top, right, bottom)
}
