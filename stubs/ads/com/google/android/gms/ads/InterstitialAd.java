// Stand-in for Google Mobile Ads' interstitial ad, which MainActivity names as a type only (an ad
// service this machine lacks).
package com.google.android.gms.ads;

/**
 * Empty here; the real class loads and shows full-screen ads.
 */
public final class InterstitialAd {
}
