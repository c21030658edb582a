/*
 * Robolectric test of the push path: registration reaches the engine, and a message broadcast
 * posts a notification only while the game is paused and push notifications are on.
 * runStartedServices plays the system's part by running ADMService for each ADM intent that
 * receivers queued, and deliverMessage counts what one message posts.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evdatec.mercury.HGSharedPreferences;
import com.evdatec.stubs.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADMPushTest {
    private Application m_app;
    private NotificationManager m_notificationManager;

    @Before
    public void setUp() {
        m_app = RuntimeEnvironment.getApplication();
        m_notificationManager = (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs ADMService for each ADM intent it was started with, as the system would, until it is done. */
    private void runStartedServices() {
        // Idling the main looper first delivers pending broadcasts, whose receivers queue the
        // services drained below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only intents whose action has the ADM prefix are run; String.valueOf turns a null action
        // into "null", so it is skipped instead of throwing.
        for (Intent intent; (intent = shadowOf(m_app).getNextStartedService()) != null; )
            if (String.valueOf(intent.getAction()).startsWith("com.amazon.device.messaging."))
                Robolectric.buildService(ADMService.class, intent).create().startCommand(0, 1);
        // Idles every looper so work the services posted to other threads finishes before the
        // caller counts notifications.
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
    }

    /** Sends a message broadcast as ADM does and returns how many notifications it posted. */
    private int deliverMessage() {
        // Cleared first, so the count covers only this message.
        m_notificationManager.cancelAll();
        m_app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .addCategory(m_app.getPackageName())
                .putExtra("message", "Your hero is rested").putExtra("shortTitle", "Book of Heroes")
                .putExtra("shortMessage", "Hero rested"));
        runStartedServices();
        return shadowOf(m_notificationManager).size();
    }

    @Test
    public void registrationReachesTheEngineAndMessagesNotifyOnlyInTheBackground() {
        // Engine.calls is static and shared between tests, so it is emptied before the activity
        // starts.
        Engine.calls.clear();
        ActivityController<BookOfHeroesActivity> game = Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
        runStartedServices();
        assertNotNull(BookOfHeroesActivity.getADMRegistrationId());
        assertEquals(1, Engine.callsTo("BookOfHeroesActivity.handleADMRegistration").size());

        assertEquals(0, deliverMessage());
        // Once paused, the same message posts one notification, titled from shortTitle with
        // message as its text.
        game.pause();
        assertEquals(1, deliverMessage());
        Notification posted = shadowOf(m_notificationManager).getAllNotifications().get(0);
        assertEquals("Book of Heroes", shadowOf(posted).getContentTitle());
        assertEquals("Your hero is rested", shadowOf(posted).getContentText());
        HGSharedPreferences.putInt(m_app, "PushNotifications", 0);
        assertEquals(0, deliverMessage());
    }
}
