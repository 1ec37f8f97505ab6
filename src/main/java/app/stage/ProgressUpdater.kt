package app.stage

import android.widget.ProgressBar
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.stage.StageActivity

// Shows the video export's progress (0..1) as a percentage in the label and the bar.
class ProgressUpdater(val label: TextView, val activity: StageActivity, val progress: Float, val bar: ProgressBar) : Runnable {
    override fun run() {
        // toInt truncates toward zero, so 0.999 shows 99; 100 appears only once progress reaches
        // 1.
        val percent = (progress * 100).toInt()
        label.text = activity.getString(R.string.stage_making_video, percent)
        bar.progress = percent
    }
}
