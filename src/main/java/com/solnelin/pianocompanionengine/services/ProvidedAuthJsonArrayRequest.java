/*
 * Volley request that sends a JSON array body and asks the given ApiClient for a fresh header map
 * each time getHeaders is called. The url, body and both callbacks go unchanged to the superclass
 * constructor.
 */
package com.solnelin.pianocompanionengine.services;

import app.dispatch.CallbackDispatcher;
import java.util.Map;

import org.json.JSONArray;

/**
 * A Volley JSON array request that adds the headers from ApiClient.
 */
public final class ProvidedAuthJsonArrayRequest extends com.android.volley.toolbox.h_2 {
    public final ApiClient auth;

    public ProvidedAuthJsonArrayRequest(String url, ApiClient auth, JSONArray requestBody,
            ScaleFingeringCallback responseListener, CallbackDispatcher errorListener) {
        super(url, requestBody, responseListener, errorListener);
        this.auth = auth;
    }

    @Override
    public Map getHeaders() {
        return auth.buildHeaders();
    }
}
