/*
 * Stand-in for play-services-ads, an ad service that is not rebuilt here: there is nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
