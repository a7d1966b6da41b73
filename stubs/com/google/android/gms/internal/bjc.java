/*
 * Stand-in for a Play services internal class that no registry serves: a parsed response, its
 * result (a) and its cache entry (b).
 */
package com.google.android.gms.internal;

public class bjc<T> {
    public final T a;
    public final bcy b;

    private bjc(T result, bcy cacheEntry) {
        this.a = result;
        this.b = cacheEntry;
    }

    public static <T> bjc<T> a(T result, bcy cacheEntry) {
        return new bjc<>(result, cacheEntry);
    }
}
