package app.tasks2

import android.view.View

internal class CallbackClickListener(val kind: Int, val callback: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every kind runs the callback (kind 2, the song sheet's add button, as AddHolder does).
        when (kind) { 0 -> callback(); 1 -> callback(); 2 -> callback(); else -> callback() }
    }
}
