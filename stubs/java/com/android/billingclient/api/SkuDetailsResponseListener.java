// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): hears the answer of a sku details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
