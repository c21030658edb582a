// Stand-in for the Omniata analytics SDK: writes the events and revenue it is given to the Android log.
package com.omniata.android.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * Calls only log here; the real SDK sends tracked events and revenue to Omniata's servers.
 */
public final class Omniata {
    private static final String TAG = "Omniata";

    private Omniata() {}

    public static void setLogLevel(int priority) {
        Log.i(TAG, "setLogLevel " + priority);
    }

    public static void initialize(Activity activity, String appId, String apiKey, String apiSecret) {
        Log.i(TAG, "initialize " + appId + " " + apiKey);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void trackLoad() {
        Log.i(TAG, "trackLoad");
    }

    public static void trackRevenue(double total, String currencyCode, JSONObject parameters) {
        Log.i(TAG, "trackRevenue " + total + " " + currencyCode + " " + parameters);
    }

    public static void track(String eventType, JSONObject parameters) {
        Log.i(TAG, "track " + eventType + " " + parameters);
    }
}
