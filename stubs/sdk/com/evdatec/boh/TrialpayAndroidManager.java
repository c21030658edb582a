// Stand-in for the Trialpay offer integration (an outside offer service): startUp only logs that it
// started with the integration code from app.properties; without a code the integration stays off.
package com.evdatec.boh;

import android.app.Activity;
import android.util.Log;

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
