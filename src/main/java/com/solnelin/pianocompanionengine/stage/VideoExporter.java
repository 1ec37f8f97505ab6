package com.solnelin.pianocompanionengine.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.IntConsumer;

import app.fountain.Note;
import app.stage.PianoKeyLayout;
import kotlin.Pair;

/**
 * Exports a take as an H.264 MP4 video at 30 frames a second, 1280 x 720: each frame draws the
 * take as the stage shows it (the theme's background or the backdrop picture, the notes falling
 * onto the keyboard, the lit keys, the badge and the watermark), is encoded by the device's AVC
 * encoder and written by the MP4 muxer. The take plays to its end and then 2 s more, so the last
 * notes finish. The video has no sound track. The 3D drawing mesh ({@code strokes}) has no place
 * in this flat picture and is not drawn.
 */
public final class VideoExporter {

    /** Thrown by {@link #run} when the export was cancelled. */
    public static final class Cancelled extends Exception {
    }

    /** A finished export: the video file, its length, frame count, whether it has sound, and how long it took. */
    public record Result(File file, long durationMs, int frames, boolean hasAudio, long tookMs) {
    }

    private static final String MIME = "video/avc";
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final int FPS = 30;
    /** The time a note takes to fall from the top of the picture onto the keyboard, as on the stage. */
    private static final float WINDOW_MS = 4000f;

    private final Context context;
    private final NoteSequence take;
    private final Theme theme;
    private final boolean watermark;
    private final Bitmap badge;
    private final Bitmap backdrop;
    private final Runnable onFrame;
    private volatile boolean cancelled;

    public VideoExporter(Context context, NoteSequence take, Theme theme, boolean watermark, Bitmap badge,
                         Bitmap backdrop, Pair<float[], float[]> strokes, Runnable onFrame) {
        this.context = context;
        this.take = take;
        this.theme = theme;
        this.watermark = watermark;
        this.badge = badge;
        this.backdrop = backdrop;
        this.onFrame = onFrame;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Writes the video to [out], reporting progress in percent; blocks until done. */
    public Result run(File out, IntConsumer progress) throws Cancelled, IOException {
        long started = SystemClock.elapsedRealtime();
        long durationMs = take.getEndTime() + 2000L;
        int frames = (int) (durationMs * FPS / 1000L) + 1;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME);
        MediaMuxer muxer = null;
        boolean ok = false;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            int[] argb = new int[WIDTH * HEIGHT];
            byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
            Muxing muxing = new Muxing(muxer);
            int lastPercent = -1;
            for (int i = 0; i < frames; i++) {
                if (cancelled) throw new Cancelled();
                long timeMs = i * 1000L / FPS;
                drawFrame(canvas, timeMs);
                frame.getPixels(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
                toNv12(argb, yuv);
                queue(codec, muxing, yuv, timeMs * 1000L, 0);
                drain(codec, muxing, false);
                onFrame.run();
                int percent = (i + 1) * 100 / frames;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress.accept(percent);
                }
            }
            queue(codec, muxing, null, frames * 1000000L / FPS, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(codec, muxing, true);
            if (!muxing.started) throw new IOException("the encoder gave no video");
            ok = true;
            return new Result(out, durationMs, frames, false, SystemClock.elapsedRealtime() - started);
        } finally {
            codec.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // A muxer that never started cannot stop; the file is deleted below.
                }
            }
            if (!ok) out.delete();
        }
    }

    /** The muxer and its video track, added once the encoder tells its output format. */
    private static final class Muxing {
        final MediaMuxer muxer;
        int track = -1;
        boolean started;

        Muxing(MediaMuxer muxer) {
            this.muxer = muxer;
        }

        void start(MediaFormat format) {
            if (started) return;
            track = muxer.addTrack(format);
            muxer.start();
            started = true;
        }
    }

    private void queue(MediaCodec codec, Muxing muxing, byte[] data, long timeUs, int flags) throws Cancelled {
        while (true) {
            if (cancelled) throw new Cancelled();
            int index = codec.dequeueInputBuffer(10000L);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                int size = 0;
                if (data != null && buffer != null) {
                    buffer.clear();
                    buffer.put(data);
                    size = data.length;
                }
                codec.queueInputBuffer(index, 0, size, timeUs, flags);
                return;
            }
            // A full encoder takes input again once its output is written out.
            drain(codec, muxing, false);
        }
    }

    private void drain(MediaCodec codec, Muxing muxing, boolean endOfStream) throws Cancelled {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000L : 0L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return;
                if (cancelled) throw new Cancelled();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxing.start(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // The codec's set-up data travels in the track format, not as a sample.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && data != null) {
                    muxing.start(codec.getOutputFormat());
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxing.muxer.writeSampleData(muxing.track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    /** Draws the take at [timeMs]: background, falling notes, keyboard, badge and watermark. */
    private void drawFrame(Canvas canvas, long timeMs) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float keyTop = HEIGHT * 0.8f;
        float[] top = theme.getBackground().getTop();
        float[] bottom = theme.getBackground().getBottom();
        if (backdrop != null) {
            // The picture fills the frame, cropped to its centre.
            float scale = Math.max((float) WIDTH / backdrop.getWidth(), (float) HEIGHT / backdrop.getHeight());
            float w = backdrop.getWidth() * scale;
            float h = backdrop.getHeight() * scale;
            canvas.drawBitmap(backdrop, null, new RectF((WIDTH - w) / 2, (HEIGHT - h) / 2, (WIDTH + w) / 2, (HEIGHT + h) / 2), paint);
        } else {
            paint.setShader(new LinearGradient(0, 0, 0, HEIGHT, color(top), color(bottom), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, WIDTH, HEIGHT, paint);
            paint.setShader(null);
        }

        // The keyboard shows the take's range of notes, at least two octaves of white keys wide.
        int low = 108;
        int high = 21;
        for (Note n : take.getNoteSpans()) {
            low = Math.min(low, n.pitch());
            high = Math.max(high, n.pitch());
        }
        if (low > high) {
            low = 48;
            high = 72;
        }
        float left = Math.max(0f, PianoKeyLayout.INSTANCE.keyLeft(low) - 1f);
        float right = Math.min(52f, PianoKeyLayout.INSTANCE.keyRight(high) + 1f);
        if (right - left < 14f) {
            float centre = (left + right) / 2;
            left = Math.max(0f, Math.min(38f, centre - 7f));
            right = left + 14f;
        }
        float unit = WIDTH / (right - left);

        // Notes fall onto the keyboard; a note touches the keys while it is held.
        for (Note n : take.getNoteSpans()) {
            if (n.startTime() > timeMs + WINDOW_MS) break;
            if (n.endTime() < timeMs) continue;
            float x0 = (PianoKeyLayout.INSTANCE.keyLeft(n.pitch()) - left) * unit;
            float x1 = (PianoKeyLayout.INSTANCE.keyRight(n.pitch()) - left) * unit;
            float y1 = keyTop - (Math.max(n.startTime(), timeMs) - timeMs) / WINDOW_MS * keyTop;
            float y0 = keyTop - (n.endTime() - timeMs) / WINDOW_MS * keyTop;
            paint.setColor(color(theme.colorFor(n.pitch(), n.velocity())));
            float r = (x1 - x0) * theme.getNotes().getRadius();
            canvas.drawRoundRect(new RectF(x0 + 1, Math.max(y0, -r), x1 - 1, y1), r, r, paint);
        }

        // Keys: white keys first, then the black keys over them; a sounding key takes its note's colour.
        float[] lit = new float[128 * 4];
        boolean[] on = new boolean[128];
        for (Note n : take.getNoteSpans()) {
            if (n.startTime() <= timeMs && timeMs < n.endTime()) {
                on[n.pitch()] = true;
                System.arraycopy(theme.colorFor(n.pitch(), n.velocity()), 0, lit, n.pitch() * 4, 4);
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            boolean black = pass == 1;
            for (int midi = 21; midi <= 108; midi++) {
                if (PianoKeyLayout.INSTANCE.isBlackKey(midi) != black) continue;
                float x0 = (PianoKeyLayout.INSTANCE.keyLeft(midi) - left) * unit;
                float x1 = (PianoKeyLayout.INSTANCE.keyRight(midi) - left) * unit;
                if (x1 < 0 || x0 > WIDTH) continue;
                float[] base = black ? theme.getKeyboard().getBlack() : theme.getKeyboard().getWhite();
                int c = color(base);
                if (on[midi]) {
                    float[] rgb = new float[4];
                    System.arraycopy(lit, midi * 4, rgb, 0, 4);
                    c = color(rgb);
                }
                paint.setColor(c);
                float y1 = black ? keyTop + (HEIGHT - keyTop) * 0.62f : HEIGHT;
                canvas.drawRect(x0 + 1, keyTop, x1 - 1, y1, paint);
            }
        }

        if (badge != null) {
            // The badge sits centred, 360/1920 of the height from the top, 64/1920 high, as on the stage.
            float h = HEIGHT * 64f / 1920f * 2f;
            float w = h * badge.getWidth() / badge.getHeight();
            float cy = HEIGHT * 360f / 1920f;
            canvas.drawBitmap(badge, null, new RectF((WIDTH - w) / 2, cy - h / 2, (WIDTH + w) / 2, cy + h / 2), paint);
        }
        if (watermark) {
            paint.setColor(color(theme.getWatermark().getWatermark()));
            paint.setTextSize(HEIGHT / 24f);
            paint.setTextAlign(Paint.Align.RIGHT);
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            Rect bounds = new Rect();
            String text = label.toString();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, WIDTH - HEIGHT / 30f, HEIGHT / 30f + bounds.height(), paint);
        }
    }

    private static int color(float[] rgba) {
        float a = rgba.length > 3 ? rgba[3] : 1f;
        return Color.argb(Math.round(a * 255), Math.round(rgba[0] * 255), Math.round(rgba[1] * 255), Math.round(rgba[2] * 255));
    }

    /** ARGB pixels to YUV 4:2:0 semi-planar (NV12: the Y plane, then U and V interleaved), BT.601. */
    private static void toNv12(int[] argb, byte[] out) {
        int uv = WIDTH * HEIGHT;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int p = argb[y * WIDTH + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                out[y * WIDTH + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
