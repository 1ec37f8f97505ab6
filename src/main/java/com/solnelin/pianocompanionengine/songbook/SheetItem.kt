package com.solnelin.pianocompanionengine.songbook

/**
 * One drawn item of a laid-out song sheet: its box at x/y (top) with its width and height.
 */
sealed class SheetItem(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
) {
    val top: Float get() = y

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
    ) : SheetItem(left, top, right - left, bottom - top)

    class TextOp(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        val text: String,
        val style: SongSheetTextStyle
    ) : SheetItem(left, top, right - left, bottom - top)
}
