/*
 * Stand-in for the ad service SDK (not rebuilt here): it never serves an ad. Every loadAd() reports
 * an error to the listener, so the app takes its no-ad path.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
