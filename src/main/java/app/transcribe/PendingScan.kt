package app.transcribe

import android.net.Uri
import com.solnelin.pianocompanionengine.transcribe.SourceKind

/** What the user asked to transcribe: a link, one picked file, or scanned pages. */
sealed class PendingScan(val source: SourceKind)

class UrlSource(val url: String, type: SourceKind) : PendingScan(type)

class UriSource(val uri: Uri) : PendingScan(SourceKind.FILE)

/** [count] is the page total: a PDF counts its pages, any other file one. */
class ScanSource(val pages: List<Uri>, val count: Int) : PendingScan(SourceKind.SCAN)
