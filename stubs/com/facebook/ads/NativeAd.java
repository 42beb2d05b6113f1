/* Stand-in for the Facebook Audience Network SDK's NativeAd (ad service, not served by Maven): only the members this project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Once loaded, its texts are made from its placement id; before that (or once destroyed) they are null. */
public class NativeAd extends NativeAdBase {
    private final AdState state;
    private NativeAdListener listener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        state = new AdState(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        state.load(this, listener);
    }

    public boolean isAdLoaded() {
        return state.loaded;
    }

    public String getAdHeadline() {
        return text("Headline of ");
    }

    public String getAdBodyText() {
        return text("Body of ");
    }

    public String getAdCallToAction() {
        return text("Open ");
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getAdSocialContext() {
        return text("Sponsored by ");
    }

    private String text(String prefix) {
        return state.loaded ? prefix + state.placementId : null;
    }

    /** Keeps the ad view; each clickable view reports a click; the impression is reported on the main looper. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        registeredView = view;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
        AdState.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !state.destroyed) listener.onLoggingImpression(NativeAd.this);
            }
        });
    }

    public View getRegisteredView() {
        return registeredView;
    }

    @Override
    public String getPlacementId() {
        return state.placementId;
    }

    @Override
    public void destroy() {
        state.destroy();
        registeredView = null;
    }
}
