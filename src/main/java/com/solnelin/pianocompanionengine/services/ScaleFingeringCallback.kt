/*
 * Serves either as a Volley listener that turns a JSON array reply into fingerings for one scale
 * and semitone, or as an insets listener that widens a view's margins by the system insets; the
 * constructor used fixes the role.
 */
package com.solnelin.pianocompanionengine.services

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.volley.Response
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList

/**
 * One class with two roles. For a server reply, owner is the ServiceClient. For insets, owner is the
 * layout params, and scaleId and semitone hold the base left and right margins.
 */
internal class ScaleFingeringCallback(private val scaleId: Int, private val semitone: Int, private val owner: Any) : Response.Listener<Any?>, OnApplyWindowInsetsListener {
    constructor(layoutParams: ViewGroup.MarginLayoutParams, leftMargin: Int, rightMargin: Int) : this(leftMargin, rightMargin, layoutParams)

    override fun onResponse(response: Any?) {
        // Both casts assume this instance was made for the reply role; an instance built for
        // insets would throw here.
        val apiClient = owner as ServiceClient
        val jsonArray = response as JSONArray
        try {
            val fingerings = ArrayList<ScaleFingeringDto>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val fingering = ScaleFingeringDto()
                    fingering.leftFingering = jsonObject.getString("leftHand")
                    fingering.rightFingering = jsonObject.getString("rightHand")
                    fingering.serverID = jsonObject.getString("id")
                    fingering.scaleId = scaleId
                    fingering.semitone = semitone
                    fingering.createdAt = jsonObject.getString("createdAt")
                    fingerings.add(fingering)
                }
            }
            // Reached only if every element parsed; a missing leftHand, rightHand, id or createdAt
            // key throws JSONException and no callback is made, while an empty array delivers an
            // empty list.
            if (apiClient.apiCallback != null) {
                apiClient.apiCallback!!.onFingeringsLoaded(0, fingerings)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val mlp = owner as ViewGroup.MarginLayoutParams
        // Margins are rebuilt from the base values each time, so repeated inset passes don't add
        // up: a base of 16 plus a 48 inset gives 64.
        mlp.leftMargin = scaleId + windowInsets.systemWindowInsetLeft
        mlp.rightMargin = semitone + windowInsets.systemWindowInsetRight
        return windowInsets
    }
}
