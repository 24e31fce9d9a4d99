/*
 * Requests one interstitial ad for the given context and shows it as soon as loading completes.
 */
package com.GarveLor;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests an AdMob interstitial and shows it once it has loaded.
 */
public class InterstitialAdmob {

	static InterstitialAd interstitial;

	public static void LoadInt(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Reads the static field, so after a second LoadInt this shows the newer ad.
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
