/* Stand-in for Google Mobile Ads' NativeAppInstallAdView (not served by Maven): keeps the asset views it is given. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View headlineView, bodyView, iconView, callToActionView, storeView;
    private MediaView mediaView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    /**
     * These setters only store the view, while the Google Mobile Ads ones also register it for the
     * SDK's click tracking.
     */
    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setStoreView(View view) { storeView = view; }

    public View getStoreView() { return storeView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public MediaView getMediaView() { return mediaView; }
}
