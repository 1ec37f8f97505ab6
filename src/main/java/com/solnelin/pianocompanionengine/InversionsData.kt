/*
 * Immutable value pairing a chord with its inversion label and rendered piano image.
 */
package com.solnelin.pianocompanionengine

import android.graphics.drawable.BitmapDrawable
import com.solnelin.pianocompanionengine.services.Chord

data class InversionsData(val chord: Chord, val inversionText: String, val pianoDrawable: BitmapDrawable)
