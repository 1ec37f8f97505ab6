package com.solnelin.pianocompanionengine.services;

import java.util.Map;

/**
 * A Volley GET string request that adds the headers from ApiClient.
 */
public final class AuthStringRequest extends com.android.volley.toolbox.l_2 {
    public final int kind;
    public final ApiClient auth;

    public AuthStringRequest(String url, ApiClient auth,
            z3.n_2 listener, z3.m_2 errorListener,
            int kind) {
        // Method 0 is GET in Volley's Request.Method.
        super(0, url, listener, errorListener);
        this.kind = kind;
        this.auth = auth;
    }

    @Override
    public Map getHeaders() {
        // Both branches call buildHeaders, so kind does not change the headers.
        switch (kind) {
            case 0:
                return auth.buildHeaders();
            default:
                return auth.buildHeaders();
        }
    }
}
