/*
 * Builds and posts a notification from the extras of the broadcast intent. The titles and texts
 * come straight from the extras, and the "notificationId" extra serves as both the notification id
 * and the PendingIntent request code.
 */
package com.evdatec.boh;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Receives the alarm that BookOfHeroesActivity.scheduleLocalNotification sets and posts its
 * notification under notificationId. Tapping the notification opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver
{
    private static final String TAG = "LocalNotification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra gives id 0.
        int id = intent.getIntExtra("notificationId", 0);
        Log.d(TAG, "Posting local notification " + id);

        Intent gameIntent = new Intent(context, BookOfHeroesActivity.class);
        // A receiver context has no task of its own, so NEW_TASK is needed to start the activity.
        // SINGLE_TOP reuses the game if it is already on top.
        gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the id as request code keeps the PendingIntents of different notification ids
        // apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, gameIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(intent.getStringExtra("titleText"))
                .setContentText(intent.getStringExtra("contentText"))
                .setTicker(intent.getStringExtra("tickerText"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }
}
