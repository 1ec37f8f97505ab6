/*
 * Runs one of four deferred transcription actions as a no-argument function, with kind deciding
 * how the captured i, p and e are cast: a cache and key, a repository and file URI, a repository
 * and URL, or a URI list and repository. File uploads read the name, type and size from the
 * content resolver. They may replace a video or large audio file with an audio-only copy in the
 * cache directory, send one multipart request, and delete any temporary file. URL jobs post a JSON
 * body and parse the response into a job. Page scans stage copies under a pending directory,
 * upload, then move the copies to a directory named by the returned id, or delete them if the
 * upload throws.
 */
package androidx.compose.ui.platform

import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import app.core.AudioMuxing
import app.core.parseJob
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Lambda
import app.ui.view.KeyValueCache
import app.transcribe.AnalyticsTracker
import app.transcribe.HttpException
import app.transcribe.Prepared
import app.transcribe.TranscribeRepository

/**
 * kind picks the branch: 0 removes a cache key, 1 uploads one file, 2 starts a URL job, and any
 * other value uploads scanned pages. In that last branch i is the URI list and p the client, the
 * reverse of branches 1 and 2.
 */
class TranscribeSubmitTask(
    @JvmField val kind: Int,
    @JvmField val i: Any?, // First captured value
    @JvmField val p: Any?, // Second captured value
    @JvmField val e: Boolean // Captured flag
) : Lambda<Any?>(0), Function0<Any?> {

    // Upload of a single audio or video file
    constructor(client: TranscribeRepository, uri: Uri, flag: Boolean) : this(1, client, uri, flag)
    // Start of a job from a URL
    constructor(url: String, preview: Boolean, client: TranscribeRepository) : this(2, client, url, preview)

    /**
     * Each branch casts i and p to the types that branch expects, so a kind paired with mismatched
     * values fails with ClassCastException before any work is done.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> { // Remove the key when flagged
                val c = i as KeyValueCache
                val k = p as String
                // With e false nothing is removed, but the call still returns Unit.
                if (e) {
                    c.store.remove(k)
                }
                return Unit
            }
            1 -> { // Upload a single audio or video file
                val c = i as TranscribeRepository
                val context = c.appContext
                val uri = p as Uri
                val boolFlag = e
                val track = AnalyticsTracker.instance
                // A missing MIME type falls back to a generic binary type, which matches neither
                // the video nor the audio check below, so such files are uploaded unchanged.
                val resolverType = context.contentResolver.getType(uri) ?: "application/octet-stream"

                var displayName: String? = null
                // Query failures are swallowed so a provider without display-name support still
                // gets a fallback name.
                try {
                    context.contentResolver.query(
                        uri,
                        arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) displayName = cursor.getString(0)
                    }
                } catch (_: Throwable) {
                    // Fall through
                }

                // Blank names count as missing; the chain is display name, then last path segment,
                // then the literal file.
                val name = displayName?.takeIf { it.isNotBlank() } ?: uri.lastPathSegment ?: "file"

                var size: Long? = null
                try {
                    context.contentResolver.query(
                        uri,
                        arrayOf(OpenableColumns.SIZE), null, null, null
                    )?.use { cursor ->
                        if (cursor.moveToFirst() && !cursor.isNull(0)) size = cursor.getLong(0)
                    }
                } catch (_: Throwable) {
                    // Fall through
                }

                // Size comes from the SIZE column, then the asset descriptor length, else -1; an
                // unknown size makes the over-50 MB test false, so such audio is sent as is.
                val sizeBytes = size ?: run {
                    try {
                        context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
                    } catch (_: Throwable) {
                        -1L
                    }
                }

                // Videos and audio files over 50 MB are uploaded as their extracted audio track
                val toPrepared_prepared = run {
                    val mime = resolverType
                    val isVideo = mime.lowercase().startsWith("video/")
                    // The threshold is 52,428,800 bytes: a 60 MB audio file (62,914,560 bytes) is
                    // extracted, while one of exactly 50 MB is not.
                    val isBigAudio = mime.lowercase().startsWith("audio/") && sizeBytes > 50 * 1024 * 1024

                    if (!isVideo && !isBigAudio) {
                        return@run Prepared(uri, name, resolverType, null)
                    }

                    val start = System.currentTimeMillis()
                    val outDir = File(context.cacheDir, "transcribe-upload").apply { mkdirs() }
                    var out: File? = null
                    val extractor = MediaExtractor()
                    try {
                        extractor.setDataSource(context, uri, null)
                        // Picks the first track by index whose MIME type starts with audio/.
                        val ASscreditationTrack = (0 until extractor.trackCount).firstOrNull { i ->
                            extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                        }
                        if (ASscreditationTrack == null) {
                            track("transcribe_audio_extract_failed", mapOf("reason" to "no_audio_track", "mime" to resolverType))
                            Prepared(uri, name, resolverType, null)
                        } else {
                            val format = extractor.getTrackFormat(ASscreditationTrack)
                            val codec = format.getString(MediaFormat.KEY_MIME)
                            val pair = AudioMuxing.getContainerFormat(codec)
                            // A null pair means the codec has no supported container, so the
                            // original file is uploaded instead.
                            if (pair == null) {
                                track("transcribe_audio_extract_failed", mapOf("reason" to "codec", "codec" to codec, "mime" to resolverType))
                                Prepared(uri, name, resolverType, null)
                            } else {
                                // A random UUID file name keeps concurrent extractions from
                                // colliding in the shared directory.
                                val candidate = File(outDir, "${java.util.UUID.randomUUID()}.${pair.ext}")
                                out = candidate
                                AudioMuxing.extractTrack(extractor, ASscreditationTrack, format, candidate, pair.muxerFormat)
                                val outBytes = candidate.length()
                                // Throwing here sends a zero-length result into the catch, which
                                // deletes the file and falls back to the original URI.
                                if (outBytes <= 0) throw IllegalStateException("empty output")
                                val mb = 1024.0 * 1024.0
                                track("transcribe_audio_extracted", mapOf(
                                    "mime" to resolverType,
                                    "codec" to codec,
                                    "from_mb" to sizeBytes / mb,
                                    "to_mb" to outBytes / mb,
                                    "ms" to (System.currentTimeMillis() - start),
                                ))
                                val prettyName = run {
                                    // With no dot the whole name is kept; talk.mp4 becomes talk
                                    // plus the container extension, while .mp4 leaves an empty
                                    // base that becomes audio.
                                    val base = name.substringBeforeLast('.', name)
                                    val root = base.ifBlank { "audio" }
                                    "$root.${pair.ext}"
                                }
                                // The temp file is passed as the fourth argument so the finally
                                // after the upload can delete it.
                                Prepared(Uri.fromFile(candidate), prettyName, pair.mime, out)
                            }
                        }
                    } catch (t: Throwable) {
                        Log.w("TranscribeAudio", "extract failed: ${t.message}")
                        // out is set only once a candidate path exists, so a failure before that
                        // point has nothing to delete.
                        out?.delete()
                        // The class name and message are capped at 120 characters before being
                        // sent as the analytics reason.
                        val shortmime = "${t.javaClass.simpleName}: ${t.message.orEmpty()}".take(120)
                        track("transcribe_audio_extract_failed", mapOf("reason" to shortmime, "mime" to resolverType))
                        Prepared(uri, name, resolverType, null)
                    } finally {
                        // Release is wrapped so an error in it cannot replace the prepared value
                        // or an exception already propagating.
                        runCatching { extractor.release() }
                    }
                }

                try {
                    return c.uploadMultipart(c.buildQueryParams(boolFlag), listOf(toPrepared_prepared))
                } finally {
                    // Runs whether the upload returns or throws; temp is null when the original
                    // URI was used, so nothing is deleted.
                    toPrepared_prepared.temp?.delete()
                }
            }
            2 -> { // Start a job from a URL
                val c = i as TranscribeRepository
                val url = p as String
                val preview = e
                // The mode is preview or full, and only preview requests carry the device
                // identifier.
                val mode = if (preview) "preview" else "full"
                val body = mutableMapOf("url" to url, "mode" to mode, "platform" to "android")

                if (preview) {
                    // A null secure ID is sent as unknown rather than left out.
                    val deviceId = Settings.Secure.getString(c.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
                    body["device"] = deviceId
                }

                val response = c.postJson(body, "/api/v1/transcribe")
                return parseJob(response)
            }
            else -> { // Upload of scanned pages
                @Suppress("UNCHECKED_CAST")
                var list: List<Uri> = i as List<Uri>
                val c = p as TranscribeRepository
                val context = c.appContext
                // With e set, only the first URI is kept, so a three-page selection uploads one
                // page.
                if (e) list = list.take(1)

                // The accepted range is 1 to 50 pages after truncation; an empty list fails with
                // the same 400 as an oversized one.
                if (list.isEmpty() || list.size > 50) {
                    throw HttpException(400, "too_many_pages")
                }

                // Pages are staged under a random pending id because the real job id is known only
                // after the upload returns.
                val transientId = "pending-${UUID.randomUUID()}"

                val pagesDir = File(context.filesDir, "transcribe/$transientId/pages")
                pagesDir.mkdirs()
                // Keep a local copy of each page as a PDF or JPEG file.
                val copiedPages = ArrayList<File>()
                list.forEachIndexed { i, uri ->
                    val isPdf = context.contentResolver.getType(uri) == "application/pdf"
                    // Files are numbered from 1 with two digits, so index 0 of a JPEG becomes
                    // 01.jpg and names sort in page order up to 99.
                    val file = File(pagesDir, "%02d.%s".format(i + 1, if (isPdf) "pdf" else "jpg"))
                    val copied = try {
                        context.contentResolver.openInputStream(uri)?.use { input ->
                            file.outputStream().use { out -> input.copyTo(out) }
                        }
                        // An unreadable URI or a zero-byte copy yields null and is not added, but
                        // the numbering still advances.
                        file.takeIf { it.length() > 0 }
                    } catch (_: Exception) {
                        null
                    }
                    if (copied != null) copiedPages.add(copied)
                }

                // Tag the upload as a scan.
                val scanParams = c.buildQueryParams(e).let { base ->
                    if (base.isEmpty()) mapOf("kind" to "scan")
                    else LinkedHashMap(base).apply { put("kind", "scan") }
                }
                val handle = try { c.uploadMultipart(scanParams, list.map { uri ->
                    val name = try {
                        // Lookup failures fall back to the last path segment, then to the literal
                        // audio.
                        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                            ?.use { cur -> if (cur.moveToFirst()) cur.getString(0) else null }
                    } catch (_: Exception) { null } ?: uri.lastPathSegment ?: "audio"
                    Prepared(uri, name, context.contentResolver.getType(uri) ?: "application/octet-stream", null)
                }) } catch (t: Throwable) {
                    // A failed upload leaves no pending pages behind.
                    File(context.filesDir, "transcribe/$transientId").deleteRecursively()
                    throw t
                }

                // Move the local pages to the directory of the created job.
                val real = handle.id
                val fromDir = File(context.filesDir, "transcribe/$transientId/pages")
                if (fromDir.exists()) {
                    // The job folder is created first so the rename has an existing parent
                    // directory.
                    val toDir = File(context.filesDir, "transcribe/$real/pages").apply { parentFile?.mkdirs() }
                    // If the rename fails, the fallback copy overwrites existing files and skips
                    // any it cannot copy, then removes the source.
                    if (!fromDir.renameTo(toDir)) {
                        fromDir.copyRecursively(toDir, overwrite = true, onError = { _, _ -> OnErrorAction.SKIP })
                        fromDir.deleteRecursively()
                    }
                    // Removes the pending folder; File.delete returns false and leaves it in place
                    // if it is not empty.
                    File(context.filesDir, "transcribe/$transientId").delete()
                }
                return handle
            }
        }
    }
}
