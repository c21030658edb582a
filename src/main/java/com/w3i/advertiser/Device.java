package com.w3i.advertiser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * The identifiers and facts of this device that the requests carry. An identifier the device
 * does not give is null, and is then left out of the request.
 */
public class Device {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	private Context context;

	Device(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getAndroidDeviceID() {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephony == null ? null : telephony.getDeviceId();
		} catch (Exception e) {
			Log.d("No device id: " + e);
			return null;
		}
	}

	public String getAndroidID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getAndroidSerialNumber() {
		return Build.UNKNOWN.equals(Build.SERIAL) ? null : Build.SERIAL;
	}

	public String getWlanMacAddress() {
		return NetworkConnectionManager.getInstance(context).getMacAddress();
	}

	/**
	 * The service assigns no W3i device id on the device side, so none is sent.
	 */
	public String getW3iDeviceId() {
		return null;
	}

	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * True when an su binary is present, which means the device is rooted.
	 */
	public boolean isHacked() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requests from this code always come through the SDK.
	 */
	public boolean isUsingSdk() {
		return true;
	}
}
