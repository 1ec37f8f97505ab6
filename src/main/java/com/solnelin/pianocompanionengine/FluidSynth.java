/*
 * Drives a native synthesizer for live playback and offline export. preloadLibraries must load the
 * native libraries first; start then calls prepare, which puts the sound bank on disk and builds
 * the native engine, and then starts a polling thread, plus an audio thread when SL support is
 * off. loadTracks turns a Track into a cached MIDI file, hands it to a native MIDI player and
 * records each item's start tick. The polling thread maps the player's tick position to an item
 * index for the listener, with pauseLock gating it. Export methods render MIDI to PCM or MP3 on a
 * second native engine that exportLock serializes.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.services.AudioConfig;
import com.solnelin.pianocompanionengine.services.MidiMaker;
import com.solnelin.utils.ManualResetEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import com.getkeepsafe.relinker.ReLinker;

public class FluidSynth {

    /**
     * Shared across instances; createAudioTrack sets it to -500 when it enlarges the buffer in
     * low-performance mode.
     */
    static int performanceTimeAdjust;
    /**
     * Expected byte length of the bundled sound bank; prepare recopies the raw resource whenever
     * the file on disk has any other length.
     */
    static final int BANK_SIZE = 11449072;
    /**
     * Forwards ReLinker's loading messages for the mp3lame library into the crash reporter log,
     * with a prefix that marks their source.
     */
    private static final ReLinker.Logger reLinkerLogger = s -> FirebaseCrashlytics.getInstance()
            .log("reLinker.mp3lame: " + s);
    /**
     * Output sample rate in Hz. InitNormalMode, InitHighPerformanceMode and ReInitSL's fallback
     * overwrite it before the native engine is built with it.
     */
    public int sr = 44100;

    /** Logs a playback error to the crash reporter; returns Unit so it can serve as a Kotlin callback result. */
    public static kotlin.Unit logPlayError(Throwable t) {
        Log.e("FluidSynth", "Play error", t);
        FirebaseCrashlytics.getInstance().recordException(t);
        return kotlin.Unit.INSTANCE;
    }
    protected AudioTrack audioTrack;
    /**
     * On the native path this holds frames per buffer from AudioConfig; createAudioTrack replaces
     * it with an AudioTrack byte size from getMinBufferSize.
     */
    int buffSize;
    int buffers;
    int _cores;
    /**
     * Handle of the player used by exportMp3Locked; its finally block deletes the player and sets
     * this back to 0.
     */
    long _midiExportPlayerInstance = 0;
    boolean _hasSlSupport;
    /**
     * Handle of the live playback engine; 0 means not built or already destroyed, and most public
     * calls return early on 0.
     */
    long _synthInstance;
    /**
     * Second engine used only for offline rendering. It is created lazily at the export sample
     * rate with engine type 3, kept across exports and only reset after each one.
     */
    long _exportSynthInstance;
    Thread _musicThread;
    Thread _main;
    Context _context;
    /**
     * Set when NEON is missing, or on single-core setups without SL support; it doubles the
     * polling interval and enlarges the AudioTrack buffer.
     */
    boolean isLowPerformance;
    boolean sequencerInitialized;
    Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Checked once per loop by the music thread, which exits when it is false.
     */
    boolean isRunning = true;
    /**
     * Absolute path of the sound bank, set by prepare; renderMidiToPcmLocked returns 0 while it is
     * null.
     */
    private String soundFontPath;

    /**
     * Scans /proc/cpuinfo line by line and returns true on the first line that either reports a
     * CPU architecture number above 7 (for example "CPU architecture: 8") or contains "neon". A
     * missing file, a read failure or a non-numeric architecture value falls through to false.
     */
    public static boolean HasNEON() {
        try {
            File file = new File("/proc/cpuinfo");
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("CPU architecture")) {
                            String[] parts = line.split(":");
                            if (parts.length > 1) {
                                try {
                                    int cpuArchitecture = Integer.parseInt(parts[1].trim());
                                    if (cpuArchitecture > 7) {
                                        return true;
                                    }
                                } catch (NumberFormatException ignored) { }
                            }
                        }
                        if (line.contains("neon"))
                            return true;
                    }
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true if any /proc/cpuinfo line contains "vfpv3"; a missing file or a read failure
     * yields false.
     */
    static boolean HasVFPv3() {
        try {
            File file = new File("/proc/cpuinfo");
            if (file.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.contains("vfpv3"))
                            return true;
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Must run before any native method is called. The NEON builds of the synth and engine
     * libraries are chosen when HasNEON reports support, otherwise the plain builds; mp3lame is
     * loaded first, with logging to the crash reporter.
     */
    public static void preloadLibraries(Context context) {
        ReLinker.log(reLinkerLogger).loadLibrary(context, "mp3lame");
        if (HasNEON()) {
            ReLinker.loadLibrary(context, "fluidsynthn");
            ReLinker.loadLibrary(context, "songtiveenginesln");
        } else {
            ReLinker.loadLibrary(context, "fluidsynth");
            ReLinker.loadLibrary(context, "songtiveenginesl");
        }
    }

    /**
     * Builds the native engine with the current sr and buffSize, destroying any existing engine
     * first. If that throws, it logs the failure, queries AudioConfig for the device's sample rate
     * and frames per buffer, and tries once more. A second failure is logged and rethrown to the
     * caller.
     */
    private void ReInitSL(Context ctx) {
        buffers = 4;
        try {
            // destroy also removes any loaded MIDI player through stopTrack, so the new engine
            // starts with no track.
            if (_synthInstance != 0) destroy();
            // Engine type 0 is used for live playback, while both export paths pass 3.
            _synthInstance = EngineInit(soundFontPath, sr, buffSize, buffers, _cores, 0);
        } catch (Exception e) {
            Analytics.getInstance().logError("SLAudio.NotInitiated: " + sr + " " + buffSize + " " + buffers, e, false);
            try {
                sr = AudioConfig.getSampleRate(ctx);
                buffSize = AudioConfig.getFramesPerBuffer(sr, ctx);
                _synthInstance = EngineInit(soundFontPath, sr, buffSize, buffers, _cores, 0);
            } catch (Exception e2) {
                Analytics.getInstance().logError("SLAudio.NotInitiated2: " + sr + " " + buffSize + " " + buffers, e2, false);
                throw e2;
            }
        }
    }

    /**
     * Returns the engine handle that the other natives take as their first argument; callers treat
     * 0 as failure.
     */
    private native long EngineInit(String sf2_path, int sampleRate, int buffSize, int buffers, int cores, int engineType);

    /**
     * Returns a player handle bound to the given engine; renderMidiToPcmLocked treats 0 as
     * failure.
     */
    private native long CreateMidiPlayer(long player, String path);

    private native int NoteOn(long player, int channel, int key, int vel);

    private native int NoteOff(long player, int channel, int key);

    private native int Play(long player, boolean play);

    private native int Reset(long player);

    private native int SelectInstrument(long player, int channel, int bank, int instrument);

    /**
     * loadTracks passes 1 for play-once tracks and -1 otherwise; both export paths pass 1.
     */
    private native int MidiPlayerPlay(long player, int times);

    private native int TurnOff(long player);

    /**
     * pollTrackPosition folds this tick value into one pass of the track with a modulo.
     */
    private native float GetTicks(long player);

    private native int GetStatus(long player);

    private native void DeleteMidiPlayer(long synthInstance, long midiPlayerInstance);

    private native int Destroy(long player);

    native int ProcessOld(long player);

    private native int ChangeSampleRate(long player, int sampleRate);

    private native int TestWrite(long player, int length, short[] buffer);

    private native int SetTicks(long player, float ticks);

    private native void SetGain(long player, float gain);

    private native int MidiPlayerGeneratePCM(long player, String path);

    private native int MidiPlayerStop(long player);

    private native int MidiPlayerEncodeMP3(long player, String pcmPath, String mp3Path);

    /**
     * Rebuilds the Java-side AudioTrack for the path without SL support. It sizes the buffer,
     * releases any previous track, builds a 16-bit stereo streaming track, waits for it to
     * initialize, and then saves the rate and size to settings.
     */
    private void createAudioTrack() {
        buffSize = AudioTrack.getMinBufferSize(sr, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // In low-performance mode a minimum size no larger than sr is replaced by sr * 2; for
        // example, at 11025 Hz a minimum of 4096 becomes 22050.
        if (isLowPerformance && buffSize <= sr) {
            buffSize = sr * 2;
            performanceTimeAdjust = -500;
        }
        // stop is only called on an initialized track, hence the state check; release follows in
        // either case.
        if (audioTrack != null) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
        }

        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sr, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, buffSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Analytics.getInstance().logError("createAudioTrack.NotInitiated: " + sr + " " + buffSize + " lp:" + isLowPerformance, e, false);
            buffSize = AudioTrack.getMinBufferSize(sr, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sr, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, buffSize, AudioTrack.MODE_STREAM);
        }

        // Waits up to 100 × 10 ms, about one second, for initialization. An interrupt ends the
        // wait early, and the method carries on even if the track never initialized.
        int limit = 100;

        while (limit > 0 && audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            limit--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        AppSettings.getInstance().setSampleRate(sr);
        AppSettings.getInstance().setBufferSize(buffSize);
        Analytics.getInstance().updateUserProperties();
    }

    /**
     * Switches to the device's native sample rate from AudioConfig. It returns false without
     * touching the engine when the rate already matches; otherwise it rebuilds the engine with the
     * new rate and AudioConfig.getBufferSize and returns true.
     */
    public boolean InitHighPerformanceMode(Context context) {
        int sr = AudioConfig.getSampleRate(context);
        if (sr == this.sr)
            return false;

        this.sr = sr;

        buffSize = AudioConfig.getBufferSize(sr, context);

        ReInitSL(context);

        return true;
    }

    /**
     * Picks settings before rebuilding the engine. Without NEON it uses 11025 Hz, 128-frame
     * buffers and low-performance mode. With NEON it uses 22050 Hz on fewer than three processors,
     * else 44100 Hz, with frames per buffer from AudioConfig.
     */
    public void InitNormalMode(Context context) {

        if (!HasNEON()) {
            sr = 11025;
            buffSize = 128;
            isLowPerformance = true;
        } else {
            if (AudioConfig.getProcessorCount() < 3) {
                sr = 22050;
            } else {
                sr = 44100;
            }
            buffSize = AudioConfig.getFramesPerBuffer(sr, context);
        }

        ReInitSL(context);

    }

    /**
     * Returns at once when there is no engine. Otherwise the loaded player is removed first, then
     * the engine is reset and destroyed, and the handle is cleared so later calls see 0.
     */
    public synchronized void destroy() {
        if (_synthInstance == 0) return;
        stopTrack();
        Reset(_synthInstance);
        Destroy(_synthInstance);
        _synthInstance = 0;
    }

    /**
     * Copies a raw resource into resultFile in 32 KB chunks, first deleting and recreating an
     * existing file. If the output cannot be opened, it logs and returns. If reading or writing
     * fails, it logs, closes both streams and deletes the partial file, so prepare's empty-bank
     * check then fails.
     */
    void CopyRaw(Context context, int res, File resultFile) {
        try {
            if (!resultFile.createNewFile()) {
                resultFile.delete();
                resultFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This method opens the resource stream and closes it on every exit path below.
        InputStream ins = context.getResources().openRawResource(res);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(resultFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Analytics.getInstance().logError("FluidSynth:FileOutputStream", e, false);
            try { ins.close(); } catch (IOException ignored) { }
            return;
        }

        byte[] buffer = new byte[1024 * 32];
        int length;
        try {
            while ((length = ins.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, length);
            }

            ins.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            String m = e.getMessage();
            Analytics.getInstance().logError("FluidSynth:CopyRaw", e, false);
            try { ins.close(); } catch (IOException ignored) { }
            try { fos.close(); } catch (IOException ignored) { }
            resultFile.delete();
            return;
        }
        return;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    /**
     * Reports whether the native engine exists, not whether a track is sounding; the isRunning
     * field is a separate flag for the music thread.
     */
    public boolean isRunning() {
        return _synthInstance != 0;
    }

    /**
     * Starts the track from its first item.
     */
    public synchronized void loadTracks(Track track) {
        loadTracks(track, 0);
    }

    /**
     * Ignored before the engine exists or after destroy, as is noteOn.
     */
    public void noteOff(int track, int key) {
        if (_synthInstance == 0) return;
        NoteOff(_synthInstance, track, key);
    }

    public void noteOn(int instrumentTrack, int i, int vel) {
        if (_synthInstance == 0) return;
        NoteOn(_synthInstance, instrumentTrack, i, vel);
    }

    /**
     * Resetting pauseLock first blocks the music thread at its next waitOne, so polling stops
     * while paused. The SL path pauses the native engine; the AudioTrack path stops and flushes,
     * which discards queued audio.
     */
    public void pausePlayer() {
        pauseLock.reset();
        if (_hasSlSupport) {
            if (_synthInstance != 0)
                FluidSynth.this.Play(_synthInstance, false);
        } else {
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                audioTrack.flush();
            }
        }
    }

    /**
     * Builds a one-item track at tempo 60 from the given notes and loads it, which replaces any
     * track already playing.
     */
    public void playFormula(int[] array, int startPosition, boolean isPlayOnce, int duration) {
        Track t = new Track(60, 4);
        t.setPlayOnce(isPlayOnce);
        t.addItem(array, startPosition, duration);
        loadTracks(t);
    }

    /**
     * Puts each note in its own item, in array order, passing step and 1 to addItem, then loads
     * the result as the new track.
     */
    public void playFormulaArpeggio(int[] array, int bta, int step, boolean isPlayOnce) {
        Track t = new Track(bta, 4);
        t.setPlayOnce(isPlayOnce);
        for (int i = 0; i < array.length; i++) {
            t.addItem(new int[]{array[i]}, step, 1);
        }
        loadTracks(t);
    }

    /**
     * Finds the sound bank file, refreshes it from the raw resource when needed, then sets up the
     * engine and saves the rate and buffer size.
     */
    public void prepare(Context ctx, int res) {
        File resultFile;
        File file;
        file = ctx.getFilesDir();
        String p = file.getAbsolutePath();
        // The setting sound_bank_path (a system property) names a sound bank on this machine to use in place of
        // the copy of the raw resource.
        String bankPath = System.getProperty("sound_bank_path");
        resultFile = bankPath != null ? new File(bankPath) : new File(p, "instruments.sf2");
        soundFontPath = resultFile.getAbsolutePath();

        boolean exists = resultFile.exists();
        boolean b = resultFile.canRead();
        long len = resultFile.length();

        // Only the bundled copy is checked. It is recopied when missing, unreadable or not exactly
        // BANK_SIZE bytes long; a bank named by the property is used as found.
        if (bankPath == null && (!resultFile.exists() || !resultFile.canRead() || resultFile.length() != FluidSynth.BANK_SIZE)) {
            CopyRaw(ctx, res, resultFile);
        }
        // Catches both a failed copy, which deletes the file and so reads as length 0, and an
        // empty file named by the property.
        if (resultFile.length() == 0) {
            throw new RuntimeException("Bank is empty");
        }

        // The SL path builds the engine now. The other path only lowers the rate when _cores is 1,
        // which start always sets before calling prepare.
        if (_hasSlSupport) {
            FluidSynth.this.InitNormalMode(ctx);
        } else {
            if (_cores == 1) {
                isLowPerformance = true;
                sr = 11250;
                if (_synthInstance != 0)
                    ChangeSampleRate(_synthInstance, 11250);
            }
        }

        AppSettings.getInstance().setSampleRate(sr);
        AppSettings.getInstance().setBufferSize(buffSize);
        Analytics.getInstance().updateUserProperties();
    }

    /**
     * Renders a MIDI file to raw PCM on the export engine and returns the sample rate used, or 0
     * on any failure.
     */
    public int renderMidiToPcm(File midiFile, File pcmFile) {
        synchronized (exportLock) {
            return renderMidiToPcmLocked(midiFile, pcmFile);
        }
    }

    private int renderMidiToPcmLocked(File midiFile, File pcmFile) {
        // Needs a live engine and a known bank path, even though the rendering itself uses the
        // export engine.
        if (_synthInstance == 0 || soundFontPath == null) return 0;
        // Export never renders below 44100 Hz: a live rate of 22050 exports at 44100, while 48000
        // stays 48000.
        int exportSampleRate = Math.max(sr, 44100);
        long midiPlayerInstance = 0;
        try {
            if (_exportSynthInstance == 0) {
                _exportSynthInstance = EngineInit(soundFontPath, exportSampleRate, buffSize, 4, _cores, 3);
            }
            if (_exportSynthInstance == 0) return 0;

            // The player takes the file path as a string; a 0 handle ends the render with result
            // 0, and finally still resets the engine.
            midiPlayerInstance = CreateMidiPlayer(_exportSynthInstance, midiFile.toString());
            if (midiPlayerInstance == 0) return 0;
            MidiPlayerPlay(midiPlayerInstance, 1);

            //generate pcm raw
            if (pcmFile.exists()) pcmFile.delete();
            // Success is judged only by the output file: it must exist and be non-empty, since
            // this call's return value is not checked.
            MidiPlayerGeneratePCM(midiPlayerInstance, pcmFile.toString());
            if (!pcmFile.exists() || pcmFile.length() <= 0) return 0;
            return exportSampleRate;
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0;
        } finally {
            // The player is deleted and the export engine reset on every exit, including early
            // returns and exceptions, so the engine can be reused by the next export.
            if (midiPlayerInstance != 0)
                DeleteMidiPlayer(_exportSynthInstance, midiPlayerInstance);
            if (_exportSynthInstance != 0)
                Reset(_exportSynthInstance);
        }
    }

    public synchronized void reset() {
        if (_synthInstance == 0) return;
        Reset(_synthInstance);
    }

    /**
     * Clears the track reference so pollTrackPosition returns false until loadTracks sets a new
     * one; the native player is left untouched.
     */
    public void resetTrack() {
        this.track = null;
    }

    /**
     * The engine or AudioTrack is restarted before pauseLock is set, so the music thread resumes
     * polling only once audio is running again.
     */
    public void resumePlayer() {
        if (_hasSlSupport) {
            if (_synthInstance != 0)
                FluidSynth.this.Play(_synthInstance, true);
        } else {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        }
        pauseLock.set();
    }

    public void selectInstrument(int track, int bank, int instrument) {
        if (_synthInstance == 0) return;
        SelectInstrument(_synthInstance, track, bank, instrument);
    }

    /**
     * Seeks the player to the stored start tick of item value. Without a loaded player, or with an
     * index past the end, playback is unchanged. The listener hears of the new item on a later
     * poll.
     */
    public synchronized void setCurrentItemPosition(int value) {
        if (_midiPlayerInstance == 0 || _itemStarts == null || _itemStarts.length <= value)
            return;
        SetTicks(_midiPlayerInstance, _itemStarts[value]);
    }

    /**
     * The listener is told only of actual changes; loadTracks first sets the position to -1 to
     * force a notification for the start item.
     */
    public void setInternalCurrentItemPosition(int value) {
        if (currentItemPosition == value) return;
        currentItemPosition = value;
        if (positionChangedListener != null) {
            positionChangedListener.onTrackItemPositionChanged(value);
        }
    }

    public void setPositionChangedListener(PositionChangedListener listener) {
        this.positionChangedListener = listener;
    }

    public void setTempo(int bta) {
        measure = 480;
    }

    /**
     * Stores the context and SL flag and prepares the bank and engine. pauseLock is reset, so the
     * music thread waits until loadTracks or resumePlayer sets it. Without SL support it also
     * builds the AudioTrack and starts a thread for the blocking native loop.
     */
    public void start(Context ctx, int res, boolean hasSlSupport) {
        _context = ctx;
        _hasSlSupport = hasSlSupport;
        _cores = 1;
        setTempo(90);

        prepare(ctx, res);

        pauseLock.reset();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        if (!_hasSlSupport) {

            createAudioTrack();

            // ProcessOld blocks this urgent-audio thread while the native loop runs; once it
            // returns, the thread stops and releases the AudioTrack.
            _main = new Thread() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    int write = buffSize;

                    if (_synthInstance != 0)
                        ProcessOld(_synthInstance);

                    if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.stop();
                    }
                    audioTrack.release();
                }
            };
            _main.setPriority(Thread.MAX_PRIORITY);
            _main.setDaemon(false);
            _main.start();
        }

        // Blocks on pauseLock while paused, then calls pollTrackPosition. A false result leads to
        // a sleep of 100 ms, or 200 ms in low-performance mode, before the next poll. An interrupt
        // during the sleep ends the thread.
        _musicThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    if (!isRunning) return;

                    pauseLock.waitOne();

                    if (!pollTrackPosition()) {
                        try {
                            Thread.sleep(isLowPerformance ? 200 : 100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        };

        _musicThread.setDaemon(false);
        _musicThread.start();

        return;
    }

    /**
     * Does nothing when no player is loaded. Otherwise it pauses polling, deletes the player,
     * silences the engine with TurnOff and clears the handle, so later polls return false.
     */
    public synchronized void stopTrack() {
        if (_midiPlayerInstance != 0) {
            pauseLock.reset();
            DeleteMidiPlayer(_synthInstance, _midiPlayerInstance);
            TurnOff(_synthInstance);
            _midiPlayerInstance = 0;
        }
    }

    /**
     * Start tick of each track item, indexed by item, filled by loadTracks.
     */
    float[] _itemStarts;
    /**
     * Running tick total while _itemStarts is filled; it ends as the length of one pass.
     */
    float start;
    Track track;
    int measure;
    private int currentItemPosition;
    long _midiPlayerInstance = 0;
    /**
     * Ticks in one pass through the track; polling returns false while it is 0 or less.
     */
    int trackDuration;
    PositionChangedListener positionChangedListener;
    public interface PositionChangedListener {
        void onTrackItemPositionChanged(int position);
    }
    private int currentStartPos = 0;
    /**
     * Gates the music thread: it is set while a track plays and reset by pausePlayer, stopTrack
     * and start.
     */
    ManualResetEvent pauseLock = new ManualResetEvent(false);
    private ManualResetEvent musicThreadStop = new ManualResetEvent(false);
    /**
     * Serializes the two export paths, since both drive the one export engine and its players.
     */
    private final Object exportLock = new Object();

    /**
     * Stops the current player, writes the track as a MIDI file beginning at startPos and loads it
     * into a new native player. It then computes each item's start tick and starts looping or
     * one-shot playback. pauseLock is set before the validity checks, so the music thread runs
     * even when loading fails, and then polls return false because no player exists.
     */
    public synchronized void loadTracks(Track track, int startPos) {

        currentStartPos = startPos;

        start = 0;

        stopTrack();

        pauseLock.set();

        if (_synthInstance == 0) {
            Analytics.getInstance().logError(this.getClass().getName(), new Exception("SynthInstance is 0"), false);
            return;
        }
        if (track == null || track.Items == null || track.Items.length == 0) {
            Analytics.getInstance().logError(this.getClass().getName(), new Exception("Track is empty"), false);
            return;
        }
        this.track = track;

        setTempo(track.getTempo());

        try {
            // The cache file name tr2.mid is used only here; exportMp3 writes its own temporary
            // file.
            File file = new File(_context.getCacheDir(), "tr2.mid");

            FileOutputStream fos = new FileOutputStream(file);
            try {
                MidiMaker mm = new MidiMaker(fos);
                mm.makeMidiFrom(track, currentStartPos);
            } finally {
                fos.close();
            }

            _midiPlayerInstance = CreateMidiPlayer(_synthInstance, file.toString());

        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Throwable e) {
            Analytics.getInstance().logError(this.getClass().getName() + ":loadTracks", e, true);
            return;
        }

        trackDuration = 0;

        // Start ticks follow playback order: items from startPos to the end first, then the
        // wrapped items before it. For example, durations 4, 4, 4 with one repeat each and
        // startPos 1 give item1=0, item2=4, item0=8 and trackDuration 12.
        _itemStarts = new float[track.size()];
        for (int i = currentStartPos; i < _itemStarts.length; i++) {
            addItemStart(i);
        }
        if (currentStartPos > 0) {
            for (int i = 0; i < currentStartPos; i++) {
                addItemStart(i);
            }
        }

        trackDuration = (int) start;

        currentItemPosition = -1;
        setInternalCurrentItemPosition(currentStartPos);
        MidiPlayerPlay(_midiPlayerInstance, track.isPlayOnce() ? 1 : -1);
    }

    synchronized boolean pollTrackPosition() {
        if (_midiPlayerInstance == 0 || track == null || trackDuration <= 0)
            return false;
        // Wrapping the ticks into one pass lets looped playback map back onto the item starts.
        float position = GetTicks(_midiPlayerInstance) % trackDuration;
        int status = GetStatus(_midiPlayerInstance);
        // For status 2 the poll stops the track and returns true, so the music thread skips its
        // sleep and next waits on the now-reset pauseLock.
        if (status == 2) {
            stopTrack();
            return true;
        }
        setPositionByTicks(position);
        return false;
    }

    /**
     * Finds the item playing at tick value. Items before currentStartPos hold the latest ticks, so
     * they are searched first, from the highest index down; then items from the end down to
     * currentStartPos. In the example above, tick 9 matches item 0 and tick 5 matches item 2.
     */
    private void setPositionByTicks(float value) {
        if (_itemStarts == null) {
            Log.e("", "_itemStarts is null");
            return;
        }

        if (currentStartPos > 0 && _itemStarts.length > 1) {
            for (int i = currentStartPos - 1; i >= 0; i--) {
                if (_itemStarts[i] <= value) {
                    setInternalCurrentItemPosition(i);
                    return;
                }
            }
        }

        for (int i = _itemStarts.length - 1; i >= currentStartPos; i--) {
            if (_itemStarts[i] <= value) {
                setInternalCurrentItemPosition(i);
                return;
            }
        }
    }

    private void addItemStart(int i) {
        TrackItem item = track.Items[i];
        _itemStarts[i] = start;
        // The duration is cast to int before being multiplied by the repeat count.
        start += (int) item.getDuration() * item.getRepeats();
    }

    /**
     * Writes a recording as MIDI, renders it to PCM on the export engine and encodes it as MP3
     * into the cache directory under assetPath. It returns that path, or null when a step produces
     * no file or throws an IOException.
     */
    public String exportMp3(PianoRecordItemDto dto, String assetPath) {
        synchronized (exportLock) {
            return exportMp3Locked(dto, assetPath);
        }
    }

    private String exportMp3Locked(PianoRecordItemDto dto, String assetPath) {
        String sharedMp3 = null;
        String pcmPath = null;
        File midi = null;
        long exportPlayerInstance = 0;
        try {
            midi = File.createTempFile("export", ".mid", _context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(midi);
            try {
                MidiMaker mm = new MidiMaker(fos);
                mm.writeRecording(dto);
            } finally {
                fos.close();
            }

            // The export engine is shared with renderMidiToPcm, so this path runs under
            // exportLock.
            if (_exportSynthInstance == 0) {
                int exportSampleRate = Math.max(sr, 44100);
                _exportSynthInstance = EngineInit(soundFontPath, exportSampleRate, buffSize, 4, _cores, 3);
            }
            exportPlayerInstance = CreateMidiPlayer(_exportSynthInstance, midi.toString());
            _midiExportPlayerInstance = exportPlayerInstance;
            MidiPlayerPlay(exportPlayerInstance, 1);

            // The PCM file has a fixed name, so a second export running at the same time would
            // overwrite it; exportLock keeps exports apart.
            pcmPath = _context.getCacheDir() + "/temp_file.pcm";
            sharedMp3 = _context.getCacheDir() + "/" + assetPath;
            //generate pcm raw
            MidiPlayerGeneratePCM(exportPlayerInstance, pcmPath);
            // Read the file detail
            File pcmFile = new File(pcmPath);
            long size = pcmFile.length();
            if (size <= 0) return null;

            //encode to mp3
            File mp3File = new File(sharedMp3);
            // Deleting first makes the existence and length check after encoding reflect only this
            // run.
            if (mp3File.exists()) mp3File.delete();
            MidiPlayerEncodeMP3(exportPlayerInstance, pcmPath, sharedMp3);
            if (!mp3File.exists() || mp3File.length() <= 0) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on every early return. It deletes the player, removes the
            // temporary MIDI and PCM files and resets the export engine, but keeps the MP3 for the
            // caller.
            if (_midiExportPlayerInstance != 0) {
                DeleteMidiPlayer(_exportSynthInstance, _midiExportPlayerInstance);
                _midiExportPlayerInstance = 0;
            }
            if (midi != null && midi.exists())
                midi.delete();
            if (pcmPath != null) {
                File tempFile = new File(pcmPath);
                if (tempFile.exists())
                    tempFile.delete();
            }
            Reset(_exportSynthInstance);
        }
        return sharedMp3;
    }
}
