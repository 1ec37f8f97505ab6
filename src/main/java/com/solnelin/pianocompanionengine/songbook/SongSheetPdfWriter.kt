/*
 * Turns a song sheet into a PDF file in the app cache and exposes it for printing and sharing.
 * writePdf lays the sheet out at A4 width, cuts the layout into vertical ranges of one page's
 * content height, and draws each range onto its own page before writing the file. The print
 * adapter calls writePdf on every write request and copies the finished file into the printer's
 * descriptor. shareIntent only builds a URI for the same fixed file name, so writePdf must have
 * run before the intent is sent.
 */
package com.solnelin.pianocompanionengine.songbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.utils.CachedFileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Renders a [SongSheet] to a PDF: printing via the system print framework and sharing
 * via [CachedFileProvider]. The sheet is laid out with [SongSheetLayoutEngine], scaled
 * via [SongSheetRenderer.metricsFor], then split across A4 pages.
 */
object SongSheetPdfWriter {

    const val FILE_NAME = "song.pdf"

    // A4 portrait in PostScript points.
    private const val PAGE_WIDTH = 595
    /**
     * A4 is 595 x 842 points.
     */
    private const val PAGE_HEIGHT = 842
    private const val MARGIN_H = 44f
    private const val MARGIN_V = 42f

    @JvmStatic
    fun headerFor(context: Context, sheet: SongSheet): SongSheetLayoutEngine.HeaderStrings {
        val meta = buildString {
            // The key part and its separator appear only when the sheet has a key; the tempo is
            // always present.
            sheet.key?.let { append("${context.getString(R.string.key)}: ${it.name}  ·  ") }
            append("${sheet.tempoBpm} BPM")
        }
        return SongSheetLayoutEngine.HeaderStrings(
            title = sheet.title.ifEmpty { context.getString(R.string.songbook_untitled) },
            author = if (sheet.author.isEmpty()) "" else context.getString(R.string.songbook_by_author, sheet.author),
            meta = meta
        )
    }

    /** Opens the system print UI for the sheet. */
    @JvmStatic
    fun print(activity: Activity, sheet: SongSheet, jobName: String) {
        // The print service comes from systemBaseContext when the activity is a BaseActivity,
        // otherwise from the activity itself.
        val baseContext = (activity as? BaseActivity)?.systemBaseContext ?: activity
        val printManager = baseContext.getSystemService(Context.PRINT_SERVICE) as PrintManager
        printManager.print(jobName, object : PrintDocumentAdapter() {
            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes,
                cancellationSignal: CancellationSignal?,
                callback: LayoutResultCallback,
                extras: Bundle?
            ) {
                // Honours a cancellation that arrives before layout starts by reporting it instead
                // of finishing.
                if (cancellationSignal != null && cancellationSignal.isCanceled) {
                    callback.onLayoutCancelled()
                    return
                }
                val info = PrintDocumentInfo.Builder("$jobName.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build()
                // No page count is set, and passing true reports the layout as changed, so the
                // framework requests a fresh write.
                callback.onLayoutFinished(info, true)
            }

            override fun onWrite(
                pages: Array<out PageRange>?,
                destination: ParcelFileDescriptor,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback
            ) {
                try {
                    // Renders the whole sheet again on each write and copies every page regardless
                    // of the requested ranges, which is why ALL_PAGES is reported below.
                    val file = writePdf(activity, sheet)
                    FileInputStream(file).use { input ->
                        FileOutputStream(destination.fileDescriptor).use { output ->
                            input.copyTo(output)
                        }
                    }
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    // Any failure while rendering or copying is passed to the framework as a
                    // failed write with the exception's message.
                    callback.onWriteFailed(e.message)
                }
            }
        }, null)
    }

    /** A share intent for the PDF written by [writePdf]. */
    @JvmStatic
    fun shareIntent(): Intent {
        // The path segment is FILE_NAME, the same name writePdf writes into the cache directory.
        val uri = Uri.parse("content://${CachedFileProvider.getAuthority()}/$FILE_NAME")
        return Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without holding its own permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /** Renders the sheet into `song.pdf` in the cache dir and returns the file. */
    @JvmStatic
    @Throws(IOException::class)
    fun writePdf(context: Context, sheet: SongSheet): File {
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        // The scale shrinks as the density grows: a scaledDensity of 2.0 gives 0.75 / 2.0 = 0.375.
        val renderer = SongSheetRenderer(
            context,
            0.75f / scaledDensity
        )
        // Horizontal margins are applied through the metrics; only the vertical margin is handled
        // when drawing.
        val metrics = renderer.metricsFor(PAGE_WIDTH.toFloat(), MARGIN_H)
        val layout = SongSheetLayoutEngine(renderer, metrics).layout(
            sheet = sheet,
            header = headerFor(context, sheet),
            mode = SongSheetDisplayMode.NAMES,
            showLegend = true
        )
        // Each page holds 842 - 2 * 42 = 758 points of content.
        val pageContentHeight = PAGE_HEIGHT - 2 * MARGIN_V
        val pageRanges = layout.paginate(pageContentHeight)

        val document = PdfDocument()
        try {
            // An empty layout still produces one blank page, so the written document always has at
            // least one page.
            if (pageRanges.isEmpty()) {
                val emptyInfo = PdfDocument.PageInfo.Builder(
                    PAGE_WIDTH, PAGE_HEIGHT, 1
                ).create()
                document.finishPage(document.startPage(emptyInfo))
            }
            // PDF page numbers start at 1, hence index + 1.
            pageRanges.forEachIndexed { index, range ->
                val pageInfo = PdfDocument.PageInfo.Builder(
                    PAGE_WIDTH, PAGE_HEIGHT, index + 1
                ).create()
                val page = document.startPage(pageInfo)
                // Moves the drawing down by the top margin, so layout y = fromY lands 42 points
                // below the page edge.
                page.canvas.translate(0f, MARGIN_V)
                // Draws only the slice of the layout between fromY and fromY + 758; a range
                // starting at 700 covers 700 to 1458.
                renderer.draw(
                    page.canvas,
                    layout,
                    range.fromY,
                    range.fromY + pageContentHeight
                )
                document.finishPage(page)
            }
            val file = File(context.cacheDir, FILE_NAME)
            // Overwrites any earlier song.pdf.
            FileOutputStream(file).use { document.writeTo(it) }
            return file
        } finally {
            // Runs after the file is written or after a failure, so the document is released in
            // both cases.
            document.close()
        }
    }
}
