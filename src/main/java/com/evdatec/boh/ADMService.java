package com.evdatec.boh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.evdatec.mercury.HGSharedPreferences;
import com.evdatec.mercury.Mercury;

/**
 * The service that runs in the background and handles the asynchronous
 * operations, such as registering and receiving messages.
 */

public class ADMService extends ADMMessageHandlerBase
{

  /**
   * Manifest-registered receiver. It hands ADM intents to ADMService, which is why the base
   * constructor takes that class.
   */
  public static class Receiver extends ADMMessageReceiver {

    public Receiver(){
      super(ADMService.class);
      Log.d(TAG, "Receiver()");
    }

  }

  private static final String TAG = "ADMService"; 
  
  /**
   * Badge number for push notifications. Because of the post-increment, the first notification
   * shows 0 and the next shows 1. The count only grows for the life of the process.
   */
  private static int s_count = 0;

  public ADMService(){
    super(ADMService.class.getName());
    Log.d(TAG, "ADMService()");
  }

  public ADMService(String className){
    super(className);
    Log.d(TAG, "ADMService(String className)");
  }
  
  /**
   * The new ID is only logged here. Native code is told that a registration happened.
   */
  @Override
  protected void onRegistered(String newRegistrationId) {
      Log.d(TAG, "onRegistered(): " + newRegistrationId);
      
      BookOfHeroesActivity.handleADMRegistration();
  }

  @Override
  protected void onUnregistered(String registrationId) {
      Log.d(TAG, "onUnregistered(): " + registrationId);
  }

  @Override
  protected void onRegistrationError(String error) {
      Log.d(TAG, "onRegistrationError(): " + error);
  }

  /**
   * No notification is posted when the "PushNotifications" preference is 0, or when the primary
   * activity exists and is in the foreground. A missing preference counts as enabled.
   */
  @Override
  //This is the handler for incoming messages. This is what happens when a push
  //notification is received.
  protected void onMessage(final Intent intent){
      // Check if push notifications are enabled.
      if (HGSharedPreferences.getInt(this, "PushNotifications", 1) == 0)
          return;

      BookOfHeroesActivity activity = (BookOfHeroesActivity)Mercury.getPrimaryActivity();

      // Check if the game is running.  If it is, we don't need to display a notification
      //  because the game will handle it.
      if ( activity != null && !activity.isBackgrounded() )
          return;

      // Get the data that was sent from your server.
      String message = intent.getStringExtra("message");

      // Any of these extras may be absent, in which case that part of the notification is null.
      String shortTitle = intent.getStringExtra("shortTitle");
      String shortMessage = intent.getStringExtra("shortMessage");
      
      NotificationManager notificationManager =
              (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent gameIntent = new Intent(this, BookOfHeroesActivity.class);

      // CLEAR_TOP with SINGLE_TOP brings an existing game activity forward instead of stacking a
      // new one.
      gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
              Intent.FLAG_ACTIVITY_SINGLE_TOP );
      // Constructs the new PendingIntent instance, using the content Intent you just defined as
      // an argument. When the user clicks the notification, the content Intent launches.
      PendingIntent pendingIntent = PendingIntent.getActivity(
                                         this, 0,
                                         gameIntent, 0);

      NotificationCompat.Builder builder =
              new NotificationCompat.Builder(this)
      .setSmallIcon(R.drawable.notification)
      .setContentTitle(shortTitle)
      .setContentText(message)
      .setTicker(shortMessage)
      .setAutoCancel(true)
      .setNumber(s_count++);

      // Each preference defaults to 1, so sound, vibration and lights stay on unless a 0 is
      // stored.
      int defaults = 0;
      if (HGSharedPreferences.getInt(this, "PushNotificationsSound", 1) != 0)
          defaults |= Notification.DEFAULT_SOUND;
      if (HGSharedPreferences.getInt(this, "PushNotificationsVibrate", 1) != 0)
          defaults |= Notification.DEFAULT_VIBRATE;
      if (HGSharedPreferences.getInt(this, "PushNotificationsPhoneLED", 1) != 0)
          defaults |= Notification.DEFAULT_LIGHTS;
      builder.setContentIntent(pendingIntent);
      
      // The fixed ID 0 makes each push replace the previous one instead of stacking.
      notificationManager.notify(0, builder.setDefaults(defaults).build());
     
   }
}
