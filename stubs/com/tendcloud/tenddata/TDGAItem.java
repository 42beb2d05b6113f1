/* Stand-in for TalkingData's TDGAItem (analytics service, not served by Maven): only the members this project calls. */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record("onUse", item, itemNumber);
    }
}
