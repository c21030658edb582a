// Stand-in for the Adjust attribution SDK: writes the calls and events it is given to the Android log.
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

public final class Adjust {
    static final String TAG = "Adjust";

    private Adjust() {}

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void appWillOpenUrl(Uri url) {
        Log.i(TAG, "appWillOpenUrl " + url);
    }
}
