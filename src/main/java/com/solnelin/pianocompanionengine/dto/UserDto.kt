/*
 * Mutable user record with profile text, dates, rank, pro status and follow counts.
 */
package com.solnelin.pianocompanionengine.dto

import java.util.Date

class UserDto {
    var id: String? = null
    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var createdAt: Date? = null
    var about: String? = null
    /**
     * Numeric and boolean fields start at zero or false and can never be null.
     */
    var rank: Long = 0
    var picture: String? = null
    var hasPro: Boolean = false
    var website: String? = null
    var follows: Int = 0
    var followed: Int = 0
    var seenAt: Date? = null
    var isPictureChanged: Boolean = false
}
