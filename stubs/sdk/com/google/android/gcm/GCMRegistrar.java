// Stand-in for the GCM client library: keeps the registration id in the app's preferences; register
// makes a new id, unregister drops it. No messaging service is reached.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {}

    public static void checkManifest(Context context) {}

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        Log.i(TAG, "registered with senders " + java.util.Arrays.toString(senderIds) + ": " + regId);
        prefs(context).edit().putString("regId", regId).commit();
    }

    public static void unregister(Context context) {
        Log.i(TAG, "unregistered");
        prefs(context).edit().remove("regId").commit();
    }
}
