/*
 * Stand-in for play-services-ads, an ad service that is not rebuilt here: a banner that shows a
 * plain "Ad" once an ad is loaded, with no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
