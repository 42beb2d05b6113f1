/* Stand-in for Google Mobile Ads' NativeContentAdView (not served by Maven): keeps the asset views it is given. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/**
 * Only stores each asset view for its getter; unlike Google Mobile Ads, setting a view registers
 * nothing with the ad.
 */
public class NativeContentAdView extends NativeAdView {
    private View headlineView, bodyView, imageView, logoView, callToActionView, advertiserView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setImageView(View view) { imageView = view; }

    public View getImageView() { return imageView; }

    public void setLogoView(View view) { logoView = view; }

    public View getLogoView() { return logoView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getAdvertiserView() { return advertiserView; }
}
