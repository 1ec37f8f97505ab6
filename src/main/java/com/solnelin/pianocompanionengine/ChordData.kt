/*
 * Bundles a chord with its display name, border color and rendered piano bitmap.
 */
package com.solnelin.pianocompanionengine

import android.graphics.drawable.BitmapDrawable
import com.solnelin.pianocompanionengine.services.Chord

data class ChordData(val chord: Chord, val chordName : String, val borderColor: Int, val pianoDrawable: BitmapDrawable) {

}
