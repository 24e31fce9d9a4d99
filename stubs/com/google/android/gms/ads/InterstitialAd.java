// Stand-in for the AdMob SDK, which Maven Central does not serve: an interstitial that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The listener is dropped, so onAdLoaded never fires and LoadInt never shows an ad, unlike the
	 * SDK.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
