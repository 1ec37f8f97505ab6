package com.solnelin.pianocompanionengine.services;

import java.util.Map;

import org.json.JSONArray;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

/**
 * A Volley JSON array request that adds the headers from ApiClient.
 */
public final class AuthenticatedJsonArrayRequest extends JsonArrayRequest {
    public AuthenticatedJsonArrayRequest(String url, JSONArray request, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, request, responseListener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Uses the static ServiceClient.buildHeaders rather than a client instance held by the
        // request.
        return ServiceClient.buildHeaders();
    }
}
