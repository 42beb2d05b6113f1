/*
 * Schedules local notifications for the game: each one is stored in NotificationDb, paired with an
 * alarm keyed by its id, and NotificationService is started. StartNotification runs once from
 * MainActivity, while add, remove and list serve the JS handlers in MobileGamesPlatformImpl.
 */
package com.garteria.goldencity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import notification.AlarmTimerUtil;
import notification.NotificationService;

import org.json.JSONArray;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

public class NotificationUtils {

    private static String[] permissions = {Manifest.permission.ACCESS_NOTIFICATION_POLICY};

    /**
     * On API 23 and later, requests ACCESS_NOTIFICATION_POLICY with request code 1 if it is not
     * granted; the service starts either way, without waiting for the answer.
     */
    static void StartNotification(Activity activity) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0 trở lên
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, 1);
            }
        }
        StartNotificationService(activity);
    }

    public static void StartNotificationService(Context context){
        Intent it = new Intent(context, NotificationService.class);
        context.startService(it);
    }

    static void AddNotification(Activity activity, String message){
        // A message GGNotification cannot parse yields null and is ignored.
        GGNotification notification = GGNotification.From(message);
        if(notification != null) {
            // notification.time is in seconds, e.g. 90 becomes 90000 ms; a time not later than now
            // is dropped without storing or scheduling.
            long time = notification.time * 1000L;
            if (time > System.currentTimeMillis()) {
                NotificationDb.Instance(activity).Add(notification);

                AlarmTimerUtil.setAlarmTimer(activity, notification.id, time);

                StartNotificationService(activity);
            }
        }
    }

    static void RemoveNotification(Activity activity, int id){
        // The alarm and the database row are removed by the same id, so the two stay in step.
        AlarmTimerUtil.cancelAlarmTimer(activity, id);

        NotificationDb.Instance(activity).Delete(id);
    }

    static String GetAllNotifications(Activity activity){
        List<GGNotification> notifications = NotificationDb.Instance(activity).GetAll();
        JSONArray jsonArray = new JSONArray();

        // A null or empty list yields [].
        if(notifications != null && notifications.size()  > 0){
            for (GGNotification noti: notifications) {
                jsonArray.put(GGNotification.To(noti));
            }
        }
        return jsonArray.toString();
    }

}
