package app.tasks2

import android.view.View
import com.solnelin.pianocompanionengine.songbook.SongSheetEditorAdapter

internal class CallbackClickListener(val kind: Int, val callback: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        // Kind 2 hands both callback and view to AddHolder.invokeClick; any other kind calls the
        // callback directly.
        when (kind) { 0 -> callback(); 1 -> callback(); 2 -> SongSheetEditorAdapter.AddHolder.invokeClick(callback, view); else -> callback() }
    }
}
