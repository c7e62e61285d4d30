// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): hears the connection to the Play service.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
