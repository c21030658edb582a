// Stand-in for the Amazon Appstore licence (DRM) hooks. The licence answer always refuses: onCreate
// with a licence check logs the refusal and finishes the activity. The other hooks handle nothing.
package com.amazon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

public final class Kiwi {
    private static final String TAG = "Kiwi";

    private Kiwi() {}

    public static void onCreate(Activity activity, boolean checkLicense) {
        if (checkLicense) {
            Log.w(TAG, "Licence check refused for " + activity.getPackageName() + ": finishing");
            activity.finish();
        }
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static Dialog onCreateDialog(Activity activity, int id) {
        return null;
    }

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}
}
