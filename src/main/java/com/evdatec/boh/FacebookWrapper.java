/*
 * Static bridge to the Facebook SDK: onCreate initialises it with the application context,
 * onResume and onPause activate and deactivate app-event logging, and trackInAppPurchase logs a
 * purchase. Each lifecycle call stores its context in s_currentContext, which trackInAppPurchase
 * uses for its logger, so a purchase is only logged after one of them has run. Every SDK call
 * catches and logs its exceptions.
 */
package com.evdatec.boh;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookWrapper
{
    private static final String TAG = "FacebookWrapper";

    private static Context s_currentContext;

    public static void onCreate(Context context)
    {
        s_currentContext = context;
        try
        {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception initializing Facebook: " + e);
        }
    }

    public static void onResume(Context context)
    {
        s_currentContext = context;
        try
        {
            AppEventsLogger.activateApp(context);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception logging onResume to Facebook: " + e);
        }
    }

    public static void onPause(Context context)
    {
        s_currentContext = context;

        try
        {
            AppEventsLogger.deactivateApp(context);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception logging onPause to Facebook: " + e);
        }
    }

    public static void trackInAppPurchase(String currencycode, float price)
    {
        try
        {
            AppEventsLogger logger = AppEventsLogger.newLogger(s_currentContext);
            // Currency.getInstance throws IllegalArgumentException for anything but an ISO 4217
            // code, such as lowercase "usd"; that is logged and no purchase is recorded.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currencycode));
        }
        catch (Exception e)
        {
            Log.d(TAG, "Exception logging IAP to Facebook: " + e);
        }
    }
}
