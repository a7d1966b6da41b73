/*
 * Stand-in for a Play services internal class that no registry serves: a network request made from
 * its method, its url and its error listener. A subclass parses the response (a(bcy)) and delivers
 * the parsed result (a(Object)).
 */
package com.google.android.gms.internal;

public abstract class bfa {
    private final int method;
    private final String url;
    private final bkd errorListener;

    public bfa(int method, String url, bkd errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    protected abstract bjc<?> a(bcy response);

    protected abstract void a(Object result);
}
