package com.w3i.offerwall.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;

import com.w3i.offerwall.ui.DeviceScreenSize;
import com.w3i.offerwall.util.Log;

/** This Class is responsible for managing the Pixels of the screen with respect to the density .
 * 
 * 
 * 
 */
public class DensityManager {

	/** The Constant SCREEN_WIDTH. */
	private static final int SCREEN_WIDTH = 500;

	/** The orientation: 0 = follow the device, 1 = portrait, 2 = landscape. */
	private static int orientation = 0;

	/** The scale. */
	private static float scale = 0;

	/** The metrics. */
	private static DisplayMetrics metrics = null;

	/** The current position */
	private static int currentPosition = 0;
	/**
	 * Gets the w3i orientation.
	 *
	 * @return the w3i orientation
	 */
	public static int getW3iOrientation() {
		return orientation;
	}

	/**
	 * Sets the w3i orientation.
	 *
	 * @param orientation
	 *            the new w3i orientation
	 */
	public static void setW3iOrientation(int orientation) {
		// Any other value is logged and ignored, keeping the previous orientation.
		if ((orientation == 1)
				|| (orientation == 2)
				|| (orientation == 0)) {
			DensityManager.orientation = orientation;
		} else {
			Log.e(" Please Enter ProperOrientation Mode Value");
		}
	}

	/**
	 * Gets the widthPixels of the screen.
	 * 
	 * @param activity
	 *            the activity
	 * @return the widthPixels as int
	 */
	public static int getWidthPixels(Activity activity) {
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Gets the heightPixels of the screen.
	 * 
	 * @param activity
	 *            the activity
	 * @return the heightPixels as int
	 */
	public static int getHeightPixels(Activity activity) {
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Gets the widthPixels of the screen.
	 * 
	 * @return the widthPixels as int
	 */
	public static int getWidthPixels() {
		// metrics is set only by the Activity overloads or adjustScreenOrientation. Calling this
		// before one of them throws NullPointerException.
		return metrics.widthPixels;
	}

	/**
	 * Gets the heightPixels of the screen.
	 * 
	 * @return the heightPixels as int
	 */
	public static int getHeightPixels() {
		return metrics.heightPixels;
	}

	/**
	 * Gets the scale with respect to the density .
	 * 
	 * @param context
	 *            the context of the calling class.
	 * @return the scale as float
	 */
	public static float getScale(Context context) {
		// Adds 0.5 to the density; for example, a density of 1.5 gives 2.0.
		return context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/**
	 * Gets the orientation of the screen.
	 * 
	 * @return the orientation as int
	 */
	public static int getOrientation() {
		return currentPosition;
	}

	/**
	 * Adjust screen orientation.
	 *
	 * @param activityContext the activity context
	 * @param viewGroup the view group
	 */
	public static void adjustScreenOrientation(Activity activityContext, ViewGroup viewGroup) {

		/* Basic initialization */
		Context context = activityContext.getApplicationContext();
		// The scale and metrics fields are refreshed on every call, so the no-argument pixel
		// getters reflect the last adjusted Activity.
		scale = context.getResources().getDisplayMetrics().density + 0.5f;
		metrics = new DisplayMetrics();
		activityContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Mode 0 follows the current configuration without requesting an orientation. Modes 1 and
		// 2 request one. The values are exclusive, so only one branch runs.
		if (getW3iOrientation() == 0) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				switchToPortraitMode(activityContext, viewGroup);
			} else {
				switchToLandScapeMode(activityContext, viewGroup);
			}
		}
		if (getW3iOrientation() == 1) {
			activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			switchToPortraitMode(activityContext, viewGroup);
		}
		if (getW3iOrientation() == 2) {
			activityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			switchToLandScapeMode(activityContext, viewGroup);
		}
	}

	/**
	 * Switch the screen to displayed in landscape mode.
	 * 
	 * @param activity
	 *            the activity
	 */
	private static void switchToLandScapeMode(Activity activity, ViewGroup layout) {
		try {
			if (layout != null) {
				layout.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
			Log.e("Exception caught in DensityManager in switchToLandscapeMode:" + e);
			e.printStackTrace();
		}

		// Position 3 is landscape narrower than 500 px and 4 is wider. Exactly 500 px leaves the
		// previous position unchanged.
		if (getWidthPixels(activity) < SCREEN_WIDTH) {
			currentPosition = 3;
		} else if (getWidthPixels(activity) > SCREEN_WIDTH) {
			currentPosition = 4;
		}
	}

	/**
	 * Switch the screen to displayed in portrait mode.
	 * 
	 * @param activity
	 *            the activity
	 */
	private static void switchToPortraitMode(Activity activity, ViewGroup layout) {
		try {
			if (layout != null) {
				layout.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
			Log.e("Exception caught in DensityManager in switchToPortraitMode:" + e);
			e.printStackTrace();
		}
		// Portrait compares height, not width. Position 1 is below 500 px and 2 is above; exactly
		// 500 keeps the old value.
		if (getHeightPixels(activity) < SCREEN_WIDTH) {
			currentPosition = 1;
		} else if (getHeightPixels(activity) > SCREEN_WIDTH) {
			currentPosition = 2;
		}
	}

	/**
	 * Gets the device screen size.
	 *
	 * @param activity the activity
	 * @return the device screen size
	 */
	public static DeviceScreenSize getDeviceScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
		float pheightInches = 0;
		float pwidthInches = 0;
		// At 90 or 270 degrees the pixel axes are paired with the opposite dpi values.
		if ((rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180)) {
			pheightInches = dm.heightPixels / dm.xdpi;
			pwidthInches = dm.widthPixels / dm.ydpi;
		} else {
			pheightInches = dm.heightPixels / dm.ydpi;
			pwidthInches = dm.widthPixels / dm.xdpi;
		}

		// For example, 4.0 by 3.0 inches gives a diagonal of 5.0; 4.66 rounds to floor(46.6 + 0.5)
		// / 10 = 4.7.
		float diagonalInches = (float) Math.sqrt((pheightInches * pheightInches) + (pwidthInches * pwidthInches));
		// Round to one decimal place
		diagonalInches = (float) Math.floor(diagonalInches * 10.0f + .5) / 10.0f;

		DeviceScreenSize deviceScreenSize = new DeviceScreenSize();
		deviceScreenSize.setHeightPixels(dm.heightPixels);
		deviceScreenSize.setWidthPixels(dm.widthPixels);
		deviceScreenSize.setWidthInches(pwidthInches);
		deviceScreenSize.setHeightInches(pheightInches);
		deviceScreenSize.setDiagonalInches(diagonalInches);
		deviceScreenSize.setDensity(dm.density);
		return deviceScreenSize;
	}

}
