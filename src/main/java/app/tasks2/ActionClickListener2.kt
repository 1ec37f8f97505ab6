package app.tasks2

import android.app.DatePickerDialog
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.stage.AppEntry
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.songbook.SongSheetDateListener
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorActivity
import com.solnelin.pianocompanionengine.stage.StageActivity
import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Shared click listener; [kind] selects the action and `first`–`fourth` hold its captured values.
 */
class ActionClickListener2(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        // kind 0 is a feature tile, 1 a buy button, 2 a date button, and any other value a share
        // row. The casts of first–fourth must match the kind, or the click throws
        // ClassCastException.
        when (kind) {
            // Feature tile: runs the given action, or launches the feature when there is none.
            0 -> {
                val action = first as (() -> Unit)?
                val homeScreen = second as HomeScreen
                val feature = third as Feature2
                val source = fourth as String
                // When action is non-null, invoke() returns Unit, so the elvis branch runs only
                // when action is null. The feature is never launched in addition to a given
                // action.
                action?.invoke()
                    ?: FeatureLauncher.launch(
                        homeScreen.activity as MainMenuActivity,
                        feature,
                        source,
                    )
            }
            // Kind 1 (another version's paywall buy button, constructed nowhere) was dropped.
            // Date button: opens a date picker set to the current UTC date.
            2 -> {
                val activity = first as SongSheetEditorActivity
                val dateMs = second as Ref.LongRef
                val button = third as Button
                val format = fourth as DateFormat
                val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // The calendar is in UTC, so the year, month and day shown come from the UTC date
                // of the stored millis. Near midnight this can differ from the local date.
                // Calendar.MONTH is zero-based, as DatePickerDialog expects.
                cal.timeInMillis = dateMs.element
                // The date listener gets the same Calendar and LongRef, so a picked date can be
                // written back through the shared ref.
                DatePickerDialog(
                    activity,
                    SongSheetDateListener(cal, dateMs, button, format),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH),
                )
                    .show()
            }
            // Share target row: closes the dialog and shares the file with the chosen app.
            else -> {
                // The element is read at click time, so a dialog stored after this listener was
                // built is still dismissed. A null element skips the dismiss.
                val dialog = first as Ref.ObjectRef<*>
                val activity = second as StageActivity
                val file = third as File
                val app = fourth as AppEntry
                (dialog.element as AlertDialog?)?.dismiss()
                activity.shareVideo(file, app.pkg, app.id)
            }
        }
    }
}
