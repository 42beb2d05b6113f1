/* Stand-in for Play Billing 1.x's BillingClient (not served by Maven): only the members this project calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store answers unpaid: it holds no purchases, so a billing flow reports USER_CANCELED, queries find
 * nothing, sku details are ITEM_UNAVAILABLE and consumes are ITEM_NOT_OWNED. Answers arrive on the main looper.
 * Only test code may place a paid purchase: heldPurchases(SkuType.INAPP).add(new Purchase(json, signature)).
 * A held purchase is listed by queryPurchases, answers a billing flow for its sku with OK, and is removed
 * when its token is consumed.
 */
public class BillingClient {
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final Map<String, List<Purchase>> held = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The store's held purchases of a sku type, for test code to place paid purchases in. */
    public static List<Purchase> heldPurchases(String skuType) {
        if (!held.containsKey(skuType)) held.put(skuType, new ArrayList<Purchase>());
        return held.get(skuType);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK on the next main-looper pass, with no service to bind. The real client
     * connects to Google Play and can report failure or a disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    /**
     * No purchase screen is shown. The listener gets OK for a held purchase with this sku, and
     * USER_CANCELED otherwise.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        Purchase paid = null;
        for (Purchase purchase : heldPurchases(params.getSkuType())) {
            if (purchase.getSku().equals(params.getSku())) paid = purchase;
        }
        final List<Purchase> purchases = paid == null ? null : Collections.singletonList(paid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchases == null) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                else listener.onPurchasesUpdated(BillingResponse.OK, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(heldPurchases(skuType)));
    }

    /**
     * Never yields details: connected, it answers ITEM_UNAVAILABLE with an empty list. The real
     * client asks the store for the listed skus.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code = ready ? BillingResponse.ITEM_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(code, new ArrayList<SkuDetails>());
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        int code = ready ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        for (List<Purchase> purchases : held.values()) {
            for (Purchase purchase : new ArrayList<>(purchases)) {
                if (ready && purchase.getPurchaseToken().equals(purchaseToken)) {
                    purchases.remove(purchase);
                    code = BillingResponse.OK;
                }
            }
        }
        final int answer = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(answer, purchaseToken);
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
