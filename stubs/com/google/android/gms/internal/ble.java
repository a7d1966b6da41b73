/*
 * Stand-in for a Play services internal class that no registry serves: hears a request's parsed
 * result.
 */
package com.google.android.gms.internal;

public interface ble<T> {

    void a(T result);
}
