package com.solnelin.pianocompanionengine.dto.taldavia

/** The error reply of the cloud API, handed to ErrorReporter.Listener.onErrorReply. */
class ErrorReply
