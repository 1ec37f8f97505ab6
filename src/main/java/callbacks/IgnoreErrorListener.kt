package callbacks

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A Volley error listener that drops the error: the fingering vote and save requests of the scale
 * lookup (ScaleLookupFragmentActivity) pass one, as the request needs a listener and a failure
 * there changes nothing on screen. kind is the caller's tag (10) and does not change what it does.
 */
class IgnoreErrorListener(val kind: Int) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
    }
}
