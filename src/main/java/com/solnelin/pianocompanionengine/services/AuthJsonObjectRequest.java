package com.solnelin.pianocompanionengine.services;

import app.tasks.SwitchableCallback;
import java.util.Map;

import org.json.JSONObject;

public final class AuthJsonObjectRequest extends com.android.volley.toolbox.i {
    public final int kind;
    public final ApiClient auth;

    public AuthJsonObjectRequest(String url, JSONObject request, ApiClient auth,
            z3.n_2 listener, SwitchableCallback callback,
            int kind) {
        // kind is stored but does not change which headers getHeaders returns.
        super(url, request, listener, callback);
        this.kind = kind;
        this.auth = auth;
    }

    @Override
    public Map getHeaders() {
        // Both branches return auth.buildHeaders() for every kind.
        switch (kind) {
            case 0:
                return auth.buildHeaders();
            default:
                return auth.buildHeaders();
        }
    }
}
