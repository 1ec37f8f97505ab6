package about

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import app.tasks.ClickHandler
import app.tasks2.ViewFactory
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.SupportLinkAction

/**
 * The About tab of the settings screen, also shown by AboutActivity: the app's name and version,
 * rows that rate the app and open the maker's web page (SupportLinkAction), and a row that opens
 * the maker's X account (app.tasks.ClickHandler kind 4).
 */
class AboutSection(val activity: Activity) {

    /** Fills [column] with the about rows, replacing what it held. */
    fun populate(column: LinearLayout) {
        column.removeAllViews()
        val pad = ViewFactory.dpToPx(activity, 16f)
        column.addView(ViewFactory.createTextView(activity, 20f, R.color.pc_ink, bold = true).apply {
            text = activity.applicationInfo.loadLabel(activity.packageManager)
            setPadding(pad, pad, pad, 0)
        })
        val version = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        if (version != null) {
            column.addView(ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft).apply {
                text = activity.getString(R.string.about_version, version)
                setPadding(pad, 0, pad, pad)
            })
        }
        // Rate the app (SupportLinkAction kind 0) and the maker's web page (any other kind).
        column.addView(ViewFactory.createTextView(activity, 16f, R.color.pc_ink).apply {
            setText(R.string.about_rate_app)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { SupportLinkAction(0, this@AboutSection).invoke() }
        })
        column.addView(ViewFactory.createTextView(activity, 16f, R.color.pc_ink).apply {
            setText(R.string.about_website)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { SupportLinkAction(1, this@AboutSection).invoke() }
        })
        column.addView(ViewFactory.createTextView(activity, 16f, R.color.pc_ink).apply {
            setText(R.string.about_follow_x)
            setPadding(pad, pad, pad, pad)
            setOnClickListener(ClickHandler(this@AboutSection, 4))
        })
    }

    /** The activity the section is shown in (SupportLinkAction's name for [activity]). */
    val hostActivity: Activity get() = activity

    /** AboutActivity's name for [populate]. */
    fun attach(column: LinearLayout) = populate(column)

    /** Opens [uri] in an app that can show it; false when there is none. */
    fun openUri(uri: Uri): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
