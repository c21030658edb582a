/*
 * Sends analytics to Omniata, with a shared static JSON object that collects parameters for the
 * next event. Callers set parameters one by one with the setEvent*Parameter methods, then call
 * trackEvent or a revenue method. That call passes the collected object along and then replaces it
 * with an empty one. Apart from setting the log level, SDK calls are wrapped so that exceptions
 * are only logged.
 */
package com.evdatec.boh;

import android.app.Activity;
import android.util.Log;

import com.omniata.android.sdk.Omniata;
import com.evdatec.mercury.Mercury;

import org.json.JSONException;
import org.json.JSONObject;

public class OmniataWrapper
{	
	private static final String TAG = "OmniataWrapper";
	
	// List of Omniata event parameters.
	// Will track next event. Deleted after every tracking call.
	private static JSONObject s_eventParameters = new JSONObject();
	
	
	public static void initializeLogging()
	{
		Omniata.setLogLevel(Log.ERROR);
	}
	
	
	public static void initialize(String appId, String apiKey, String apiSecret)
	{
		try
		{
			Activity activity = Mercury.getPrimaryActivity();
			Omniata.initialize(activity, appId, apiKey, apiSecret);
		}
		catch (Exception e)
		{
			// String.valueOf turns a null exception message into the text "null" for the log.
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		
	}
	
	public static void setUserId(String userId)
	{
		try
		{
			Omniata.setUserId(userId);
		}
		catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	
	public static void trackSessionStarted()
	{
		try
		{
			Omniata.trackLoad();
		}
		catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	
	public static void trackInAppPurchase(String currency, float amount)
	{
		try
		{
			Omniata.trackRevenue(amount, currency, s_eventParameters);
		}
		catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		// This sits outside the try, so the parameters are cleared even if tracking threw. For
		// example, after setEventIntParameter("level", 3) this call sends {"level":3}, and the
		// next event starts empty.
		clearEventParameters();
	}
	
	
	public static void trackOfferWallRedemption(String currency, float amount)
	{
		try
		{
			Omniata.trackRevenue(amount, currency, s_eventParameters);
		}
		catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		clearEventParameters();
	}
	
	
	// Convenience wrappers around event parameters.
	public static void setEventIntParameter(String name, int value)
	{
		try
		{
			// Putting a name that already exists replaces its earlier value.
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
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
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	
	public static void setEventFloatParameter(String name, float value)
	{
		try
		{
			// The float is widened to double. NaN or an infinite value makes put throw
			// JSONException, which is only logged.
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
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
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}
	
	
	public static void setEventStringParameter(String name, String value)
	{
		try
		{
			// A null value removes the name instead of storing it. Use setEventNullParameter to
			// send an explicit JSON null.
			s_eventParameters.put(name, value);
		}
		catch (JSONException e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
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
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

	
	public static void clearEventParameters()
	{
		s_eventParameters = new JSONObject();
	}
	
	
	public static void trackEvent(String eventName)
	{
		try
		{
			Omniata.track(eventName, s_eventParameters);
		}
		catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		clearEventParameters();
	}

}
