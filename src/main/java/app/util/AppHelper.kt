/*
 * Acts as one object behind many interfaces and picks behaviour from the constructor's `kind`
 * value, while the companion keeps a lazily built shared instance plus static helpers for songs,
 * share intents and MIDI output. The longest path is encodeMatrix. The input text runs through an
 * array of mode encoders that share one EncoderState and hand control to each other through
 * `newEncoding`. The result is padded to the chosen symbol's data capacity, gets error-correction
 * codewords, is placed into a module grid by diagonal sweeps, is framed with border lines and is
 * scaled into a BitMatrix. The `encode` override is the mode-5 member of that encoder array and
 * relies on the position and codewords the other encoders leave in the state.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.util.Log

import androidx.emoji2.text.p_2
import androidx.recyclerview.widget.v_2

import app.stage.LcgRandom
import app.core.SequencerStorage

import barcode.EncodeHintType
import barcode.Writer

import callbacks.Callback

import clock.ClockSource

import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.PaintRenderer
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.SongCollection
import com.solnelin.pianocompanionengine.services.MidiMaker
import com.solnelin.utils.CachedFileProvider
import com.google.firebase.components.ComponentRegistrar

import common.BitMatrix

import components.ComponentFactory
import components.ComponentInfo
import components.ComponentProcessor

import datamatrix.Encoder
import datamatrix.EncoderState
import datamatrix.ErrorCorrection
import datamatrix.ShapeHint
import datamatrix.SymbolInfo
import datamatrix.TextEncoder

import events.MetaEventSender

import flags.SettingsFeatures

import formats.FormatNames

import grid.ByteMatrix

import app.util2.AppFeatureHelper

import lifecycle.Lifecycle

import media.DataSourceFactory

import modes.ModeLookAhead

import modules.ProfileInstallerCallback
import modules.VersionProvider

import providers.Provider

import app.session.BeatSchedule

import selection.VersionSelection

import settings.SettingsData
import settings.SettingsProvider

import startup.FacebookInitializer

import app.dispatch.CallbackDispatcher

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumMap
import java.util.TreeSet

import org.json.JSONObject

/**
 * `kind` is read by createCollection (7) and createComponent (13). encodeMatrix builds an instance
 * with 22 to serve as its mode-5 encoder. The other overrides do not look at it.
 */
class AppHelper(@JvmField val kind: Int) :
    ComponentProcessor,
    PaintRenderer,
    Provider,
    DataSourceFactory,
    ComponentFactory,
    ClockSource,
    Callback,
    Lifecycle,
    Writer,
    Encoder,
    ProfileInstallerCallback,
    SettingsProvider {

    companion object {
        @JvmField
        var _instance: AppHelper? = null

        @JvmStatic
        val instance: AppHelper
            get() {
                // Built with kind 4 on the first read and reused afterwards, so callers get kind-4
                // behaviour, meaning the default branches of createCollection and createComponent.
                if (_instance == null) {
                    _instance = AppHelper(4)
                }
                return _instance!!
            }

        @JvmStatic
        fun buildSettings(request: FacebookInitializer): SettingsData {
            // The request is not read. The expiry is the current wall-clock time plus 1000*60*60 =
            // 3,600,000 ms, one hour ahead, and every other argument is fixed.
            return SettingsData(
                System.currentTimeMillis() + 1000 * 60 * 60,
                LcgRandom(8, 4),
                SettingsFeatures(true, false, false),
                10.0,
                1.2,
                60
            )
        }

        @JvmStatic
        fun mergeSongs(chordProgressionActivity: ChordProgressionActivity, file: String) {

            // Songs already in storage come first, followed by the songs loaded from `file`. Both
            // are copied into a fresh collection that then replaces the stored one and is saved
            // through the activity's application context. A null item list on either side is
            // skipped. Entries present in both sources are added twice unless SongCollection.add
            // filters them.
            val songs1 = SequencerStorage.songCollection.items
            val songs2 = SequencerStorage.loadSongs(file).items
            val collection = SongCollection()
            songs1?.forEach { s -> collection.add(s) }
            songs2?.forEach { s -> collection.add(s) }
            SequencerStorage.songCollection = collection
            SequencerStorage.saveSongs(chordProgressionActivity.applicationContext);
        }

        @JvmStatic
        fun createShareIntent(
            filename: String,
            filenameType: String,
            filenamePostfix: String,
            isMidiFile: Boolean
        ): Intent {
            // `filename` is used only to make the file world-readable and for the file-URI branch.
            // Newer SDKs get a content URI built from the provider authority instead.
            var tmpFile = File(filename)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = when (isMidiFile) {
                    true -> "audio/midi"
                    else -> "audio/mp3"
                }
                try {
                    // Any failure to change permissions is swallowed, so the intent is still
                    // returned even if the receiver may not be able to read the file.
                    tmpFile.setReadable(true, false)
                } catch (ex: Exception) {

                }
                putExtra(Intent.EXTRA_EMAIL, arrayOf(AppSettings.instance.defaultEmail))
                putExtra(Intent.EXTRA_SUBJECT, "$filenameType - Piano Companion")

                putExtra(
                    Intent.EXTRA_TEXT,
                    "The file is generated with Piano Companion: http://chords-app.example"
                )
                if (UiHelper.isSdkAtLeastGingerbread()) {

                    val providerId = "content://" + CachedFileProvider.getAuthority()

                    putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.parse("$providerId$filenamePostfix")
                    )
                } else {
                    putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tmpFile))
                }
            }
            return intent
        }

        @JvmStatic
        fun openOutputStream(tmpFilePath: String): MidiMaker? {
            try {
                // The opened stream is handed to MidiMaker and is not closed here. If the path
                // cannot be opened, the error is logged and null is returned, so callers must
                // handle null.
                val fos = FileOutputStream(tmpFilePath)
                val midiMaker = MidiMaker(fos)
                return midiMaker
            } catch (ex: FileNotFoundException) {
                Log.e("", ex.message!!)
                return null
            }
        }
    }

    override fun createCollection(): Any {
        // Kind 7 gives a sorted TreeSet, whose elements must be mutually comparable. Every other
        // kind gives a LinkedHashMap that keeps insertion order.
        return when (kind) {
            7 -> TreeSet<Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    override fun createComponent(container: BeatSchedule): Any {
        return when (kind) {
            13 -> {
                // Kind 13 builds a cleaner and registers its first CleanupReference in the
                // cleaner's own reference list, sharing the cleaner's queue. It then starts a
                // worker over that same queue and list before returning the cleaner.
                val cleaner = ReferenceCleaner()
                val cleanupTask = p_2(1)
                val queue = cleaner.queue
                val references = cleaner.references
                references.add(CleanupReference(cleaner, queue, references, cleanupTask))
                // Daemon thread that drains the reference queue
                val worker = v_2(10, queue, references, false)
                val thread = Thread(worker, "")
                // Marking the thread as a daemon means it does not keep the process's JVM from
                // exiting.
                thread.isDaemon = true
                thread.start()
                cleaner
            }
            else -> ContextComponent(container.get(Context::class.java))
        }
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any) {
        // The cast throws ClassCastException for anything other than an AssetFileDescriptor.
        // Passing the start offset and length limits the extractor to the asset's byte range
        // inside the shared file descriptor.
        source as android.content.res.AssetFileDescriptor
        extractor.setDataSource(source.fileDescriptor, source.startOffset, source.length)
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        // Coordinates sit in a roughly 0–100 unit box, so callers scale through the canvas matrix.
        // With EVEN_ODD, each rounded rectangle nested in another cuts a hole. The 16.96–77
        // rectangle minus the 22.24–71.71 one leaves a frame about 5.3 units thick, and the inner
        // pair does the same.
        val thumbImage = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRoundRect(
                16.96f,
                30.02f,
                77f,
                101.11f,
                7.93f,
                7.93f,
                Path.Direction.CW
            )
            addRoundRect(
                22.24f,
                35.31f,
                71.71f,
                95.82f,
                2.64f,
                2.64f,
                Path.Direction.CCW
            )
            addRoundRect(
                27.07f,
                68.13f,
                66.89f,
                91.16f,
                2.33f,
                2.33f,
                Path.Direction.CW
            )
            addRoundRect(
                28.62f,
                69.69f,
                65.33f,
                89.6f,
                0.78f,
                0.78f,
                Path.Direction.CCW
            )
        }
        canvas.drawPath(thumbImage, paint)

        val tmpNote = Path().apply {
            // WINDING with every shape drawn clockwise makes overlapping pieces merge into one
            // filled union instead of cancelling out.
            fillType = Path.FillType.WINDING
            addRoundRect(
                35f, 10.89f, 95.04f, 16.18f,
                2.64f, 2.64f, Path.Direction.CW
            )
            addRoundRect(
                89.76f, 10.89f, 95.05f, 81.98f,
                2.64f, 2.64f, Path.Direction.CW
            )
            addRoundRect(
                25.82f, 20.22f, 85.86f, 25.51f,
                2.64f, 2.64f, Path.Direction.CW
            )
            addRoundRect(
                80.58f, 20.22f, 85.87f, 91.31f,
                2.64f, 2.64f, Path.Direction.CW
            )
            addRoundRect(
                34.92f, 68.91f, 36.01f, 90.38f,
                0.5f, 0.5f, Path.Direction.CW
            )
            addRoundRect(
                42.54f, 68.91f, 43.63f, 90.38f,
                0.5f, 0.5f, Path.Direction.CW
            )
            addRoundRect(
                50.32f, 68.91f, 51.41f, 90.38f,
                0.5f, 0.5f, Path.Direction.CW
            )
            addRoundRect(
                57.94f, 68.91f, 59.03f, 90.38f,
                0.5f, 0.5f, Path.Direction.CW
            )
            addRoundRect(
                33.29f, 69.22f, 37.65f, 80.58f,
                0.62f, 0.62f, Path.Direction.CW
            )
            addRoundRect(
                40.91f, 69.22f, 45.27f, 80.58f,
                0.62f, 0.62f, Path.Direction.CW
            )
            addRoundRect(
                56.31f, 69.22f, 60.67f, 80.58f,
                0.62f, 0.62f, Path.Direction.CW
            )
            addRoundRect(
                48.84f, 41.07f, 50.86f, 60.83f,
                0.62f, 0.62f, Path.Direction.CW
            )
            addOval(40.6f, 56.47f, 50.09f, 63.78f, Path.Direction.CW)
        }
        canvas.drawPath(tmpNote, paint)
    }

    override fun parseSettings(
        timeProvider: FacebookInitializer,
        json: JSONObject
    ): SettingsData {
        // The JSON is ignored, so the result always equals buildSettings, including its one-hour
        // expiry measured from the time of the call.
        return buildSettings(timeProvider)
    }

    // Base 256 mode: a length field followed by the randomized data bytes
    override fun encode(state: EncoderState) {
        // Index 0 is a placeholder for the length field. It is overwritten below only when a
        // length must be written.
        val notes = StringBuilder()
        notes.append('\u0000')
        // One character is copied per pass. After each, lookAhead is asked which mode fits from
        // the new position. Any answer other than 5 sets newEncoding to 0 and ends this run, so
        // the caller's loop switches to encoders[0].
        while (state.hasMore()) {
            val ch = state.read()

            notes.append(ch)
            state.pos++
            val n = ModeLookAhead.lookAhead(state.text, state.pos, 5)
            if (n != 5) {
                state.newEncoding = 0
                break
            }
        }
        // `len` counts the copied characters without the placeholder. `dataCountPos` adds the
        // codewords already written plus one for the length byte, so updateSymbol sizes the symbol
        // for that total.
        val len = notes.length - 0 - 1
        val dataCountPos = state.codewords.length + len + 1
        state.updateSymbol(dataCountPos)
        val available = state.symbol.dataCodewords - dataCountPos > 0
        // If input remains or the chosen symbol still has spare data codewords, the length is
        // encoded. Otherwise the placeholder 0 stays. Example: len 100 gives one byte, 100. Len
        // 300 gives 249 + 300/250 = 250 followed by 300 % 250 = 50. Anything over 1555 throws.
        if (state.hasMore() || available) {
            if (len <= 249) {
                notes.setCharAt(0, len.toChar())
            } else if (len <= 1555) {
                notes.setCharAt(0, (249 + len / 250).toChar())
                notes.insert(1, (len % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: $len")
            }
        }
        var nTotal = notes.length
        var i = 0
        while (i < nTotal) {
            // Each byte, the length field included, is offset by ((149 × p) % 255) + 1, where p is
            // codewords.length + 1 read on that pass. With no codewords yet, p is 1 and the offset
            // is 150, so 100 becomes 250. A sum over 255 wraps by subtracting 256.
            var value = notes[i].toInt()
            value += (149 * (state.codewords.length + 1) % 255) + 1
            if (value <= 255) {
                state.write(value.toChar())
            } else {
                state.write((value - 256).toChar())
            }
            i++
        }
    }

    override fun processRegistrar(registrar: ComponentRegistrar): MutableList<ComponentInfo> {
        // Order is preserved. Entries with a null name pass through unchanged. Named entries are
        // rebuilt with every field copied except the sixth constructor slot, which becomes a
        // CallbackDispatcher holding the name and the original entry.
        val result = ArrayList<ComponentInfo>()
        // The cast is unchecked, so a list holding other element types fails only when an element
        // is used.
        for (componentInfo in registrar.components as List<ComponentInfo>) {
            val componentName = componentInfo.name
            var decoratedComponentInfo = componentInfo
            if (componentName != null) {

                val loaderCreator = CallbackDispatcher(
                    0,
                    componentName, componentInfo
                )

                decoratedComponentInfo = ComponentInfo(
                    componentName,
                    componentInfo.interfaces,
                    componentInfo.factory,
                    componentInfo.type,
                    componentInfo.deps,
                    loaderCreator,
                    componentInfo.registrar
                )
            }

            result.add(decoratedComponentInfo)
        }
        return result
    }

    /**
     * Fixed relative path, independent of `kind`.
     */
    override val accessTokenPath: String
        get() = "oauth/access_token"

    override fun compareVersions(
        context: Context,
        packageName: String,
        helper: VersionProvider
    ): VersionSelection {
        val installedVersion = helper.getLocalVersion(context, packageName)
        // The last argument to getRemoteVersion is true only when the installed version is 0.
        val remoteVersion = if (installedVersion == 0) {
            helper.getRemoteVersion(context, packageName, true)
        } else {
            helper.getRemoteVersion(context, packageName, false)
        }
        // Both 0 gives 0. Local at or above remote gives -1, and remote newer gives 1. Examples:
        // local 3, remote 5 gives 1; local 5, remote 5 gives -1; local 0, remote 2 gives 1.
        val comparison = when (installedVersion == 0 && remoteVersion == 0) {
            true -> 0
            else -> if (installedVersion >= remoteVersion) {
                -1
            } else {
                1
            }
        }
        return VersionSelection().also { compairVersionResult ->
            compairVersionResult.localVersion = installedVersion
            compairVersionResult.remoteVersion = remoteVersion
            compairVersionResult.selection = comparison
        }
    }

    override fun currentTime(): Long {
        // Milliseconds since boot, counting deep sleep. Changes to the wall clock do not move it,
        // so differences between readings stay consistent.
        return SystemClock.elapsedRealtime()
    }

    override val extendTokenName: String
        get() = "fb_extend_sso_token"

    override fun encodeMatrix(
        contents: String,
        format: Int,
        hints: EnumMap<*, *>
    ): BitMatrix {

        if (contents.isEmpty()
        ) {
            throw IllegalArgumentException("Found empty contents")
        }

        // 6 stands for the DATA_MATRIX format
        if (format != 6) {
            throw IllegalArgumentException("Can only encode DATA_MATRIX, but got ${FormatNames.nameOf(format)}")
        }


        // The cast to an EncodeHintType-keyed map is unchecked. A missing shape hint falls back to
        // FORCE_NONE.
        var shape = (hints as EnumMap<EncodeHintType, Any>)[EncodeHintType.DATA_MATRIX_SHAPE] as ShapeHint?

        if (shape == null) {
            shape = ShapeHint.FORCE_NONE
        }
        // Size hints are not supported
        if (hints[EncodeHintType.MIN_SIZE] != null) {
            throw ClassCastException()
        }
        if (hints[EncodeHintType.MAX_SIZE] != null) {
            throw ClassCastException()
        }

        // The array index is the mode number that encoders write into `newEncoding`. Index 5 is an
        // instance of this class running `encode`, which is why that method compares lookAhead
        // with 5.
        val encoders = arrayOf<Encoder>(

            CreditsPlan(22),

            AppFeatureHelper(22),

            TextEncoder(0),

            TextEncoder(1),

            MetaEventSender(22),

            AppHelper(22)
        )

        val encoderContext = EncoderState(contents)
        encoderContext.shape = shape


        if (contents.startsWith("") && contents.endsWith("")) {
            encoderContext.write(236.toChar())
            encoderContext.skipAtEnd = 2
            encoderContext.pos += 7
        } else if (contents.startsWith("") && contents.endsWith("")) {
            encoderContext.write(237.toChar())
            encoderContext.skipAtEnd = 2
            encoderContext.pos += 7
        }


        // Encoding starts in mode 0. After each call a non-negative `newEncoding` selects the next
        // encoder and is reset to -1, so a switch is applied only once.
        var encodingMode = 0
        while (encoderContext.hasMore()) {
            val encoder = encoders[encodingMode]
            encoder.encode(encoderContext)
            if (encoderContext.newEncoding >= 0) {
                encodingMode = encoderContext.newEncoding
                encoderContext.newEncoding = -1
            }
        }


        // Codeword 254 is written only when the symbol chosen for the current length still has
        // room and encoding ended in a mode other than 0, 4 or 5.
        val available = encoderContext.codewords.length
        encoderContext.updateSymbol(available)
        val maxAvailable = encoderContext.symbol.dataCodewords

        if (available < maxAvailable) {
            if (encodingMode != 0 && encodingMode != 5 && encodingMode != 4) {
                encoderContext.write(254.toChar())
            }
        }

        if (encoderContext.codewords.length < maxAvailable) {
            // The first pad codeword is 129 and is not randomized.
            encoderContext.codewords.append(129.toChar())
        }

        // Pad with randomized padding codewords
        while (encoderContext.codewords.length < maxAvailable) {

            // Each pad is derived from the 1-based position it will occupy. At length 10 the
            // position is 11: 149 × 11 = 1639, 1639 % 253 = 121, plus 1 is 122, and 122 + 129 =
            // 251. That is at most 254, so 251 is appended. Larger sums wrap by subtracting 254.
            val pad = 149 * (encoderContext.codewords.length + 1) % 253 + 1
            encoderContext.codewords.append((pad + 129).let { if (it <= 254) it else it - 254 }.toChar())
        }

        val codewords = encoderContext.codewords.toString()

        // The symbol is looked up again for the final padded length. `blockErrorCorrectedCount`
        // holds the symbol's dataCodewords and `blockDataCount` its errorCodewords, and the check
        // below requires the padded length to equal the former.
        val symbolInfo = SymbolInfo.lookup(
            codewords.length,
            shape
        )
        val ecc = symbolInfo.regionHeight
        val dataCapacity = symbolInfo.regionWidth
        val errorBlocksCount = symbolInfo.blockCount()
        val blockErrorCorrectedCount = symbolInfo.dataCodewords
        val blockDataCount = symbolInfo.errorCodewords
        if (codewords.length != blockErrorCorrectedCount) {
            throw IllegalArgumentException("The number of codewords does not match the selected symbol")
        }


        // The builder holds the data codewords followed by the error-correction codewords. With a
        // single block the error codewords are simply appended.
        val sb = StringBuilder(blockErrorCorrectedCount + blockDataCount)
        sb.append(codewords)


        if (errorBlocksCount == 1) {
            sb.append(ErrorCorrection.encode(blockDataCount, codewords))
        } else {
            // Interleaved blocks: error correction is computed per block
            sb.setLength(sb.capacity())
            val dataSizes = IntArray(errorBlocksCount)
            val errorSizes = IntArray(errorBlocksCount)
            val startPos = IntArray(errorBlocksCount)
            for (i in 0 until errorBlocksCount) {
                dataSizes[i] = symbolInfo.blockDataLength(i + 1)
                errorSizes[i] = symbolInfo.blockErrorCodewords
                startPos[i] = 0
                if (i > 0) {
                    startPos[i] = startPos[i - 1] + dataSizes[i]
                }
            }
            // Block b takes data codewords b, b+k, b+2k, … where k is the block count. For k = 2,
            // block 0 gets 0, 2, 4, … and block 1 gets 1, 3, 5, …. Its error codewords are written
            // back interleaved the same way, at data count + b, + b + k, and so on.
            for (block in 0 until errorBlocksCount) {
                val temp = StringBuilder(dataSizes[block])
                var d = block
                while (d < blockErrorCorrectedCount) {
                    temp.append(codewords[d])
                    d += errorBlocksCount
                }
                val errorBytes = ErrorCorrection.encode(errorSizes[block], temp.toString())
                var e = 0
                d = block
                while (d < errorSizes[block] * errorBlocksCount) {
                    sb.setCharAt(blockErrorCorrectedCount + d, errorBytes[e])
                    e++
                    d += errorBlocksCount
                }
            }
        }

        val codewordsWithErrors = sb.toString()

        // In the placement below, `dataRegionSizeColumns` is the row count (the bound on `row`)
        // and `dataRegionSizeRows` is the column count (the bound on `col`).
        val dataRegionSizeRows = symbolInfo.horizontalRegions() * dataCapacity
        val dataRegionSizeColumns = symbolInfo.verticalRegions() * ecc

        val angleEncoder = MidiMaker(
            codewordsWithErrors,
            dataRegionSizeRows,
            dataRegionSizeColumns
        )

        val matrixY = angleEncoder.columnCount
        // A negative byte in `module` marks a cell not yet filled. The sweeps place a codeword
        // only where that holds, so no cell is written twice by them.
        val module = angleEncoder.data as ByteArray


        // Placement starts at row 4, column 0. Each outer pass first checks four special corner
        // positions. Each one that matches places all 8 bits of one codeword at fixed cells and
        // advances the counter.
        var row = 4
        var col = 0


        var codewordsCounter = 0
        do {

            if (row == dataRegionSizeColumns && col == 0) {
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 0, codewordsCounter, 1)
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 1, codewordsCounter, 2)
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 2, codewordsCounter, 3)
                angleEncoder.placeBit(0, dataRegionSizeRows - 2, codewordsCounter, 4)
                angleEncoder.placeBit(0, dataRegionSizeRows - 1, codewordsCounter, 5)
                angleEncoder.placeBit(1, dataRegionSizeRows - 1, codewordsCounter, 6)
                angleEncoder.placeBit(2, dataRegionSizeRows - 1, codewordsCounter, 7)
                angleEncoder.placeBit(3, dataRegionSizeRows - 1, codewordsCounter, 8)
                codewordsCounter++
            }


            // This case and the next cannot both fire, because a column count with % 8 == 4 also
            // has % 4 == 0.
            if (row == dataRegionSizeColumns - 2 && col == 0 && dataRegionSizeRows % 4 != 0) {
                angleEncoder.placeBit(dataRegionSizeColumns - 3, 0, codewordsCounter, 1)
                angleEncoder.placeBit(dataRegionSizeColumns - 2, 0, codewordsCounter, 2)
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 0, codewordsCounter, 3)
                angleEncoder.placeBit(0, dataRegionSizeRows - 4, codewordsCounter, 4)
                angleEncoder.placeBit(0, dataRegionSizeRows - 3, codewordsCounter, 5)
                angleEncoder.placeBit(0, dataRegionSizeRows - 2, codewordsCounter, 6)
                angleEncoder.placeBit(0, dataRegionSizeRows - 1, codewordsCounter, 7)
                angleEncoder.placeBit(1, dataRegionSizeRows - 1, codewordsCounter, 8)
                codewordsCounter++
            }

            if (row == dataRegionSizeColumns - 2 && col == 0 && dataRegionSizeRows % 8 == 4) {
                angleEncoder.placeBit(dataRegionSizeColumns - 3, 0, codewordsCounter, 1)
                angleEncoder.placeBit(dataRegionSizeColumns - 2, 0, codewordsCounter, 2)
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 0, codewordsCounter, 3)
                angleEncoder.placeBit(0, dataRegionSizeRows - 2, codewordsCounter, 4)
                angleEncoder.placeBit(0, dataRegionSizeRows - 1, codewordsCounter, 5)
                angleEncoder.placeBit(1, dataRegionSizeRows - 1, codewordsCounter, 6)
                angleEncoder.placeBit(2, dataRegionSizeRows - 1, codewordsCounter, 7)
                angleEncoder.placeBit(3, dataRegionSizeRows - 1, codewordsCounter, 8)
                codewordsCounter++
            }

            if (row == dataRegionSizeColumns + 4 && col == 2 && dataRegionSizeRows % 8 == 0) {
                angleEncoder.placeBit(dataRegionSizeColumns - 1, 0, codewordsCounter, 1)
                angleEncoder.placeBit(dataRegionSizeColumns - 1, dataRegionSizeRows - 1, codewordsCounter, 2)
                angleEncoder.placeBit(0, dataRegionSizeRows - 3, codewordsCounter, 3)
                angleEncoder.placeBit(0, dataRegionSizeRows - 2, codewordsCounter, 4)
                angleEncoder.placeBit(0, dataRegionSizeRows - 1, codewordsCounter, 5)
                angleEncoder.placeBit(1, dataRegionSizeRows - 3, codewordsCounter, 6)
                angleEncoder.placeBit(1, dataRegionSizeRows - 2, codewordsCounter, 7)
                angleEncoder.placeBit(1, dataRegionSizeRows - 1, codewordsCounter, 8)
                codewordsCounter++
            }


            // Sweep upward diagonally
            do {

                // Each step moves two rows up and two columns right. Out-of-range positions are
                // skipped, not clamped.
                if (row < dataRegionSizeColumns && col >= 0 && module[row * matrixY + col] < 0) {
                    angleEncoder.placeCodeword(row, col, codewordsCounter++)
                }
                row -= 2
                col += 2
            } while (row >= 0 && col < dataRegionSizeRows)
            // This shift of one row down and three columns right lines up the next diagonal for
            // the downward sweep.
            row += 1
            col += 3


            // Sweep downward diagonally
            do {
                // The mirror of the upward sweep, moving two rows down and two columns left each
                // step.
                if (row >= 0 && col < dataRegionSizeRows && module[row * matrixY + col] < 0) {
                    angleEncoder.placeCodeword(row, col, codewordsCounter++)
                }
                row += 2
                col -= 2
            } while (row < dataRegionSizeColumns && col >= 0)
            // The outer loop keeps running while either coordinate is still inside the grid, so
            // diagonals that start outside can still reach cells.
            row += 3
            col += 1


        } while (row < dataRegionSizeColumns || col < dataRegionSizeRows)


        // Fill the lower right corner if it is still untouched
        if (module[(dataRegionSizeColumns - 1) * matrixY + (dataRegionSizeRows - 1)] < 0) {
            // If the bottom-right cell was never reached, it and the cell diagonally above-left of
            // it are set to 1.
            module[(dataRegionSizeColumns - 1) * matrixY + (dataRegionSizeRows - 1)] = 1.toByte()
            module[(dataRegionSizeColumns - 2) * matrixY + dataRegionSizeRows - 2] = 1.toByte()
        }

        val matrixMax = symbolInfo.horizontalRegions() * dataCapacity
        val matrixWidth = symbolInfo.verticalRegions() * ecc

        // Each region gets one extra line on every side. For example, a single 10×10 region
        // becomes a 12×12 matrix.
        val matrix = ByteMatrix(
            matrixMax + (symbolInfo.horizontalRegions() shl 1),
            matrixWidth + (symbolInfo.verticalRegions() shl 1)
        )

        var matrixRow = 0
        for (i in 0 until matrixWidth) {
            // At the top of each region band, an alternating row is written, set on even columns.
            if (i % ecc == 0) {
                var matrixCol = 0
                val patternRowOfTwoBars =
                    matrixMax + (symbolInfo.horizontalRegions() shl 1)
                for (n in 0 until patternRowOfTwoBars) {
                    matrix.set(matrixCol, matrixRow, n % 2 == 0)
                    matrixCol += 1
                }
                matrixRow += 1
            }
            var matrixCol = 0
            for (n in 0 until matrixMax) {

                // Each data row starts every region with a set cell and ends it with a cell set
                // only on even data rows. Module value 1 means dark.
                if (n % dataCapacity == 0) {
                    matrix.set(matrixCol, matrixRow, true)
                    matrixCol += 1
                }

                matrix.set(matrixCol, matrixRow, module[i * matrixY + n] == 1.toByte())
                matrixCol += 1

                if (n % dataCapacity == dataCapacity - 1) {
                    matrix.set(matrixCol, matrixRow, i % 2 == 0)
                    matrixCol += 1
                }
            }
            matrixRow += 1

            // After the last data row of a band, a fully set row closes it.
            if (i % ecc == ecc - 1) {
                var matrixCol = 0
                val patternRowOfTwoBars =
                    matrixMax + (symbolInfo.horizontalRegions() shl 1)
                for (n in 0 until patternRowOfTwoBars) {
                    matrix.set(matrixCol, matrixRow, true)
                    matrixCol += 1
                }
                matrixRow += 1
            }
        }


        val matrixWidth2 = matrix.width
        val matrixHeight = matrix.height


        // Scale the symbol into an output of at least 200x200
        val qrWidth = Math.max(200, matrixWidth2)
        val qrHeight = Math.max(200, matrixHeight)
        // The scale is the largest integer factor that fits the symbol into max(200, size) on both
        // axes. A 12×12 matrix gets a multiple of 16, drawn at 192 pixels with 4 pixels of padding
        // on each side.
        val multiple = Math.min(qrWidth / matrixWidth2, qrHeight / matrixHeight)


        var leftPadding = (qrWidth - matrixWidth2 * multiple) / 2
        var topPadding = (qrHeight - matrixHeight * multiple) / 2


        val output: BitMatrix


        // If either dimension exceeds 200, the output is the matrix's own size with no padding.
        // The multiple is then 1 along the larger axis, so each module maps to one bit.
        if (200 >= matrixHeight && 200 >= matrixWidth2) {
            output = BitMatrix(200, 200)
        } else {
            output = BitMatrix(matrixWidth2, matrixHeight)
            leftPadding = 0
            topPadding = 0
        }
        val outputBits = output.bits
        // The output starts fully cleared, so only dark modules need writing.
        for (index in outputBits.indices) {
            outputBits[index] = 0
        }


        var y = 0
        var yOutput = topPadding
        while (y < matrixHeight) {
            var x = 0
            var xOutput = leftPadding
            while (x < matrixWidth2) {


                if (matrix.get(
                        x,
                        y
                    ).toInt() == 1
                ) {
                    // Each dark module fills a multiple × multiple square at its scaled, padded
                    // position.
                    output.setRegion(
                        xOutput,
                        yOutput,
                        multiple,
                        multiple
                    )
                }
                x++
                xOutput += multiple
            }
            y++
            yOutput += multiple
        }
        return output
    }

    override fun onProfileInstallResult(resultCode: Int, result: Any?) {
        // Codes 9, 0 and any others not listed map to an empty name.
        val resultName = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only failures that carry an exception are logged
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            return
        }
        // The cast accepts only a Throwable or null. Any other non-null `result` for codes 6–8
        // throws ClassCastException.
        Log.e("ProfileInstaller", resultName, result as Throwable?)
    }

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any) {
        // Mirrors setExtractorSource. The source must be an AssetFileDescriptor, and reads are
        // confined to its offset and length.
        source as android.content.res.AssetFileDescriptor
        retriever.setDataSource(source.fileDescriptor, source.startOffset, source.length)
    }
}
