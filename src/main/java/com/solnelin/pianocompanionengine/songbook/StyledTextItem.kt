/*
 * A positioned text block on the sheet, holding its text and the SongSheetTextStyle to draw it
 * with.
 */
package com.solnelin.pianocompanionengine.songbook

class StyledTextItem(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    val text: String,
    val style: SongSheetTextStyle
) : SheetItem(x, y, width, height)
