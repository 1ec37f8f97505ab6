/*
 * Mutable base record with the identity, author, timestamps and version fields shared by Song and,
 * through BaseTrack, by Track.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

import com.solnelin.pianocompanionengine.dto.UserDto
import java.util.Date

open class BaseEntity {
    /**
     * True while id is null or empty.
     */
    fun isNew(): Boolean {
        return id.isNullOrEmpty()
    }

    var typeVersion: Int=0
    var id:String? = null
    var createdBy: UserDto? = null
    var createdAt: Date = Date()
    var updatedAt: Date?=null
    var version: Int = 0
    var localId: Int? = null
    var url:String? =null
}
