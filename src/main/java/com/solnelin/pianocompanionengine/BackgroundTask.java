/*
 * Thread whose run method does one of three jobs, chosen by mode. For modes 0 and 1 the target is
 * cast to FluidSynth; for any other mode it is cast to Context, and a wrong type throws
 * ClassCastException. Mode 0 shuts the synth down and releases its AudioTrack. Mode 1 polls the
 * track position while the synth runs, and the default mode loads stored libraries and songs.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;
import android.media.AudioTrack;

import app.core.SequencerStorage;
import app.core.UserLibraryStore;

public final class BackgroundTask extends Thread {
    public final Object target;
    public final int mode;

    public BackgroundTask(Object receiver, int mode) {
        super();
        this.mode = mode;
        this.target = receiver;
    }

    @Override
    public final void run() {
        switch (mode) {
        case 0:
            // shuts down the synth and releases the audio track
            android.os.Process.setThreadPriority(-19);
            int i = ((FluidSynth) this.target).buffSize;
            // ProcessOld is skipped while _synthInstance is 0.
            if (((FluidSynth) this.target)._synthInstance != 0) {
                ((FluidSynth) this.target).ProcessOld(((FluidSynth) this.target)._synthInstance);
            }
            // AudioTrack.stop throws IllegalStateException on an uninitialized track, so stop is
            // guarded; release is called either way.
            if (((FluidSynth) this.target).audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                ((FluidSynth) this.target).audioTrack.stop();
            }
            ((FluidSynth) this.target).audioTrack.release();
            break;
        case 1:
            // polls the track position until the synth stops or the thread is interrupted
            while (((FluidSynth) this.target).isRunning) {
                ((FluidSynth) this.target).pauseLock.waitOne();
                // When the poll returns true, the loop goes round again at once. Only a false
                // result makes it sleep, for 200 ms in low-performance mode and 100 ms otherwise.
                if (!((FluidSynth) this.target).pollTrackPosition()) {
                    try {
                        Thread.sleep((long) ((((FluidSynth) this.target).isLowPerformance) ? 200 : 100));
                    } catch (InterruptedException interrupted) {
                        // An interrupt during the sleep ends the thread even while isRunning is
                        // still true.
                        break;
                    }
                }
            }
            break;
        default:
            // loads the storage for the first time
            try {
                UiHelper.warmUpChordNamer();
                UserLibraryStore.loadLibraries((Context) this.target);
                // The songs JSON is read from key "data" of the "songsfile" preferences; null is
                // passed on when nothing was ever saved.
                SequencerStorage.loadSongs(((Context) this.target).getSharedPreferences("songsfile", Context.MODE_PRIVATE)
                        .getString("data", null));
                // The flag is set only after all three loading steps have succeeded.
                UiHelper.initialized = true;
            } catch (Exception e) {
                // The failure is recorded as fatal and then rethrown, so the thread ends through
                // its uncaught-exception handler.
                Analytics.getInstance().logException("backgroundLoader:dictionary", e, true);
                throw e;
            }
            break;
        }
    }
}
