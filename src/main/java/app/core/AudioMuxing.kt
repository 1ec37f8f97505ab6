package app.core

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import app.transcribe.Container
import java.io.File
import java.nio.ByteBuffer

/** Copies an audio track out of a media file into a container MediaMuxer can write, without re-encoding. */
object AudioMuxing {

    /** The container for an audio codec MIME type, or null when MediaMuxer can't hold that codec. */
    @JvmStatic
    fun getContainerFormat(codecMime: String?): Container? = when (codecMime) {
        MediaFormat.MIMETYPE_AUDIO_AAC -> Container(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, "m4a", "audio/mp4")
        MediaFormat.MIMETYPE_AUDIO_AMR_NB, MediaFormat.MIMETYPE_AUDIO_AMR_WB ->
            Container(MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP, "3gp", "audio/3gpp")
        MediaFormat.MIMETYPE_AUDIO_OPUS, MediaFormat.MIMETYPE_AUDIO_VORBIS ->
            Container(MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM, "webm", "audio/webm")
        else -> null
    }

    /** Writes the samples of the extractor's track into out as the muxer's only track. */
    @JvmStatic
    fun extractTrack(extractor: MediaExtractor, track: Int, format: MediaFormat, out: File, muxerFormat: Int) {
        extractor.selectTrack(track)
        val muxer = MediaMuxer(out.path, muxerFormat)
        try {
            val outTrack = muxer.addTrack(format)
            muxer.start()
            val size = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 1 shl 20
            val buffer = ByteBuffer.allocate(maxOf(size, 64 * 1024))
            val info = MediaCodec.BufferInfo()
            while (true) {
                val read = extractor.readSampleData(buffer, 0)
                if (read < 0) break
                val flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                info.set(0, read, extractor.sampleTime, flags)
                muxer.writeSampleData(outTrack, buffer, info)
                extractor.advance()
            }
            muxer.stop()
        } finally {
            muxer.release()
        }
    }
}
