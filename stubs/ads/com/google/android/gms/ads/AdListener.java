// Stand-in for Google Mobile Ads' ad listener (an ad service this machine lacks).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
