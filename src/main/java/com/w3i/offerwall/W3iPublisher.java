package com.w3i.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.CustomAlertDialog;
import com.w3i.offerwall.ui.ThemeManager;
import com.w3i.offerwall.util.Log;

public class W3iPublisher {

	public W3iPublisher(Context context, ApplicationInputs appInputs) {

		if (appInputs == null) {
			Log.e("Inputs cannot be null in W3iPublisher.intialize().");
			throw new IllegalArgumentException(
					"Inputs cannot be null in W3iPublisher.intialize().");
		}

		if (appInputs.getAppId() <= 0) {
			Log.e(appInputs.getAppId() + " is not a valid application id.");
			throw new IllegalArgumentException(appInputs.getAppId()
					+ " is not a valid application id.");
		}

		if (appInputs.getPackageName() == null
				|| appInputs.getPackageName().trim().equals("")) {
			Log.e("Package name cannot be empty or null.");
			throw new IllegalArgumentException(
					"Package name cannot be empty or null.");
		}

		// Set Application Context
		PublisherSharedDataManager.setContext(context.getApplicationContext());

		// Set inputs
		PublisherSharedDataManager.setAppId(appInputs.getAppId());
		PublisherSharedDataManager.setApplicationName(appInputs
				.getApplicationName());
		PublisherSharedDataManager.setPublisherUserId(appInputs
				.getPublisherUserId());
		PublisherSharedDataManager.setPackageName(appInputs.getPackageName());

		// Get the default W3i icon to be used INSIDE this class.
		ImageService imageService = new ImageService();
		mAlertIcon = imageService.getDrawableImage(PublisherSharedDataManager
				.getContext(), "w3i_logo.png");
	}

	/**
	 * Prints the diagnostic, informational and error log statements on the
	 * LogCat view.
	 * 
	 * @param loggingEnabled
	 *            TRUE: To print the log statements on the LogCat view. FALSE:
	 *            To disable log statements.
	 */
	public void enableLogging(boolean loggingEnabled) {
		Log.enableLogging(loggingEnabled);
	}

	/**
	 * Show OfferWall.
	 * 
	 */
	public void showOfferWall() {
		try {
			Context context = PublisherSharedDataManager.getContext();
			ActivityManager activityManager = new ActivityManager();
			activityManager.startOfferwallActivity(context);

			Log.d("In W3iPublisher: Showing OfferWall");
		}
		catch (Exception e) {
			Log.e("There was an unexpected exception while showing the OfferWall.");
			e.printStackTrace();
		}
	}

	/**
	 * Should be called before exiting the application to free up the memory
	 * held by the SDK.
	 */
	public void release() {
		ManagementService.getInstance().release();
	}

	/**
	 * Displays a Rate My App dialog.
	 * 
	 * @param context
	 *            Context of the Application's activity.
	 * @param dialogInputs
	 *            Embed required inputs and currency details in DialogInputs
	 *            object.
	 */
	public void rateMyApp(final Activity context, DialogInputs dialogInputs,
			final W3iClickListener clickListener) {
		String packageName = PublisherSharedDataManager.getPackageName();
		String applicationName = PublisherSharedDataManager
				.getApplicationName();

		if (packageName == null || packageName.trim().equals("")) {
			throw new NullPointerException(
					"Package name cannot be empty or null in dialog inputs.");
		}

		String currencyName = "Currency";
		String currencyLCName = "currency";

		if (dialogInputs.getCurrencyName() == null) {
			currencyName = "Currency";
		} else
			currencyName = dialogInputs.getCurrencyName();

		if (dialogInputs.getCurrencyName() == null) {
			currencyLCName = "currency";
		} else
			currencyLCName = dialogInputs.getCurrencyName();

		String titleMessage = "Earn FREE " + currencyName;

		if (applicationName == null)
			applicationName = "this app";

		String userMessage = "If you like " + applicationName
				+ ", please rate it and earn "
				+ (dialogInputs.getCurrencyAmount() == 0 ? "free" : "" + dialogInputs.getCurrencyAmount()) 
				+ " "
				+ currencyLCName + ".";

		showRateUpgradeDialog(context, dialogInputs.getIcon(), packageName,
				titleMessage, userMessage, clickListener);
	}

	/**
	 * Displays a Upgrade to Auto Update my App dialog.
	 * 
	 * @param context
	 *            Context of the Application's activity.
	 *            
	 * @param dialogInputs
	 *            Embed required inputs and currency details in DialogInputs
	 *            object.
	 */
	public void upgradeMyApp(final Activity context, DialogInputs dialogInputs,
			final W3iClickListener clickListener) {

		String packageName = PublisherSharedDataManager.getPackageName();
		String applicationName = PublisherSharedDataManager
				.getApplicationName();

		if (packageName == null || packageName.trim().equals("")) {
			throw new NullPointerException(
					"Package name cannot be empty or null in dialog inputs.");
		}

		String currencyName = "Currency";
		String currencyLCName = "currency";

		if (dialogInputs.getCurrencyName() == null) {
			currencyName = "Currency";
		} else
			currencyName = dialogInputs.getCurrencyName();

		if (dialogInputs.getCurrencyName() == null) {
			currencyLCName = "currency";
		} else
			currencyLCName = dialogInputs.getCurrencyName();

		String titleMessage = "Earn FREE " + currencyName;

		if (applicationName == null || applicationName.trim().equals("")) {
			applicationName = "this app";
		}

		String userMessage = "Enable automatic updating of " + applicationName
				+ " at Android Market and earn "
				+ (dialogInputs.getCurrencyAmount() == 0 ? "free" : "" + dialogInputs.getCurrencyAmount())
				+ " " + currencyLCName + ".";

		showRateUpgradeDialog(context, dialogInputs.getIcon(), packageName,
				titleMessage, userMessage, clickListener);
	}

	private static void showRateUpgradeDialog(final Activity context,
			Drawable currentIcon, final String packageName,
			String titleMessage, String userMessage,
			final W3iClickListener clickListener) {

		final NetworkConnectionManager connectionManager = NetworkConnectionManager
				.getInstance(context);

		boolean isConnected = connectionManager.isConnected();

		if (isConnected) {
			// Opens the app's market page when the user accepts.
			CustomAlertDialog.ReadyListener listener = new CustomAlertDialog.ReadyListener() {
				public void onPositiveButtonClick() {
					Intent rateMyAppIntent = new Intent(Intent.ACTION_VIEW);
					rateMyAppIntent.setData(Uri.parse("market://details?id="
							+ packageName));
					rateMyAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(rateMyAppIntent);

					if (clickListener != null) {
						clickListener.onClick(true);
					}
				}

				public void onNegativeButtonClick() {

					if (clickListener != null) {
						clickListener.onClick(false);
					}
				}
			};

			new CustomAlertDialog(context, titleMessage, userMessage, "Cancel",
					"Ok", currentIcon, listener);
		}
	}

	/**
	 * It shows the Internet Connectivity dialog when no connectivity is
	 * available. User can click on the 'Dismiss' button or use back key to
	 * exit from the dialog. If user wants to see the available networks and
	 * connect to any one of the network, he has to click on the 'Connect'
	 * button.
	 * 
	 * There is a parameter available in this method for adding Icon/Image on the
	 * dialog. By default W3i Icon will be available on the dialog.
	 * 
	 * @param context
	 *            Context of the Application's activity.
	 */
	public static CustomAlertDialog dialogNoInternetConnectivity(
			final Context context, Drawable... drawableArray) {

		Drawable icon;

		if (drawableArray == null || drawableArray.length <= 0) {
			ImageService imageService = new ImageService();

			icon = imageService.getDrawableImage(context, "w3i_icon.png");
		} else {
			icon = drawableArray[0];
		}

		CustomAlertDialog.ReadyListener readyListener = new CustomAlertDialog.ReadyListener() {
			public void onPositiveButtonClick() {
				Intent wifiIntent = new Intent(
						Settings.ACTION_WIFI_SETTINGS);
				wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(wifiIntent);
			}

			public void onNegativeButtonClick() {
			}
		};
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(context,
				"W3i Mobile Solutions", "No Network Connectivity", "Dismiss",
				"Connect", icon, readyListener);

		Log.e("Internet Connection Status: No Internet Connection");

		return customAlertDialog;
	}

	/**
	 * Shows Featured offer
	 * 
	 * @param context
	 *            required.
	 */
	public void showFeaturedOffer(Activity context) {
		try {
			DensityManager.adjustScreenOrientation(context, null);

			NetworkConnectionManager connectionManager = NetworkConnectionManager
					.getInstance(context);

			boolean isConnected = connectionManager.isConnected();

			if (isConnected) {
				AsyncTaskManager taskManager = AsyncTaskManager.getInstance();
				taskManager.getFeaturedOffer(context);
			}
		} catch (Exception e) {
			Log.e("There was a problem calling GetFeaturedOffer: " + e);
		}
	}

	/**
	 * Opens the available currency for redeem
	 * 
	 * @param context
	 *            Context of the publisher application
	 * 
	 */
	public void redeemCurrency(final Activity context, W3iListener currencyListener) {

		NetworkConnectionManager.getInstance(context);

		AsyncTaskManager taskManager = AsyncTaskManager.getInstance();
		taskManager.redeemCurrency(context, currencyListener);

	}

	/**
	 * Returns the theme manager used to customize the SDK's appearance.
	 * 
	 */

	public ThemeManager getThemeManager() {
		return ThemeManager.getInstance();
	}

	/**
	 * Starts a session.
	 *
	 */
	public void createSession() {
		SessionManager.createSession();
		
	}
	
	public void endSession() {
		SessionManager.endSession();
	
	}

	// Default W3i logo loaded at construction
	private Drawable mAlertIcon = null;

	private static boolean isDialogShowing = false;

}
