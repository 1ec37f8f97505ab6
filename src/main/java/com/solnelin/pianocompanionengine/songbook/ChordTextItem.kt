package com.solnelin.pianocompanionengine.songbook

/**
 * A chord slot: [lift] is its height (the chord band, plus a diagram's height in diagram mode),
 * and [scaleToWidth] draws it as a keyboard diagram scaled to the slot's width.
 */
class ChordTextItem(
    x: Float,
    y: Float,
    width: Float,
    lift: Float,
    val text: String,
    val segment: ChordSegment,
    val scaleToWidth: Boolean
) : SheetItem(x, y, width, lift)
