/*
 * Holds the SDK version string, which getSdkVersion returns.
 */
package com.w3i.offerwall;

public class Version {
	private static final String VERSION = "1.0.3";
	
	public static String getSdkVersion() {
		return VERSION;
	}
}
