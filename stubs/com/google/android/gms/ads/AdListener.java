// Stand-in for the AdMob SDK, which Maven Central does not serve: the callback for a loaded ad.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has failure and close callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
