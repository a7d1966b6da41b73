/*
 * Stand-in for a Play services internal class that no registry serves: a network response, its
 * body bytes (a) and its headers (b).
 */
package com.google.android.gms.internal;

import java.util.Map;

public class bcy {
    public final byte[] a;
    public final Map<String, String> b;

    public bcy(byte[] data, Map<String, String> headers) {
        this.a = data;
        this.b = headers;
    }
}
