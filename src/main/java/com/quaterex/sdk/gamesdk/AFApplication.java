/*
 * Application subclass that, when the app process starts, initializes the TalkingData analytics
 * SDK with an app ID and a channel name, then the Statistic helper.
 */
package com.quaterex.sdk.gamesdk;

import android.app.Application;

import com.quaterex.sdk.marketstats.Statistic;
import com.tendcloud.tenddata.TalkingDataGA;

public class AFApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "googleplay");
        Statistic.init(this);
    }
}
