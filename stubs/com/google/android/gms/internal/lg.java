/*
 * Stand-in for a Play services internal class that no registry serves: reads a response's headers.
 */
package com.google.android.gms.internal;

import java.util.Map;

public class lg {

    /**
     * The charset that the Content-Type header names, or HTTP's default, ISO-8859-1.
     */
    public static String a(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String parameter : contentType.split(";")) {
                String[] pair = parameter.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * The cache entry of a response: its body and its headers, as they came.
     */
    public static bcy a(bcy response) {
        return response;
    }
}
