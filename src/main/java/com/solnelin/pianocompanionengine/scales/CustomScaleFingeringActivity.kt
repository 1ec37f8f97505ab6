/*
 * Shows the fingerings of one scale. The scale id and root come from the intent, and the scale is
 * transposed to that root. Its key and the root's value then go both into an authenticated
 * JSON-array request placed on the shared request queue and into the callback that handles the
 * response. A progress header is shown before the request is queued and is hidden by the callback
 * registered through setApiCallback; onDestroy clears the shared state's apiListener.
 */
package com.solnelin.pianocompanionengine.scales

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.services.ProvidedAuthJsonArrayRequest
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleFingeringCallback
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import app.dispatch.CallbackDispatcher
import org.json.JSONArray

class CustomScaleFingeringActivity : BaseActivity() {
    private lateinit var fingeringList: ListView
    private var textView: TextView? = null
    private lateinit var semitone: Semitone
    private lateinit var scale: Scale

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the shared app state holds no listener once this screen is
        // gone; appState may be null here, hence the safe call.
        AppContainer.appState?.apiListener = null
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setContentView(R.layout.custom_scale_fingering_activity)

        // Falls back to C when the intent carries no root.
        semitone = BaseActivity.getSemitoneExtra(intent, "scale_semitone", Semitone.C)
        // Gives -1 when the extra is absent, and that value is passed unchanged to getScaleById.
        val scaleId = intent.getIntExtra("scale_id", -1)
        val scaleService = AppContainer.chordBuilder
        // The transposed scale's key and the root value together form the request path and are
        // also given to the response callback.
        scale = ScaleService.transposeScale(scaleService.getScaleById(scaleId), semitone)

        val linlaHeaderProgress = findViewById<LinearLayout>(R.id.linlaHeaderProgress) as LinearLayout

        fingeringList = findViewById<ListView>(R.id.fingeringList)

        linlaHeaderProgress.visibility = View.VISIBLE

        val appState = AppContainer.appState!!
        val callback = ScaleFingeringCallback(scale.key, semitone.getValue(), appState)
        val url: String = com.solnelin.pianocompanionengine.BackendUrl.of("https://www.service.example/api/v1/fingering/all/${scale.key}/${semitone.getValue()}")
        val errorListener = CallbackDispatcher(appState, 5, url)
        val request = ProvidedAuthJsonArrayRequest(url, appState, JSONArray(), callback, errorListener)
        request.setTag("com.solnelin.pianocompanionengine.services.ServiceClient")
        appState.getRequestQueue().a(request)
        // Any response type hides the header, since type and responseObject are never read; the
        // results themselves go to the request's own callback.
        appState.setApiCallback { type, responseObject ->
            linlaHeaderProgress.visibility = View.GONE
        }

        setToolbar(true)

        val ab = supportActionBar!!
        ab.w("${scale.getName()} : ${getResources()
                .getString(R.string.fingerings)}")
        ab.r(30)
    }
}
