package com.google.android.gms.internal;

import java.io.UnsupportedEncodingException;

public class ll extends bfa {
    private final ble<String> a;

    /**
     * Wraps bfa so that each response body is handed to the given listener as a String.
     */
    public ll(int method, String url, ble<String> listener, bkd errorListener) {
        super(method, url, errorListener);
        this.a = listener;
    }

    @Override
    protected final bjc<String> a(bcy response) {
        String s;
        try {
            // If the charset from lg.a(response.b) is unsupported, the bytes are decoded with the
            // platform default charset instead.
            s = new String(response.a, lg.a(response.b));
        } catch (UnsupportedEncodingException e) {
            s = new String(response.a);
        }
        return bjc.a(s, lg.a(response));
    }

    @Override
    protected final void a(Object obj) {
        String str = (String) obj;
        this.a.a(str);
    }
}
