package com.altelor.pregancy;

public final class BuildConfig {
	public final static boolean DEBUG =false;
}
