package com.solnelin.pianocompanionengine.services;

/**
 * Hands out request tickets and accepts a completion only for the latest
 * ticket, and only once.
 */
public final class TicketCounter {

    private int counter = 0;
    private boolean pending = true;

    /** Starts a new request and returns its ticket. */
    public final int next() {
        counter++;
        // A new ticket makes any older ticket stale.
        pending = false;
        return counter;
    }

    /** The ticket of the most recently started request. */
    public final int current() {
        return counter;
    }

    /** True while a started request's response has not been accepted. */
    public final boolean isPending() {
        return !pending;
    }

    /**
     * Accepts the response for the given ticket only if it is the latest
     * started request. Returns true when the response should be applied.
     */
    public final boolean complete(int ticket) {
        // Rejects stale tickets and repeat completions; e.g. after next() gives 2, complete(1)
        // fails, then the first complete(2) succeeds and later ones fail.
        if (ticket != counter || pending) {
            return false;
        }
        pending = true;
        return true;
    }
}
