package com.solnelin.pianocompanionengine.stage;

// A plain stand-in for the missing MP4 exporter of a take: it needs the real scene renderer, which
// is missing (Tracker is a stand-in), so run() always reports failure through the caller's error
// path (StageActivity.exportVideo shows its error toast). The free tier's 20-second cut and the
// watermark stay with the callers.

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.function.IntConsumer;

import kotlin.Pair;

public final class VideoExporter {

    /** Thrown by {@link #run} when the export was cancelled. */
    public static final class Cancelled extends Exception {
    }

    /** A finished export: the video file, its length, frame count, whether it has sound, and how long it took. */
    public record Result(File file, long durationMs, int frames, boolean hasAudio, long tookMs) {
    }

    private volatile boolean cancelled;

    public VideoExporter(Context context, NoteSequence take, Theme theme, boolean watermark, Bitmap badge,
                         Bitmap backdrop, Pair<float[], float[]> strokes, Runnable onFrame) {
    }

    public void cancel() {
        cancelled = true;
    }

    public Result run(File out, IntConsumer progress) throws Cancelled, IOException {
        if (cancelled) throw new Cancelled();
        throw new IOException("video export is not available");
    }
}
