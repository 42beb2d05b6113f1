/*
 * Sends an in-app feedback message as an unciphered Event through Statistic at once, with the
 * content, current time in milliseconds, package name and app label; the URL comes from the
 * sdk.feedback.url system property when set.
 */
package com.quaterex.sdk.marketstats;

import android.content.Context;

/**
 * 反馈类，用于App内消息反馈
 *
 */
public class Feedback {

    /**
     * 反馈
     * @param context 程序上下文
     * @param content 反馈内容
     */
    public static void feedback(Context context, String content) {
        Event event = new Event(System.getProperty("sdk.feedback.url", "http://203.0.113.10:808/feedback.php"), false);
        event.put("content", content);
        event.put("date", "" + System.currentTimeMillis());
        event.put("package_name", context.getPackageName());
        event.put("name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // Dropped when Statistic.init has not run or the device is at API level 19 or lower.
        Statistic.logEventImmediately(event);
    }
}
