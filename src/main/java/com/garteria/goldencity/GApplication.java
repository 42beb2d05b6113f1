/*
 * Application entry point that only defers to AFApplication's own startup.
 */
package com.garteria.goldencity;

import com.quaterex.sdk.gamesdk.AFApplication;

public class GApplication extends AFApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
