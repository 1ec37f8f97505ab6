package com.solnelin.pianocompanionengine.services;

import java.util.Map;

import org.json.JSONArray;

/**
 * A Volley JSON array request that adds the headers from ApiClient.
 */
public final class AuthenticatedJsonArrayRequest extends com.android.volley.toolbox.h_2 {
    public AuthenticatedJsonArrayRequest(String url, JSONArray request, z3.n_2 responseListener, z3.m_2 errorListener) {
        super(url, request, responseListener, errorListener);
    }

    @Override
    public Map getHeaders() {
        // Uses the static ApiClient.buildHeaders rather than a client instance held by the
        // request.
        return ApiClient.buildHeaders();
    }
}
