/* Stand-in for the Facebook Audience Network SDK's AdSize (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** -1: as wide as its container. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
