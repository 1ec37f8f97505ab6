/*
 * Holds one announcement: resource ids for icon and texts, plus an optional learn-more link,
 * action or video.
 */
package com.solnelin.pianocompanionengine.dto

import android.content.Context

class AnnouncementDto {
    var iconResId: Int? = null
    var titleLocId: Int? = null
    var descriptionLocId: Int? = null
    var ctaTextLocId: Int? = null
    var learnMoreUrl: String? = null
    var learnMoreAction: ((context: Context) -> Unit)? = null
    /**
     * Starts at 0, not null, though the type allows null.
     */
    var type: Int? = 0

    var youtubeUrl: String? = null
}
