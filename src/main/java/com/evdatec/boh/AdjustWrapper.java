/*
 * Forwards app lifecycle, event, purchase and deep-link calls to the Adjust SDK through static
 * methods. onCreate reads the app token and environment from the application's manifest meta-data
 * and builds the Adjust configuration. The other methods pass their arguments straight to Adjust.
 */
package com.evdatec.boh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

public class AdjustWrapper
{	
	private static final String TAG = "AdjustWrapper";
	
	
	// Creates Adjust instance.  Should be called in Activity.onCreate.
	public static void onCreate(Context context)
	{
		// Retrieve settings from manifest.
		try
		{
			String packageName = context.getPackageName();
			// GET_META_DATA is required, or ai.metaData comes back null. A missing meta-data
			// bundle or key makes a call below throw NullPointerException. The catch logs it, and
			// Adjust is left unconfigured.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			String appToken = metaData.get("AdjustAppToken").toString();
			String environment = metaData.get("AdjustEnvironment").toString();
			
			AdjustConfig config = new AdjustConfig(context, appToken, environment);
			Adjust.onCreate(config);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Exception creating Adjust: " + e);
		}
	}
	
	
	public static void onResume(Context context)
	{
		Adjust.onResume();
	}
	
	
	public static void onPause()
	{
		Adjust.onPause();
	}
	
	
	public static void trackEvent(String eventName)
	{
		AdjustEvent adjustEvent = new AdjustEvent(eventName);
		Adjust.trackEvent(adjustEvent);
	}
	
	
	public static void trackInAppPurchase(String event, String currency, float amount, String transactionId)
	{
		// Convert dollar amount to cents.
		float amountCents = amount * 100.0f;
		
		// Track normal 'in-app purchase' - price and currency.
		AdjustEvent adjustEvent = new AdjustEvent(event);
		// Revenue is sent in cents together with the given currency. For example, an amount of 2.5
		// becomes 250.0.
		adjustEvent.setRevenue(amountCents, currency);
		Adjust.trackEvent(adjustEvent);
	}
	
	
	public static void trackOfferWallRedemption(String event, String currency, float amount, String transactionId)
	{
		// Offer-wall redemptions produce exactly the same revenue event as purchases.
		trackInAppPurchase(event, currency, amount, transactionId);
	}
	
	
	public static void handleDeepLink(Activity activity)
	{
		Intent intent = activity.getIntent();
		Uri adjustDeepLink = intent.getData();
		// Passes on the URI the activity was started with.
		Adjust.appWillOpenUrl(adjustDeepLink);
	}
	
	
}
