package com.GarveLor;

/**
 * The bridge that the game page reaches as window.JsInterface.
 */
public class JsInterface {

	private final MainActivity activity;

	public JsInterface(MainActivity activity) {
		this.activity = activity;
	}
}
