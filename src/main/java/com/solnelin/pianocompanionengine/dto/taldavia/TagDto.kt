/*
 * Tag with an optional id and name, used by songs, tracks and list items.
 */
package com.solnelin.pianocompanionengine.dto.taldavia

class TagDto {
    var id:String?=null
    var name: String?=null
}
