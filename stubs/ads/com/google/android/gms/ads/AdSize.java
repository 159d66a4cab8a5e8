// Stand-in for Google Mobile Ads' ad sizes (an ad service this machine lacks).
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Has no dimensions here; the real BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
