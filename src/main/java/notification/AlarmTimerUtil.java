/*
 * Schedules and cancels one-shot alarms that broadcast to PushReceiver, one per notification id.
 * The id is both the PendingIntent request code and the noticeId extra, so cancelAlarmTimer can
 * rebuild a matching PendingIntent from the id alone.
 */
package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context,int notificationID,long time)
    {
        Intent intent = new Intent(context, PushReceiver.class);
        intent.putExtra("noticeId",notificationID);

        // FLAG_UPDATE_CURRENT makes a second call with the same id replace the earlier alarm
        // instead of adding another. time is wall-clock milliseconds, as RTC_WAKEUP expects.
        PendingIntent sender = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 获取系统闹钟服务对象
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo ai = new AlarmManager.AlarmClockInfo(time, sender);
            am.setAlarmClock(ai, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    public static void cancelAlarmTimer(Context context,int notificationID)
    {
        Intent intent = new Intent(context, PushReceiver.class);

        // Extras are not part of PendingIntent matching, so this intent without noticeId still
        // matches the one set above.
        PendingIntent sender = PendingIntent.getBroadcast(context, notificationID, intent, 0);
        // 获取系统闹钟服务对象
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

}
