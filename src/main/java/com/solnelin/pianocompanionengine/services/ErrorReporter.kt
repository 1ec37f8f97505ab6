/*
 * Process-wide holder for a single failure, cancellation and error-reply listener, reached through
 * getInstance.
 */
package com.solnelin.pianocompanionengine.services

import com.solnelin.pianocompanionengine.dto.taldavia.ErrorReply

class ErrorReporter {
    /**
     * Holds one listener; assigning a new one replaces the previous one.
     */
    var listener: Listener? = null

    interface Listener {
        fun onFailure(message: String)
        fun onCancelled()
        fun onErrorReply(errorReply: ErrorReply)
    }

    companion object {

        private val INSTANCE = ErrorReporter()

        fun getInstance(): ErrorReporter {
            return INSTANCE
        }
    }
}
