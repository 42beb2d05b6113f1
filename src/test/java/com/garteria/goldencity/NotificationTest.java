/*
 * Tests the notification interfaces through the engine, checking the stored rows, the alarms set
 * for them, and what happens when an alarm fires or the notification service starts. Times in
 * messages are whole seconds while alarms hold milliseconds, so each expected trigger is the
 * message time times 1000. alarmTimes() also checks that every alarm is an RTC_WAKEUP broadcast to
 * PushReceiver carrying a noticeId, and fire() triggers alarms by that id. now is read once per
 * test instance, so messages and expectations share the same value.
 */
package com.garteria.goldencity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import notification.NotificationService;
import notification.PushReceiver;
import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

/** Notifications added, listed and removed through the game interfaces; the alarm receiver and the service restart. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private MainActivity activity;
    private EgretNativeAndroid engine;
    private ShadowAlarmManager alarms;
    /**
     * Whole seconds: a time of now + 3600 expects an alarm at (now + 3600) * 1000 ms.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = GameSide.engine(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fields in the order getAllNotification lists them, so expected list answers can be built
     * from this same string.
     */
    private static String json(int id, long time) {
        return "{\"id\":" + id + ",\"time\":" + time + ",\"title\":\"T" + id + "\",\"content\":\"C" + id + "\"}";
    }

    private void add(int id, long time) {
        engine.callFromGame("addNotification", json(id, time));
    }

    /**
     * Asks again and returns the newest answer, so each call shows the rows at that moment.
     */
    private String listed() {
        engine.callFromGame("getAllNotification", "");
        java.util.List<String> answers = GameSide.sent(engine, "getAllNotificationCallback");
        return answers.get(answers.size() - 1);
    }

    /** Alarms by notice id: trigger time (ms), each a broadcast to PushReceiver. */
    private Map<Integer, Long> alarmTimes() {
        Map<Integer, Long> times = new TreeMap<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(new ComponentName(activity, PushReceiver.class), intent.getComponent());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Keyed by noticeId, -1 when the extra is missing; the value is the trigger time in
            // milliseconds.
            times.put(intent.getIntExtra("noticeId", -1), alarm.triggerAtTime);
        }
        return times;
    }

    @Test
    public void addListRemoveWithAlarms() {
        add(1, now + 3600);
        add(2, now + 7200);
        // Rejected: id 3, whose time has passed, text that is not JSON, and id 4, which lacks
        // title and content; none of them is listed or gets an alarm.
        add(3, now - 60);
        engine.callFromGame("addNotification", "not json");
        engine.callFromGame("addNotification", "{\"id\":4,\"time\":" + (now + 60) + "}");

        assertEquals("[" + json(1, now + 3600) + "," + json(2, now + 7200) + "]", listed());
        Map<Integer, Long> expected = new TreeMap<>();
        expected.put(1, (now + 3600) * 1000);
        expected.put(2, (now + 7200) * 1000);
        assertEquals(expected, alarmTimes());

        // Removing by id, given as a string, drops both the row and its alarm.
        engine.callFromGame("removeNotification", "1");
        assertEquals("[" + json(2, now + 7200) + "]", listed());
        expected.remove(1);
        assertEquals(expected, alarmTimes());
    }

    /**
     * Reports this package's process at the given importance, so a test can place the app in the
     * background or the foreground as the activity manager sees it.
     */
    private void setForeground(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void fire(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("noticeId", -1) == id) alarms.fireAlarm(alarm);
        }
        // The idle runs work the receiver posted before the test checks its effects.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void alarmPostsNotificationOnlyInBackgroundAndDeletesRow() {
        add(1, now + 3600);
        add(2, now + 7200);
        add(3, now + 9000);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cached importance counts as background: firing id 1 posts notification 1 with the stored
        // title and content.
        setForeground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        fire(1);
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals("T1", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("C1", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // In the foreground nothing is posted for id 2, yet its row is deleted like id 1's,
        // leaving only id 3 listed.
        setForeground(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        fire(2);
        assertNull(shadowOf(manager).getNotification(2));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("[" + json(3, now + 9000) + "]", listed());
    }

    @Test
    public void serviceStartDropsPastRowsAndSetsAlarmsAgain() {
        NotificationDb db = NotificationDb.Instance(activity);
        // Rows are written straight to the database, one already past, and no alarm is set for
        // either.
        db.Add(GGNotification.From(json(1, now - 60)));
        db.Add(GGNotification.From(json(2, now + 3600)));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Starting the service deletes the past row and sets an alarm only for the future one.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        assertEquals("[" + json(2, now + 3600) + "]", listed());
        assertEquals(Collections.singletonMap(2, (now + 3600) * 1000), alarmTimes());
    }
}
