/* Stand-in for Google Mobile Ads' NativeAd base (not served by Maven): only the members this project calls. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Headline " + adUnitId;
    }

    public CharSequence getBody() {
        return "Body " + adUnitId;
    }

    /** An ad image: a plain drawable. */
    public static class Image {
        private final Drawable drawable = new ColorDrawable(0xFF808080);

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
