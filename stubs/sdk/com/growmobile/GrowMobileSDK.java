// Stand-in for the GrowMobile marketing SDK: writes the reports it is given to the Android log.
package com.growmobile;

import android.content.Context;
import android.util.Log;

/**
 * Reports only go to the Android log; the real SDK sends them to GrowMobile's service.
 */
public final class GrowMobileSDK {
    private static final String TAG = "GrowMobile";

    private GrowMobileSDK() {}

    public static void initialize(Context context, String appToken, String accountToken) {
        Log.i(TAG, "initialize " + appToken + " " + accountToken);
    }

    public static void reportOpen() {
        Log.i(TAG, "reportOpen");
    }

    public static void reportInAppPurchase(String currency, float amount) {
        Log.i(TAG, "reportInAppPurchase " + currency + " " + amount);
    }

    public static void reportAction(String clientName, String dataName) {
        Log.i(TAG, "reportAction " + clientName + " " + dataName);
    }

    public static void reportAdView(String clientName) {
        Log.i(TAG, "reportAdView " + clientName);
    }

    public static void reportOfferWall(float amount, String clientName) {
        Log.i(TAG, "reportOfferWall " + amount + " " + clientName);
    }
}
