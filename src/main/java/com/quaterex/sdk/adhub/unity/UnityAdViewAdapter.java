/*
 * Wraps a Unity banner view for the hub's banner listener. Both destroy and close call the static
 * UnityBanners.destroy rather than acting on the wrapped view.
 */
package com.quaterex.sdk.adhub.unity;

import android.view.View;

import com.quaterex.sdk.adhub.AdViewAdapter;
import com.unity3d.services.banners.UnityBanners;

public class UnityAdViewAdapter implements AdViewAdapter {
    private View view;

    public UnityAdViewAdapter(View view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        UnityBanners.destroy();
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public void close() {
        UnityBanners.destroy();
    }
}
