/*
 * Holds one screen's title and description resource ids, its image, and optional spinner details.
 */
package com.solnelin.pianocompanionengine

import android.graphics.drawable.BitmapDrawable

data class ScreenItem(
    val titleId: Int,
    val descriptionId: Int,
    val screenImg: BitmapDrawable,
    val spinnerDetails: SpinnerDetails?
)
