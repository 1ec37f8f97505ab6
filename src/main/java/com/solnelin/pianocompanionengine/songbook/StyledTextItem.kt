package com.solnelin.pianocompanionengine.songbook

/**
 * A positioned run of [text] drawn with [style].
 */
class StyledTextItem(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    text: String,
    style: SongSheetTextStyle
) : SheetItem(left, top, width, height) {
    val text: String
    val style: SongSheetTextStyle

    /**
     * Both values are fixed once built; the box is held by SheetItem.
     */
    init {
        this.text = text
        this.style = style
    }
}
