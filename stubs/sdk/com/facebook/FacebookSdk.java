// Stand-in for the Facebook SDK: initialising only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context applicationContext) {
        Log.i("Facebook", "sdk initialized for " + applicationContext.getPackageName());
    }
}
