/*
 * Sends every message to the Android log under the single tag "W3iAdvertiserSdk", one method for
 * each level.
 */
package com.w3i.advertiser;

/**
 * The advertiser module's log.
 */
public class Log {
	private static final String TAG = "W3iAdvertiserSdk";

	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void i(String message) {
		android.util.Log.i(TAG, message);
	}

	public static void w(String message) {
		android.util.Log.w(TAG, message);
	}

	public static void e(String message) {
		android.util.Log.e(TAG, message);
	}
}
