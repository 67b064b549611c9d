/*
 * Stand-in for the ad service SDK (not rebuilt here): it never serves an ad. Every loadAd() reports
 * an error to the listener, so the app takes its no-ad path.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
