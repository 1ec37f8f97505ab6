package com.solnelin.pianocompanionengine.dto

/**
 * A course listed in the remote config key "courses": its id, name, banner image and the page it
 * opens.
 */
class CourseDto {
    var id: String? = null
    var name: String? = null
    var banner: String? = null
    var url: String? = null
}
