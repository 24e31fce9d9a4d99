// Stand-in for the AdMob SDK, which Maven Central does not serve: the banner size constant alone.
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no size, whereas the SDK's LARGE_BANNER is 320 by 100.
	 */
	public static final AdSize LARGE_BANNER = new AdSize();
}
