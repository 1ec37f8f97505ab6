package com.solnelin.pianocompanionengine.services

import com.android.volley.Response
import com.solnelin.pianocompanionengine.dto.Profile
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.dto.taldavia.Song

/**
 * Deserializes a JSON string into a [Profile], [ListItemDto] or [Song],
 * chosen by [kind], and passes the object to [result].
 */
class JsonParseCallback(
    private val kind: Int,
    private val result: (Result<Any?>) -> Unit,
) : Response.Listener<String> {
    /**
     * json may be null and is passed to fromJson unchanged.
     */
    override fun onResponse(json: String?) {
        // Any kind other than the two constants, including a negative one, is parsed as a Song.
        when (kind) {
            KIND_PROFILE -> result(Result.success(ScaleCatalog.fromJson(Profile::class.java, json)))
            KIND_LIST -> result(Result.success(ScaleCatalog.fromJson(ListItemDto::class.java, json)))
            else -> result(Result.success(ScaleCatalog.fromJson(Song::class.java, json)))
        }
    }

    companion object {
        private const val KIND_PROFILE = 0
        private const val KIND_LIST = 1
    }
}
