// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): hears the answer of a consume call.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
