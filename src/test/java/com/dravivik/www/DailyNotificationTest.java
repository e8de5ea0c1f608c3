/*
 * Tests for the daily notification. startMainActivity schedules a repeating daily alarm; firing
 * its PendingIntent starts DailyAlarmWorkService, which fetches the stored user's notification
 * from the stub and posts it. When the fetch fails, the service instead schedules a retry alarm
 * after RETRY_DELAY and stops itself, and that retry posts the notification.
 */
package com.dravivik.www;

import static com.dravivik.www.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(BackendTestRunner.class)
public class DailyNotificationTest {

    static final String ALI = "ali@mail.example";

    @Before
    public void setUp() {
        BackendStub.reset();
    }

    @After
    public void tearDown() {
        stopTimers();
        assertPasswordsSentSafely();
    }

    static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts the service as the alarm would. */
    static void fire(ScheduledAlarm alarm) {
        // The alarm's PendingIntent holds the service intent, so building the service with it and
        // calling startCommand with flags 0 and start id 1 does what the alarm would do.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(DailyAlarmWorkService.class, intent).create().startCommand(0, 1);
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyAlarmShowsTheStoredUsersNotification() throws Exception {
        storeLoggedInUser(ALI);
        startMainActivity(); // sets the daily alarm
        ScheduledAlarm daily = shadowOf(alarms()).getNextScheduledAlarm();
        // The interval shows the alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        fire(daily);
        waitFor(() -> notifications().getAllNotifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        // The text must be the message the stub holds for this user, and tapping must open a VIEW
        // intent for the site.
        assertEquals(BackendStub.store().user(ALI).Notification.Message, text(shown));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.store.example/", open.getDataString());
        // The request carried the stored user's email.
        assertEquals(ALI, BackendStub.lastRequest("GetUserNotification").param("txtEmail"));
    }

    @Test
    public void failedFetchSetsARetryAlarmThatShowsTheNotification() throws Exception {
        storeLoggedInUser("maryam@mail.example");
        // Only one GetUserNotification request fails, so the fetch made when the retry fires
        // succeeds.
        BackendStub.failNext("GetUserNotification", 1);
        DailyAlarmWorkService service = Robolectric.buildService(DailyAlarmWorkService.class)
                .create().startCommand(0, 1).get();

        waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
        ScheduledAlarm retry = shadowOf(alarms()).getNextScheduledAlarm();
        long inHalfAnHour = System.currentTimeMillis() + DailyAlarmWorkService.RETRY_DELAY;
        // The retry must be due within a minute of now plus RETRY_DELAY, which leaves room for the
        // time the failed request took.
        assertTrue(Math.abs(retry.getTriggerAtMs() - inHalfAnHour) < 60000);
        // After scheduling the retry the service has stopped itself without posting anything.
        assertTrue(shadowOf(service).isStoppedBySelf() && notifications().getAllNotifications().isEmpty());

        fire(retry);
        waitFor(() -> notifications().getAllNotifications().size() == 1);
        assertEquals(BackendStub.store().user("maryam@mail.example").Notification.Message,
                text(notifications().getAllNotifications().get(0)));
        // getNextScheduledAlarm consumed the retry, so an empty queue shows that a successful
        // fetch schedules no further alarm.
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }
}
