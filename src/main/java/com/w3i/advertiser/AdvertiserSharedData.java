package com.w3i.advertiser;

import android.content.Context;

/**
 * The application context of the advertiser module, set by W3iConnect.
 */
public class AdvertiserSharedData {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AdvertiserSharedData.context = context;
	}
}
