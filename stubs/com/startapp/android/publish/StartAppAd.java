// Stand-in for the StartApp SDK, which Maven Central does not serve: it loads and shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Ignores both ids, where the SDK's init sets up its ad service.
	 */
	public static void init(Context context, String devId, String appId) {
	}

	public void onResume() {
	}
}
