/*
 * Stand-in for the ad service SDK (not rebuilt here): it never serves an ad. Every loadAd() reports
 * an error to the listener, so the app takes its no-ad path.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
