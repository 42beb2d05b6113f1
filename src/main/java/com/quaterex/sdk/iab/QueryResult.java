package com.quaterex.sdk.iab;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Verified purchases of one sku type (inapp or subs), keyed by sku.
 */
public class QueryResult {
    private final String type;
    private final Map<String, Purchase> purchases = new HashMap<>();

    public QueryResult(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void putPurchase(String sku, Purchase purchase) {
        purchases.put(sku, purchase);
    }

    /**
     * Null when no verified purchase of that sku was found.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
