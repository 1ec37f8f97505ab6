/*
 * Handles fingering-service responses for one scale and device. Built with (scale id, device id,
 * repository), it parses a JSON array into ScaleFingeringDto objects, stores the list in the
 * shared scaleCache and the key-value store under "cache_scale_<id>", and hands it to the
 * repository's callback. Built with the reversed argument order, it ignores the returned object's
 * content and asks the repository to load the fingerings for the same scale and device.
 */
package com.solnelin.pianocompanionengine.services

import com.android.volley.Response
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ScaleFingeringLoader : Response.Listener<Any?> {
    /**
     * Either 0 or 1, set only by which constructor was used; it picks the branch in onResponse.
     */
    private val type: Int

    private val deviceID: String
    private val scaleId: Int
    private val repository: ServiceClient
    constructor(
        scaleID: Int,
        deviceID: String,
        repository: ServiceClient
    ) {
        type = 0
        this.scaleId = scaleID
        this.deviceID = deviceID
        this.repository = repository
    }

    constructor(repository: ServiceClient, deviceID: String, scaleId: Int) {
        type = 1
        this.scaleId = scaleId
        this.deviceID = deviceID
        this.repository = repository
    }

    override fun onResponse(response: Any?) {
        if (type == 0) {
            // Any response that is not a JSONArray throws ClassCastException here, which the catch
            // below does not handle.
            val fingering = response as JSONArray
            try {
                val scaleFingeringSet = ArrayList<ScaleFingeringDto>()
                // An empty array still caches and delivers an empty list.
                if (fingering.length() > 0) {
                    for (i in 0 until fingering.length()) {
                        val jFingering = fingering.getJSONObject(i)
                        val scaleFingering = ScaleFingeringDto()
                        scaleFingering.setLeftFingering(jFingering.getString("leftHand"))
                        scaleFingering.setRightFingering(jFingering.getString("rightHand"))
                        scaleFingering.setServerID(jFingering.getString("id"))
                        scaleFingering.setScaleId(scaleId)
                        scaleFingering.setDeviceId(deviceID)
                        scaleFingering.setSemitone(jFingering.getInt("semitone"))
                        scaleFingeringSet.add(scaleFingering)
                    }
                }
                val cacheKey = "cache_scale_$scaleId"
                // The lock guards the companion HashMap, which all loaders share.
                synchronized(scaleCache) {
                    scaleCache[cacheKey] = scaleFingeringSet
                }
                AppContainer.instance.keyValueStore.saveObject(scaleFingeringSet, cacheKey)
                val callback = repository.apiCallback
                // The callback receives type, which is always 0 in this branch.
                callback?.onFingeringsLoaded(type, scaleFingeringSet)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            val result = response as JSONObject
            repository.loadFingering(scaleId, deviceID)
            result.toString()
        }
    }

    companion object {
        /** The fingering lists loaded this session, by "cache_scale_<scale id>". */
        val scaleCache = HashMap<String, ArrayList<ScaleFingeringDto>>()
    }
}
