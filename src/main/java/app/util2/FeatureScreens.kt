package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.ActivityScreenNames
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.stage.StageActivity
import java.io.File

/**
 * Opens the app's own screens and links (AppFeatureHelper's project part): the purchase screen for
 * a locked feature, a web link, and the stage for a recorded take.
 */
object FeatureScreens {
    @JvmStatic
    public fun createStageIntent(context: BaseActivity, file: File, source: String): Intent {
        return Intent(context, StageActivity::class.java)
            .putExtra("source", source)
            .putExtra("take_path", file.absolutePath)
    }

    @JvmStatic
    public fun openUrl(context: Activity, url: String) {
        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))

        try {
            UiHelper.startActivityWithTransition(context, intent, context)
        } catch (ex: ActivityNotFoundException) {
            // Retry with an explicit HTML type and the browsable category before giving up
            // with a long toast.
            try {
                val intentInner = Intent("android.intent.action.VIEW")
                intentInner.setDataAndType(Uri.parse(url), "text/html")
                intentInner.addCategory("android.intent.category.BROWSABLE")
                UiHelper.startActivityWithTransition(context, intentInner, context)
            } catch (innerEx: ActivityNotFoundException) {
                Toast.makeText(context, R.string.browsable_activity_not_found, Toast.LENGTH_LONG).show()
            }
        }
    }

    @JvmStatic
    public fun openPurchase(featureType: Int, context: Activity, featureKey: String, from: String) {
        // Feature types other than 1, 2, 3 and 5 leave the SKU extra null.
        var defaultSku: String? = null
        if (featureType == 2) {
            defaultSku = "com.taldavia.pianocompanion.scalespro"
        } else if (featureType == 1) {
            defaultSku = "com.taldavia.pianocompanion.chordspro"
        } else if (featureType == 3) {
            defaultSku = "com.taldavia.pianocompanion.progressionspro"
        } else if (featureType == 5) {
            defaultSku = "com.taldavia.pianocompanion.chordsscalespro"
        }

        val intent = Intent(context as android.content.Context, PurchaseActivity2::class.java)
        intent.putExtra("defaultSku", defaultSku)
        intent.putExtra("from", from)
        intent.putExtra("feature_key", featureKey)
        // The purchase screen is started for a result with request code 500.
        UiHelper.startActivityForResultWithTransition(context, intent, 500)
    }

    @JvmStatic
    @JvmOverloads
    fun openPurchaseFromActivity(featureType: Int, activity: Activity, featureKey: String = ActivityScreenNames.screenNameOf(activity)) {
        val from = activity.javaClass.name
        openPurchase(featureType, activity, featureKey, from)
    }
}
