/*
 * Stand-in for a Play services internal class that no registry serves: hears a request's failure.
 */
package com.google.android.gms.internal;

public interface bkd {
}
