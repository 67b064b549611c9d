/*
 * Stand-in for the ad service SDK (not rebuilt here): it never serves an ad. Every loadAd() reports
 * an error to the listener, so the app takes its no-ad path.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
