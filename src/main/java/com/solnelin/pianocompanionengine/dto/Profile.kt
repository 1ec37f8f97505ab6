/*
 * Mutable signed-in user profile with its auth token.
 */
package com.solnelin.pianocompanionengine.dto

class Profile {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var username: String? = null
    var picture: String? = null

    var token: String? = null

    /**
     * True only when both id and token are non-null; empty strings still count.
     */
    val isAuthenticated: Boolean
        get() = id != null && token != null
}
