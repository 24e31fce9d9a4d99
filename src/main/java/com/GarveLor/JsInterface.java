/*
 * Gives the page's JavaScript photo and torch actions, each run on the UI thread against
 * MainActivity's public camera, callbacks and flashBool, so the camera must be open before the
 * page calls in.
 */
package com.GarveLor;

import android.webkit.JavascriptInterface;

/**
 * The bridge that the game page reaches as window.JsInterface. The page calls it off the UI
 * thread, so the camera work is handed to the UI thread.
 */
public class JsInterface {

	private final MainActivity activity;

	public JsInterface(MainActivity activity) {
		this.activity = activity;
	}

	/** Focuses, then myAutoFocusCallbackForPicture takes the photo into the gallery. */
	@JavascriptInterface
	public void takePhoto() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.camera.autoFocus(activity.myAutoFocusCallbackForPicture);
			}
		});
	}

	/** Flips the torch; myAutoFocusCallback sets the flash mode after a focus pass. */
	@JavascriptInterface
	public void switchTorch() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Flipped before focusing starts, so two calls in a row bring the torch back to
				// its first state.
				activity.flashBool = !activity.flashBool;
				activity.camera.autoFocus(activity.myAutoFocusCallback);
			}
		});
	}
}
