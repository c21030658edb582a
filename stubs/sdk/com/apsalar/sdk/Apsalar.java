// Stand-in for the Apsalar analytics SDK: writes the sessions and events it is given to the Android log.
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Apsalar {
    private static final String TAG = "Apsalar";

    private Apsalar() {}

    public static void startSession(Context context, String key, String secret) {
        Log.i(TAG, "startSession " + key);
    }

    public static void restartSession(Context context, String key, String secret) {
        Log.i(TAG, "restartSession " + key);
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }

    public static void event(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void event(String name, JSONObject attributes) {
        Log.i(TAG, "event " + name + " " + attributes);
    }
}
