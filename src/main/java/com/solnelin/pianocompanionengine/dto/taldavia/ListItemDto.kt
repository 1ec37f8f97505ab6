/*
 * Summary of a song-like item for lists: identity, author, description, main Track, engagement
 * counters and the songs or user it was inspired by.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

import com.solnelin.pianocompanionengine.dto.SongDto
import com.solnelin.pianocompanionengine.dto.UserDto
import java.util.Date

open class ListItemDto {
    var id:String?=null
    var name:String?=null
    var createdBy: UserDto? = null
    var createdAt: Date?=null
    var description:String?=null
    var main: Track? = null
    var instruments: Int = 0
    var inspiredBySongDate: SongDto? = null
    var inspiredBySong: SongDto? = null
    var inspiredByRootSong: SongDto? = null
    var inspiredByUser: UserDto? = null
    var tags: List<TagDto>? = null
    /**
     * Counters are Long and start at 0.
     */
    var votes: Long = 0
    var comments: Long = 0
    var views: Long = 0
    var remixes: Long = 0
    var hasMyVote: Boolean=false
    /**
     * Nullable here, unlike BaseEntity's Int version, because this class does not extend
     * BaseEntity.
     */
    var version: Int?=null
    var localId: Int? = null
    var url:String? =null
}
