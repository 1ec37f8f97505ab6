package com.solnelin.pianocompanionengine.songbook

import android.graphics.RectF

/** A chord label for [segment] with its [rect] and [text]. */
class ChordLabel(
    val segment: ChordSegment,
    val rect: RectF,
    val text: String,
)
