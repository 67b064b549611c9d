/*
 * Stand-in for the ad service SDK (not rebuilt here): it never serves an ad. Every loadAd() reports
 * an error to the listener, so the app takes its no-ad path.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError("No fill"));
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
