// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): hears the outcome of each billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the flow was paid. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
