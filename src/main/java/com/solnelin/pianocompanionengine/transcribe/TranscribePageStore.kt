/*
 * Keeps the page files of a transcription job in the folder transcribe/<jobId>/pages under the
 * app's files directory. importPages copies picked content URIs into numbered files. listPageFiles
 * reads back the non-empty ones in name order. movePages carries the whole folder over to another
 * job id.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object TranscribePageStore {

    private fun jobPagesDir(context: Context, jobId: String): File =
        File(context.filesDir, "transcribe/$jobId/pages")

    fun listPageFiles(context: Context, jobId: String): List<File> {
        return jobPagesDir(context, jobId).listFiles()
            ?.filter { it.length() > 0 }
            ?.sortedBy { it.name }
            ?: emptyList()
    }

    fun movePages(context: Context, fromId: String, toId: String) {
        val from = jobPagesDir(context, fromId)
        if (!from.exists()) return
        val to = jobPagesDir(context, toId)
        to.parentFile?.mkdirs()
        // renameTo can fail, so the pages are then copied over, replacing same-named files, and
        // the source folder is deleted.
        if (!from.renameTo(to)) {
            from.copyRecursively(to, overwrite = true)
            from.deleteRecursively()
        }
        // Removes the old job folder; File.delete only succeeds on a directory that is already
        // empty.
        File(context.filesDir, "transcribe/$fromId").delete()
    }

    /** Copy the picked pages (images, or PDFs) into the job; pages that fail or come out empty are skipped. */
    fun importPages(context: Context, jobId: String, pages: List<Uri>): List<File> {
        val out = jobPagesDir(context, jobId)
        out.mkdirs()
        return pages.mapIndexedNotNull { i, uri ->
            val ext = if (context.contentResolver.getType(uri) == "application/pdf") "pdf" else "jpg"
            // The number follows pick order, so the first pick, a PDF, becomes 01.pdf; the zero
            // padding lets listPageFiles' name sort match pick order.
            val file = File(out, "%02d.%s".format(i + 1, ext))
            try {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                }
                // If openInputStream returns null or copies nothing, the file is missing or empty,
                // so this yields null and the page is dropped.
                file.takeIf { it.length() > 0 }
            } catch (e: Exception) {
                file.delete()
                null
            }
        }
    }
}
