/*
 * Counts launches in the private "apprater" preferences and opens a rating dialog once both
 * thresholds are met. appLaunched is the only entry point: each call adds one launch and records
 * the first launch time, then checks the thresholds. The three dialog buttons write back to the
 * same preferences, and they decide whether later calls count again, start over or stop.
 */
package com.evdatec.boh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, once the game has been launched often enough over enough days, asks the
 * user to rate it in the store it came from. "No thanks" and rating stop the prompts; "Later"
 * starts the count again.
 */
public class AppRater
{
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void appLaunched(Activity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once this flag is set, no counting or storing is done any more, so the dialog can never
        // come back.
        if (prefs.getBoolean("dontshowagain", false))
            return;

        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no start time yet; it is also what "Remind me later" writes, so the next
        // launch after it restarts the clock.
        if (firstLaunch == 0)
        {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.commit();

        // Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, and the 24L keeps the product a
        // long. Dismissing the dialog without a button writes nothing, so it shows again on the
        // next launch.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
            showRateDialog(activity, prefs);
    }

    private static void showRateDialog(final Activity activity, final SharedPreferences prefs)
    {
        String appName = activity.getString(R.string.app_name);
        // The package name is appended to the Amazon app scheme or to the Play "market" scheme,
        // whichever matches APP_STORE.
        final String storeUrl = (BookOfHeroesActivity.APP_STORE == BookOfHeroesActivity.AppStore.AmazonMarketplace
                ? "amzn://apps/android?p=" : "market://details?id=") + activity.getPackageName();

        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy playing " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both values are zeroed, so seven new launches and three days counted
                        // from the next launch are needed again.
                        prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", 0).commit();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
