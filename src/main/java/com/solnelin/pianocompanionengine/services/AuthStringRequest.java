/*
 * Volley string request whose body reaches a String listener and whose failures reach the error
 * listener, with every header map taken from the ServiceClient instance passed in.
 */
package com.solnelin.pianocompanionengine.services;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A Volley GET string request that adds the headers from ServiceClient.
 */
public final class AuthStringRequest extends StringRequest {
    public final int kind;
    public final ServiceClient auth;

    public AuthStringRequest(String url, ServiceClient auth,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            int kind) {
        // 0 is Volley's Request.Method.GET value.
        super(0, url, listener, errorListener);
        this.kind = kind;
        this.auth = auth;
    }

    @Override
    public Map getHeaders() {
        switch (kind) {
            case 0:
                return auth.buildHeaders();
            default:
                return auth.buildHeaders();
        }
    }
}
