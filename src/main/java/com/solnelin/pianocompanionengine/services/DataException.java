package com.solnelin.pianocompanionengine.services;

/**
 * Unchecked, so callers need not declare it; it carries only the message.
 */
public final class DataException extends RuntimeException {

    /**
     * Creates a new instance of <code>DataException</code> with the given
     * detail message.
     */
    public DataException(final String msg) {

        super(msg);
    }

}
