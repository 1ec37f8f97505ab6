package com.solnelin.pianocompanionengine;

import java.util.concurrent.ThreadFactory;

/**
 * {@link java.util.concurrent.ThreadFactory} that creates FluidSynth threads (mode 0) or
 * daemon {@code stage-fire} threads with priority 9 (any other mode).
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final int mode;

    public PriorityThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                return new Thread(runnable, "FluidSynth");
            default:
                // Daemon threads do not keep the process alive; priority 9 sits just below
                // Thread.MAX_PRIORITY.
                Thread thread = new Thread(runnable, "stage-fire");
                thread.setDaemon(true);
                thread.setPriority(9);
                return thread;
        }
    }
}
