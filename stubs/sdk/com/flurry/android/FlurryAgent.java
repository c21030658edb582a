// Stand-in for the Flurry analytics SDK: writes the events it is given to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "Flurry";

    private FlurryAgent() {}

    public static void logEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }
}
