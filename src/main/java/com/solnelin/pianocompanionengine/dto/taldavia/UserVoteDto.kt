/*
 * A user's vote on a song or track, given by their string ids, with a toggle flag.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

class UserVoteDto {
    var id:String?=null
    var song: String?=null
    var track: String?=null
    var toggle: Boolean = false
}
