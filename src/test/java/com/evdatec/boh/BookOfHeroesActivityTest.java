/*
 * Robolectric tests of BookOfHeroesActivity: engine start-up and shutdown, first-start work,
 * orientation change, push unregistration, the Google Play billing path, the news web view and
 * local notifications. Engine records each engine call as a string in its static calls list, which
 * launch clears and the tests count with callsTo. Code that calls System.exit runs inside
 * ExitGuard.run, which returns the exit status instead.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdatec.ExitGuard;
import com.evdatec.mercury.HGSharedPreferences;
import com.evdatec.stubs.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BookOfHeroesActivityTest {
    private ActivityController<BookOfHeroesActivity> controller;
    private BookOfHeroesActivity activity;

    /**
     * Each test starts with an emptied call list and an activity taken through create, start and
     * resume, with the main looper idled so queued start-up work has run.
     */
    @Before
    public void launch() {
        Engine.calls.clear();
        controller = Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first view of the given type, the view itself
     * included, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void launchInitialisesTheEngineHidesTheSplashAndIsRefusedALicence() {
        // Only the leading and trailing arguments of the first startup call are fixed; those
        // between are not checked.
        String startup = Engine.callsTo("Mercury.startup").get(0);
        assertTrue(startup, startup.startsWith("Mercury.startup[3.0.3, 68, "));
        assertTrue(startup, startup.endsWith(", 320, 470, false]"));
        assertEquals(1, Engine.callsTo("Mercury.initWindow").size());
        assertEquals(1, Engine.callsTo("BookOfHeroesActivity.startup").size());
        // The first ImageView in the window is taken as the splash, which must be gone once the GL
        // view shows.
        assertEquals(View.GONE, find(activity.getWindow().getDecorView(), ImageView.class).getVisibility());
        assertEquals(View.VISIBLE, activity.getGLView().getVisibility());
        assertEquals("boh-android", activity.getAppProperty("app.trialpay.integration-code"));
        // The licence check refuses in this environment, so the launched activity is already
        // finishing.
        assertTrue("the licence stand-in refuses", activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheEngineAndFirstStartWorkRunsOnce() {
        // setup already ran the first-start work: the LaunchedBefore flag, push registration, one
        // apprater launch and the integration-code log line.
        assertEquals(1, HGSharedPreferences.getInt(activity, "LaunchedBefore", 0));
        assertNotNull("registered for push messages", BookOfHeroesActivity.getADMRegistrationId());
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertTrue(ShadowLog.getLogsForTag("Trialpay").get(0).msg.endsWith("with integration code boh-android"));
        assertEquals(1, Engine.callsTo("Mercury.appEnteringForeground").size());
        assertEquals(1, Engine.callsTo("Mercury.appResumed").size());

        controller.pause().stop();
        assertTrue(activity.isBackgrounded());
        assertEquals(1, Engine.callsTo("Mercury.appSuspended").size());
        assertEquals(1, Engine.callsTo("Mercury.appEnteredBackground").size());

        // restart and resume do not create the activity again, so launch_count stays at 1 while
        // foreground entries reach 2.
        controller.restart().resume();
        assertEquals("first-start work runs once per create",
                1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertEquals(2, Engine.callsTo("Mercury.appEnteringForeground").size());

        controller.pause().stop();
        // destroy ends in System.exit; ExitGuard returns its status 0 instead of letting the test
        // JVM stop.
        Integer exit = ExitGuard.run(new Runnable() {
            public void run() {
                controller.destroy();
            }
        });
        assertEquals(Integer.valueOf(0), exit);
        assertEquals(1, Engine.callsTo("Mercury.shutdown").size());
    }

    @Test
    public void turningTheDeviceKeepsTheGameRunning() {
        final Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Integer exit = ExitGuard.run(new Runnable() {
            public void run() {
                controller.configurationChange(turned);
            }
        });
        // No exit, the same instance and no shutdown show the activity took the turn itself rather
        // than being recreated.
        assertNull("no exit requested", exit);
        assertSame(activity, controller.get());
        assertEquals(0, Engine.callsTo("Mercury.shutdown").size());
    }

    @Test
    public void pushOffUnregistersOnTheNextCreate() {
        // The registration id is static, so the second activity's create can clear what the first
        // one set.
        assertNotNull(BookOfHeroesActivity.getADMRegistrationId());
        HGSharedPreferences.putInt(activity, "PushNotifications", 0);
        Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
        assertEquals(null, BookOfHeroesActivity.getADMRegistrationId());
    }

    @Test
    public void googlePlayBuildReportsItsBillingSetupAndRunsWithoutTheService() {
        // APP_STORE is static; the finally block puts back AmazonMarketplace so tests that follow
        // see it again.
        BookOfHeroesActivity.APP_STORE = BookOfHeroesActivity.AppStore.GooglePlay;
        try {
            ShadowLog.clear();
            ActivityController<BookOfHeroesActivity> play = Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
            // With no billing service in the test environment, setup fails with response 3 and the
            // activity logs it under the BOH tag.
            assertTrue(ShadowLog.getLogsForTag("BOH").toString().contains(
                    "IabHelper setup failure. IabResult: Billing service unavailable on device. (response: 3)"));
            // requestCode 1, resultCode 0 and null data must pass without an exception while
            // billing is unavailable.
            play.get().onActivityResult(1, 0, null);
            play.pause().stop();
            assertEquals(Integer.valueOf(0), ExitGuard.run(new Runnable() {
                public void run() {
                    play.destroy();
                }
            }));
        } finally {
            BookOfHeroesActivity.APP_STORE = BookOfHeroesActivity.AppStore.AmazonMarketplace;
        }
    }

    @Test
    public void newsViewOpensCatchesInputAndTakesTheBackKey() {
        BookOfHeroesActivity.openNewsWebView("http://127.0.0.1/news");
        // Idled so any work openNewsWebView queued on the main thread runs before the WebView is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/news", shadowOf(webView).getLastLoadedUrl());
        assertFalse(BookOfHeroesActivity.getInputEnabled());

        // The first back press hides the news and restores input without asking the engine to
        // exit; only the second reaches Mercury.systemRequestedAppExit.
        activity.onBackPressed();
        assertTrue("back hides the news", BookOfHeroesActivity.getInputEnabled());
        assertEquals(0, Engine.callsTo("Mercury.systemRequestedAppExit").size());

        activity.onBackPressed();
        assertEquals("with the news hidden, back asks the engine to exit",
                1, Engine.callsTo("Mercury.systemRequestedAppExit").size());
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFires() {
        BookOfHeroesActivity.scheduleLocalNotification(7, "ticker", "ignored", "Your heroes are rested", 60000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm is fired by hand, so no clock has to advance.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        // The title comes from the app_name string resource, while the text and ticker come from
        // the call.
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Your heroes are rested", shadowOf(notification).getContentText().toString());
        assertEquals("ticker", notification.tickerText.toString());
        // Tapping the notification opens BookOfHeroesActivity, checked through the intent saved in
        // its PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BookOfHeroesActivity.class.getName(), opens.getComponent().getClassName());
    }
}
