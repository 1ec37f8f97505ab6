/*
 * Volley POST request carrying a JSON object body, whose getHeaders supplies
 * ServiceClient.buildHeaders(). The constructor hands url, body and both listeners to
 * JsonObjectRequest unchanged and keeps kind and the ServiceClient in public final fields.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public final class AuthJsonObjectRequest extends JsonObjectRequest {
    public final int kind;
    public final ServiceClient auth;

    public AuthJsonObjectRequest(String url, JSONObject request, ServiceClient auth,
            Response.Listener listener, Response.ErrorListener callback,
            int kind) {
        // The method is fixed to POST; callers choose only url, body and listeners.
        super(Request.Method.POST, url, request, listener, callback);
        this.kind = kind;
        this.auth = auth;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Both branches return ServiceClient.buildHeaders() for every kind.
        switch (kind) {
            case 0:
                return ServiceClient.buildHeaders();
            default:
                return ServiceClient.buildHeaders();
        }
    }
}
