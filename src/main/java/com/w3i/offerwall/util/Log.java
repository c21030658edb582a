package com.w3i.offerwall.util;

import com.w3i.offerwall.Constants;

/**
 * The SDK's log, under Constants.TAG. Debug and info lines can be switched off; errors always show.
 */
public class Log {
	private static boolean loggingEnabled = true;

	public static void enableLogging(boolean enabled) {
		loggingEnabled = enabled;
	}

	public static void d(String message) {
		if (loggingEnabled) {
			android.util.Log.d(Constants.TAG, message);
		}
	}

	public static void i(String message) {
		if (loggingEnabled) {
			android.util.Log.i(Constants.TAG, message);
		}
	}

	public static void e(String message) {
		android.util.Log.e(Constants.TAG, message);
	}
}
