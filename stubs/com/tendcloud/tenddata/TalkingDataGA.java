/* Stand-in for TalkingData's TalkingDataGA (analytics service, not served by Maven): only the members this project calls.
 * Every TalkingData call is recorded here, in order, as "call:arg1,arg2,...", and logged. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";
    private static final List<String> records = new ArrayList<>();

    public static void init(Context context, String appId, String channelId) {
        record("init", appId, channelId);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        record("onPause", activity.getClass().getName());
    }

    static void record(String call, Object... args) {
        String entry = call + ":" + TextUtils.join(",", Arrays.asList(args));
        synchronized (records) {
            records.add(entry);
        }
        Log.i(TAG, entry);
    }

    /** The calls recorded so far, in order. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
