/*
 * Builds a d_2 from an AppFeatureHelper and an a_2 holding the configuration's font weight
 * adjustment, read only on API 31 and later and otherwise 0.
 */
package app.core

import android.content.Context
import android.os.Build
import app.util2.AppFeatureHelper
import c1.a_2
import c1.d_2

object FontConfigFactory {
    fun createFontConfig(context: Context): d_2 {
        val loader = AppFeatureHelper(3)
        context.applicationContext
        // Font weight adjustment is only available from API 31.
        val weightAdjustment =
            if (Build.VERSION.SDK_INT >= 31) context.resources.configuration.fontWeightAdjustment else 0
        return d_2(loader, a_2(weightAdjustment))
    }
}
