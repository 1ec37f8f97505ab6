package com.solnelin.utils;

/**
 * A gate threads wait at: set() opens it and lets every waiting thread through, reset() closes it
 * again, and waitOne() blocks while it is closed. It stays open until reset, unlike an auto-reset
 * event.
 */
public class ManualResetEvent {
    private final Object monitor = new Object();
    private volatile boolean open;

    public ManualResetEvent(boolean open) {
        this.open = open;
    }

    /** Blocks while the gate is closed; an interrupt ends the wait early. */
    public void waitOne() {
        synchronized (monitor) {
            while (!open) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void set() {
        synchronized (monitor) {
            open = true;
            monitor.notifyAll();
        }
    }

    public void reset() {
        synchronized (monitor) {
            open = false;
        }
    }
}
