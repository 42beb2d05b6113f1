/*
 * Turns an alarm broadcast into a status-bar notification. The noticeId extra selects a record in
 * NotificationDb. If the app is in the foreground, the record is dropped and nothing is shown.
 * Otherwise the record's title and content are posted under the same id, with a tap action that
 * opens MainActivity, and the record is deleted after posting.
 */
package notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.garteria.goldencity.MainActivity;
import com.garteria.goldencity.R;

import java.util.List;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

public class PushReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context , Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra falls back to id 0.
        int notificationId = intent.getIntExtra("noticeId",0);
        if(isAppOnForeground(context))
        {
            //当前app在前台,不显示通知
            NotificationDb.Instance(context).Delete(notificationId);
            return;
        }

        // Request code 0 is shared by every notification, so all of them reuse one PendingIntent
        // that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification noti = null;
        GGNotification notice = NotificationDb.Instance(context).Find(notificationId);
        // A missing record means no notification and nothing else is done.
        if(notice == null) return;
        String title=notice.title;
        String content=notice.content;
        // Android 8 and later need a channel, and one is made per id; creating an existing channel
        // again does not replace its settings.
        String channelID = "goldencity_channel_"+notificationId;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(channelID, "notice", importance);
            mChannel.enableLights(true);
            mChannel.setDescription("just show notice");
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder tmpBuilder = new Notification.Builder(context, channelID);

            tmpBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            noti = tmpBuilder.build();
        }else if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            Notification.Builder tmpBuilder = new Notification.Builder(context);

            tmpBuilder.setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            noti = tmpBuilder.build();
        }

        if (noti != null) {
            // Posting under the record's id means a later alarm with the same id replaces this
            // notification instead of adding another.
            notificationManager.notify(notificationId, noti);
            NotificationDb.Instance(context).Delete(notificationId);
        }
    }

    /**
     * True only when a process whose name equals the package name reports IMPORTANCE_FOREGROUND; a
     * null process list counts as background.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
