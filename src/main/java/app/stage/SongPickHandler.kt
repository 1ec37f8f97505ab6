package app.stage

import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity

class SongPickHandler(
    val activity: StageLibraryActivity,
    val song: PracticeCatalogSong,
    val flag: Boolean,
) : (Result<java.io.File>) -> Unit {

    override fun invoke(input: Result<java.io.File>) {
        // The outcome value is posted through mainHandler, so it is handled on that handler's
        // thread. Selection is cleared and the list redrawn before the outcome is handled, on
        // success and on failure alike.
        activity.mainHandler.post {
            activity.selectedPath = null
            activity.adapter.notifyDataSetChanged()
            if (input.isSuccess) {
                activity.finishWithSelection("file", input.getOrThrow().absolutePath, song.title, flag)
            }
            if (input.isFailure) activity.showLoadFailed()
        }
    }
}
