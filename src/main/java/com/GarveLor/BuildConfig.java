package com.GarveLor;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
