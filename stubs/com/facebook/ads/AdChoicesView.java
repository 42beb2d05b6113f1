/* Stand-in for the Facebook Audience Network SDK's AdChoicesView (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    private final NativeAdBase nativeAd;

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        this.nativeAd = nativeAd;
    }

    public NativeAdBase getNativeAd() {
        return nativeAd;
    }
}
