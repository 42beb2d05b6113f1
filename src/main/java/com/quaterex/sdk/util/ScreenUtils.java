package com.quaterex.sdk.util;

public class ScreenUtils {

    /**
     * Width of the screen in pixels; needs Utils.init first.
     */
    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
