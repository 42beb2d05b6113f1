/* Stand-in for Play Billing 1.x's SkuDetailsResponseListener (not served by Maven): only the members this project calls. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
