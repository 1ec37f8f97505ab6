/*
 * Song record with metadata, key, counters and three kinds of Track content: main, solo and
 * accompaniment.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

import com.solnelin.pianocompanionengine.services.Semitone

class Song : BaseEntity() {
    /**
     * Not copied into typeVersion, so a new Song keeps typeVersion 0 from BaseEntity unless it is
     * set elsewhere.
     */
    val LatestTypeVersion = 4
    val RelativeScalesVersion = 4
    var name: String?=null
    var isPrivate: Boolean=false
    var description: String?=null
    /**
     * main and solo have no initializer here; the init block below gives every new Song an empty
     * Track for each, so they start non-null.
     */
    var main: Track?
    var solo: Track?
    var artist:String?=null
    var album:String?=null
    var year:String?=null
    var style:String?=null
    var tags: Array<TagDto>?=null
    var accompaniment: Array<Track>?=null
    var votes: Long=0
    var comments: Long=0
    var views: Long=0
    var remixes: Long=0
    var instruments: Int=0
    var copyright: String?=null
    var keyTone: Semitone?=null
    var keyTypeId: Int?=null
    var hasLyrics: Boolean=false

    init{
        main = Track()
        solo = Track()
    }
}
