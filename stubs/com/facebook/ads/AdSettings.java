/* Stand-in for the Facebook Audience Network SDK's AdSettings (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static synchronized List<String> getTestDevices() {
        return new ArrayList<>(testDevices);
    }
}
