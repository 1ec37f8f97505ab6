package com.solnelin.pianocompanionengine.stage

import android.content.Context
import java.io.File

/** The limit on saved stage takes in the free version. */
object TakeLimits {
    /** Takes a free user may keep (the number the limit message names). */
    const val FREE_TAKES = 3

    /** Recorded takes saved in the takes directory. */
    fun count(context: Context): Int =
        File(context.filesDir, "stage-takes").listFiles { file -> file.name.startsWith("take-") && file.name.endsWith(".mid") }?.size ?: 0

    fun canSave(count: Int, pro: Boolean): Boolean = pro || count < FREE_TAKES
}
