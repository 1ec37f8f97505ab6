package app.stage

import app.result.Outcome
import com.solnelin.pianocompanionengine.practice.PracticeCatalogSong
import com.solnelin.pianocompanionengine.stage.StageLibraryActivity
import practice.PracticeTask2

class SongPickHandler(
    val activity: StageLibraryActivity,
    val song: PracticeCatalogSong,
    val flag: Boolean,
) : (Any) -> Unit {

    override fun invoke(input: Any) {
        // The outcome value is posted through mainHandler, so PracticeTask2 runs on that handler's
        // thread.
        activity.mainHandler.post(
            PracticeTask2(1, activity, (input as Outcome).value, song, flag))
    }
}
