/* Stand-in for Play Billing 1.x's ConsumeResponseListener (not served by Maven): only the members this project calls. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
