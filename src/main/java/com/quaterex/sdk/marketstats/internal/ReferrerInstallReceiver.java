/*
 * Handles the install referrer broadcast. It reads the "referrer" extra, splits it into key=value
 * pairs, and if utm_source is among them sends all pairs at once as one event through
 * Statistic.logEventImmediately. An empty referrer, or one without utm_source, is only logged.
 */
package com.quaterex.sdk.marketstats.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quaterex.sdk.marketstats.Event;
import com.quaterex.sdk.marketstats.Statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * referrer Receiver
 */
public class ReferrerInstallReceiver extends BroadcastReceiver{

    /**
     * utm_source
     示例：google、facebook、instagram

     utm_medium
     示例：cpc、organic（付费流量或免费流量）

     utm_campaign
     示例：summersale、newyear

     utm_term
     示例：搜索字词

     utm_content
     示例：通栏广告 、替代链接
     */
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_COMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_SOURCE = "utm_source";
    private static final String KEY_REFERRER = "referrer";
    private static final String COLLECTION_URL = "http://adx.collector.example/apidomain/apiConversionCollect";
    private static final String AND = "&";
    private static final String EQUAL = "=";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(KEY_REFERRER);
        if (TextUtils.isEmpty(referrer)) {
            Log.d("Statistic", "referrer is empty");
            return;
        }
        Map<String, String> referrerMap = parseReferrer(referrer);

        // read here, not at class load: the manifest receiver is loaded when the app starts
        Event event = new Event(System.getProperty("sdk.collection.url", COLLECTION_URL), true);
        for (Map.Entry<String, String> item : referrerMap.entrySet()) {
            event.put(item.getKey(), item.getValue());
        }
        // Checked after copying, so utm_source must appear with a value:
        // "utm_source=google&utm_medium=cpc" is sent, while "utm_medium=cpc" is not.
        if (event.get(UTM_SOURCE) == null) {
            Log.d("Statistic", "referrer do not contain utm_source");
            return;
        }
        Statistic.logEventImmediately(event);
    }

    /**
     * Splits on & and then on =, with no URL decoding. A pair without a value is skipped ("a="
     * splits to just ["a"]), and text after a second = is dropped ("a=b=c" gives a→b). For a
     * repeated key the later value wins.
     */
    private Map<String, String> parseReferrer(String referrer) {
        Map<String, String> result = new HashMap<>();
        if (referrer == null) return result;
        String[] items = referrer.split(AND);
        for (String item : items) {
            String[] itemContent = item.split(EQUAL);
            if (itemContent.length >= 2) {
                result.put(itemContent[0], itemContent[1]);
            }
        }

        return result;
    }
}
