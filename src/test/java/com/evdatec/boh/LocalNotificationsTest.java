/*
 * Checks how BookOfHeroesActivity schedules, posts and cancels local notifications, as seen
 * through Robolectric's shadows of the alarm and notification services. launch sets up the
 * activity before each test and keeps the two shadows. fire and alarmIds find alarms by the
 * request code of their pending intent, which is the id given to scheduleLocalNotification. This
 * lets a test post one notification on demand or list the ids still waiting.
 */
package com.evdatec.boh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * Renewed by launch before each test.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        BookOfHeroesActivity activity = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules notifications 1, 2 and 3 and posts 1 by firing its alarm. */
    private void scheduleThreeAndFireOne() {
        // Ids 1 to 3 with delays of 60000 × id, that is one, two and three minutes.
        for (int id = 1; id <= 3; id++)
            BookOfHeroesActivity.scheduleLocalNotification(id, "ticker " + id, "", "text " + id, 60000 * id);
        // Firing alarm 1 posts notification 1, so the tests start with one posted notification and
        // ids 2 and 3 still scheduled.
        fire(1);
        assertEquals(1, notifications.size());
    }

    private void fire(int id) {
        // Every scheduled alarm with this request code is fired; idling then lets the delivered
        // broadcast post its notification.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == id)
                alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> alarmIds() {
        List<Integer> ids = new ArrayList<Integer>();
        // The list holds one request code per scheduled alarm, in the order the shadow reports
        // them.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            ids.add(shadowOf(alarm.operation).getRequestCode());
        return ids;
    }

    @Test
    public void schedulingSetsAWakeupAlarmAtNowPlusDelayUnderTheId() {
        // Read before scheduling so the expected trigger is exact: with a delay of 3600000 ms it
        // is now plus one hour.
        long now = ShadowSystem.currentTimeMillis(); // the app's clock under Robolectric
        BookOfHeroesActivity.scheduleLocalNotification(5, "ticker", "", "text", 3600000);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 3600000, alarm.getTriggerAtMs());
        assertEquals(5, shadowOf(alarm.operation).getRequestCode());
        // The id travels twice: as the pending intent's request code and as the notificationId
        // extra its intent carries.
        assertEquals(5, shadowOf(alarm.operation).getSavedIntent().getIntExtra("notificationId", 0));
    }

    @Test
    public void cancellingOneRemovesItsPostedNotificationOrItsAlarmAndLeavesTheRest() {
        scheduleThreeAndFireOne();
        // Id 1 is already posted and id 3 is still only an alarm, so these two calls cover both
        // cases; id 2 must come through untouched and post its own text when fired.
        BookOfHeroesActivity.cancelLocalNotification(1);
        BookOfHeroesActivity.cancelLocalNotification(3);
        assertEquals(0, notifications.size());
        assertEquals(Arrays.asList(2), alarmIds());
        fire(2);
        assertEquals("text 2", shadowOf(notifications.getNotification(2)).getContentText().toString());
    }

    @Test
    public void cancellingAllRemovesEveryAlarmAndPostedNotification() {
        scheduleThreeAndFireOne();
        // One call must clear both the posted notification 1 and the alarms for 2 and 3.
        BookOfHeroesActivity.cancelAllLocalNotifications();
        assertEquals(0, notifications.size());
        assertEquals(new ArrayList<Integer>(), alarmIds());
    }

    @Test
    public void schedulingAnIdAgainPostsTheNewerTexts() {
        BookOfHeroesActivity.scheduleLocalNotification(64, "forge", "", "Swords forged: 3 left", 60000);
        // Same id 64 with a different text; after firing, the notification must carry this later
        // text.
        BookOfHeroesActivity.scheduleLocalNotification(64, "forge", "", "Swords forged: all done", 60000);
        fire(64);
        assertEquals("Swords forged: all done", shadowOf(notifications.getNotification(64)).getContentText().toString());
    }
}
