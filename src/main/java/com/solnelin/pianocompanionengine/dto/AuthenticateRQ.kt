/*
 * Open, mutable request body pairing a token and secret with source, app and user name.
 */
package com.solnelin.pianocompanionengine.dto

open class AuthenticateRQ {
    var token: String? = null
    var tokenSecret: String? = null
    var source: String? = null
    var app: String? = null
    var userName: String? = null
}
