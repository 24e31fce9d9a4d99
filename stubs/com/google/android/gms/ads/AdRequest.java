// Stand-in for the AdMob SDK, which Maven Central does not serve: an ad request that carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	/**
	 * Has no options, unlike the SDK's Builder, which adds keywords and extras.
	 */
	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
