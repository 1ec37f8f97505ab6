/*
 * Full track content: metadata, counters, optional tempo and Sections of Events, with playback
 * settings and typeVersion stamping from BaseTrack.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

open class Track : BaseTrack() {
    var description: String?=null
    var name:String?=null
    var votes: Long=0
    var comments: Long=0
    var views: Long=0
    var tags: Array<TagDto>?=null
    var tempo: Int?=null
    var isPrivate: Boolean=false
    var type: Int=0
    var sections: Array<Section>?=null
    var percussionSet: Int?=null
}
