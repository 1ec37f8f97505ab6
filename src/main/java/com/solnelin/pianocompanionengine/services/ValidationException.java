package com.solnelin.pianocompanionengine.services;

public final class ValidationException extends RuntimeException {

    /**
     * Creates a new instance of <code>ValidationException</code> with the given detail message.
     */
    public ValidationException(final String msg) {
        super(msg);
    }

    /**
     * The constructor does not set this field, so it stays 0 unless the thrower assigns it.
     */
    public int code;
}
