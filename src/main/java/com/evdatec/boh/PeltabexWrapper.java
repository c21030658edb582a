/*
 * Records Peltabex analytics through a context that is created from an activity and kept in static
 * state. initialize stores that context, and the purchase and offer-wall methods record
 * monetization events against it. setUserId saves the user id and creation time and applies them
 * as user attributes. onStart, the session-callback hook, reapplies those saved attributes to each
 * new session through the same static helper that setUserId uses. Exceptions from the SDK are
 * logged rather than thrown.
 */
package com.evdatec.boh;

import android.app.Activity;
import android.util.Log;

import com.peltabex.android.Peltabex;
import com.peltabex.android.PeltabexContext;
import com.peltabex.android.analytics.event.monetization.PeltabexMonetizationEvent;
import com.peltabex.android.analytics.provider.PeltabexUserAttributes;
import com.peltabex.android.analytics.session.PeltabexSessionCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class PeltabexWrapper implements PeltabexSessionCallbacks
{	
	private static final String TAG = "PeltabexWrapper";
	
	// List of Peltabex event parameters.
	// Deleted after every tracking call.
	private static JSONObject s_eventParameters = new JSONObject();
	
	private static PeltabexContext s_peltabexContext = null;
	
	private static String s_userId = null;
	/**
	 * Stays 0 until setUserId runs; it is sent as a boxed Integer attribute.
	 */
	private static int s_accountCreationTimeS = 0;
	
	@Override
	public void onStart(PeltabexContext peltabex)
	{
		onStartStatic(peltabex);
	}
	
	
	private static void onStartStatic(PeltabexContext peltabex)
	{
		// Without a user id nothing is attached, so sessions that start before setUserId carry no
		// user attributes.
		if (s_userId == null)
			Log.d(TAG, "Peltabex event started with unset user Id.");
		else
		{
			Log.d(TAG, "Peltabex event started with set user Id.");
			PeltabexUserAttributes.put(peltabex, "user_id", s_userId);
			PeltabexUserAttributes.put(peltabex, "user_account_creation_time", Integer.valueOf(s_accountCreationTimeS));
		}
	}
	
	
	public static void initializeLogging()
	{
	}
	
	
	public static void initialize(Activity activity)
	{
		try
		{
			Log.d(TAG, "Creating Peltabex Context");
			s_peltabexContext = Peltabex.createContext(activity);
			Log.d(TAG, "Peltabex.createContext returned.");
			
			// A null result is logged, noting whether the activity was also null. The field keeps
			// that null, so later records get a null context.
			if (s_peltabexContext == null)
			{
				Log.d(TAG, "Peltabex.createContext returned null context.");
				
				if (activity == null)
					Log.d(TAG, "Activity is null.");
			}
			else
				Log.d(TAG, "Successfully created Peltabex Context.");
		}
		catch (Exception e)
		{
			Log.d(TAG, "Peltabex.createContext threw an exception.", e);
		}
		
		initializeLogging();
	}
	
	
	public static void trackInAppPurchase(String currencyCode, String productId, double amount)
	{
		try
		{
			// amount and currencyCode form the event, and productId is attached as the product.
			PeltabexMonetizationEvent.createBuilder(amount, currencyCode).setProduct(productId).record(s_peltabexContext);
		}
		catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}
		// This runs after the try, so the parameter map is reset even when recording threw.
		clearEventParameters();
	}
	
	
	public static void setUserId(String userId, int accountCreationTimeS)
	{
		Log.d(TAG, "Setting Peltabex user Id to " + userId + ".");
		// A null userId throws here, before either field changes.
		s_userId = new String(userId);
		s_accountCreationTimeS = accountCreationTimeS;
		
		// Apply the user attributes to the current context.
		// This must be called AFTER s_userId and s_accountCreationTimeS have been set above.
		onStartStatic(s_peltabexContext);
	}
	
	public static void trackOfferWallRedemption(String currencyId, String provider, double amount)
	{
		try
		{
			// Offer-wall redemptions reuse the monetization event, with the provider name as the
			// product and currencyId as the currency.
			PeltabexMonetizationEvent.createBuilder(amount, currencyId).setProduct(provider).record(s_peltabexContext);
		}
		catch (Exception e)
		{
			Log.d(TAG, e.getMessage());
		}
		clearEventParameters();
	}
	
	
	// Convenience wrappers around event parameters.
	public static void setEventIntParameter(String name, int value)
	{
		try
		{
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}

	
	public static void setEventLongParameter(String name, long value)
	{
		try
		{
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}
	
	
	public static void setEventFloatParameter(String name, float value)
	{
		try
		{
			// The float widens to double. NaN or infinity makes put throw JSONException, which is
			// logged.
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}
	
	
	public static void setEventDoubleParameter(String name, double value)
	{
		try
		{
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}
	
	
	public static void setEventStringParameter(String name, String value)
	{
		try
		{
			// A null value removes the name, unlike setEventNullParameter, which stores JSON null.
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}
	

	public static void setEventNullParameter(String name)
	{
		try
		{
			s_eventParameters.put(name, JSONObject.NULL);
		}
		catch (JSONException e)
		{
			Log.d(TAG, e.getMessage());
		}
	}
	

	public static void clearEventParameters()
	{
		s_eventParameters = new JSONObject();
	}
}
