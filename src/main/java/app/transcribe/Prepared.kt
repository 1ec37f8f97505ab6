package app.transcribe

import android.net.Uri
import java.io.File

/** A chosen file resolved to something we can read, with an optional temporary copy */
data class Prepared(val uri: Uri, val name: String, val type: String, val temp: File?)
