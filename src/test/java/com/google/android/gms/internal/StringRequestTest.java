/*
 * Checks that StringRequest decodes a response body with the charset named in its Content-Type
 * header and passes the text to its listener. It also checks which charset it uses when the header
 * names none or names an unknown one.
 */
package com.google.android.gms.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {
    /**
     * The UTF-8 bytes of "Café" read differently as ISO-8859-1, since é takes two bytes, so a
     * wrong charset shows up as a different string.
     */
    static final byte[] BODY = "Café".getBytes(StandardCharsets.UTF_8);

    static Map<String, String> contentType(String value) {
        return Collections.singletonMap("Content-Type", value);
    }

    @Test
    public void responseIsDecodedInTheNamedCharsetAndHandedToTheListener() {
        final String[] heard = new String[1];
        StringRequest request = new StringRequest(0, "http://localhost/", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                heard[0] = result;
            }
        }, null);

        // The test shares StringRequest's package, which lets it call the protected parse and
        // deliver methods directly.
        Response<String> parsed = request.parseNetworkResponse(new NetworkResponse(BODY, contentType("text/plain; charset=UTF-8")));
        request.deliverResponse(parsed.result);

        assertEquals("Café", heard[0]);
    }

    @Test
    public void charsetFallsBackToIsoLatinOrThePlatformDefault() {
        // Only parsing runs here, so both listeners can be null.
        StringRequest request = new StringRequest(0, "http://localhost/", null, null);

        assertEquals(new String(BODY, StandardCharsets.ISO_8859_1), request.parseNetworkResponse(new NetworkResponse(BODY, contentType("text/plain"))).result);
        assertEquals(new String(BODY), request.parseNetworkResponse(new NetworkResponse(BODY, contentType("text/plain; charset=no-such-charset"))).result);
    }
}
