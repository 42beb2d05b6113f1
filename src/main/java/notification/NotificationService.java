/*
 * Re-arms stored notifications each time the service is started. Every record in NotificationDb is
 * either scheduled through AlarmTimerUtil or, if its time has passed, has its alarm cancelled and
 * is removed.
 */
package notification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

public class NotificationService extends Service {
    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 判断当前是否有notification,有的话设置alarm
        List<GGNotification> allList = NotificationDb.Instance(this).GetAll();
        for(int i=0;i<allList.size();++i)
        {
            GGNotification noticeTmp = allList.get(i);
            // Stored times are seconds. The cast comes before the multiply, so the product is a
            // long; for example, 90 becomes 90000 ms.
            long time = (long)noticeTmp.time*1000;
            if(time < System.currentTimeMillis())
            {
                //已经是过去时间,删除
                AlarmTimerUtil.cancelAlarmTimer(this,noticeTmp.id);
                NotificationDb.Instance(this).Delete(noticeTmp.id);
            }
            else
            {
                AlarmTimerUtil.setAlarmTimer(this,noticeTmp.id,time);
            }
        }

        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when any running service has the same class name as clazz; a null or empty list counts
     * as not running.
     */
    public static boolean IsServiceRunning(Activity activity,Class<?> clazz) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

        if (list == null || list.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo serviceInfo : list) {
            if (serviceInfo.service.getClassName().equals(clazz.getName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }
}
