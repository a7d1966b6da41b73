package com.google.android.gms.internal;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class llTest {
    static final byte[] BODY = "Café".getBytes(StandardCharsets.UTF_8);

    static Map<String, String> contentType(String value) {
        return Collections.singletonMap("Content-Type", value);
    }

    @Test
    public void responseIsDecodedInTheNamedCharsetAndHandedToTheListener() {
        final String[] heard = new String[1];
        ll request = new ll(0, "http://localhost/", new ble<String>() {
            @Override
            public void a(String result) {
                heard[0] = result;
            }
        }, null);

        bjc<String> parsed = request.a(new bcy(BODY, contentType("text/plain; charset=UTF-8")));
        request.a((Object) parsed.a);

        assertEquals("Café", heard[0]);
    }

    @Test
    public void charsetFallsBackToIsoLatinOrThePlatformDefault() {
        ll request = new ll(0, "http://localhost/", null, null);

        assertEquals(new String(BODY, StandardCharsets.ISO_8859_1), request.a(new bcy(BODY, contentType("text/plain"))).a);
        assertEquals(new String(BODY), request.a(new bcy(BODY, contentType("text/plain; charset=no-such-charset"))).a);
    }
}
