package com.VelriRen.azkar.muslim;

/**
 * Ad placement ids of the ad service.
 */
public class MyConstants {
    public static final String FBCalculatorInterstitial = "CALCULATOR_INTERSTITIAL_PLACEMENT_ID";
    public static final String FBZekrDetailsNative = "ZEKR_DETAILS_NATIVE_PLACEMENT_ID";
}
