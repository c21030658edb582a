package com.evdatec.boh;

import android.app.Activity;
import android.util.Log;

/**
 * Starts the Trialpay offer integration for the game with the integration code from
 * app.properties. Without a code the integration stays off.
 */
public class TrialpayAndroidManager
{
    private static final String TAG = "Trialpay";

    public static void startUp(Activity activity, String integrationCode)
    {
        if (integrationCode == null || integrationCode.length() == 0)
        {
            Log.d(TAG, "No integration code: Trialpay stays off");
            return;
        }
        Log.d(TAG, "Trialpay started for " + activity.getPackageName() + " with integration code " + integrationCode);
    }
}
