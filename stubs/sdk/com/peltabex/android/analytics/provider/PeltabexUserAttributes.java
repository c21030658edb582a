// Stand-in for the Peltabex analytics SDK's user attributes: writes each attribute it is given to the Android log.
package com.peltabex.android.analytics.provider;

import android.util.Log;

import com.peltabex.android.PeltabexContext;

public final class PeltabexUserAttributes {
    private static final String TAG = "Peltabex";

    private PeltabexUserAttributes() {}

    public static void put(PeltabexContext context, String name, Object value) {
        Log.i(TAG, "user attribute " + name + "=" + value);
    }
}
