/* Stand-in for TalkingData's TDGAMission (analytics service, not served by Maven): only the members this project calls. */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onCompleted(String missionId) {
        TalkingDataGA.record("onCompleted", missionId);
    }
}
