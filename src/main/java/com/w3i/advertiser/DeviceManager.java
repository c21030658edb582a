package com.w3i.advertiser;

import android.content.Context;

/**
 * Hands out the one Device of the application.
 */
public class DeviceManager {
	private static Device device;

	public static synchronized Device getDeviceInstance(Context context) {
		if (device == null) {
			device = new Device(context);
		}
		return device;
	}
}
