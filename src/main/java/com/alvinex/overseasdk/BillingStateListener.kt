/*
 * Reacts to Play Billing connection events: a successful setup starts the server product-id query,
 * and a lost connection asks OverseaSdk to reconnect at once.
 */
package com.alvinex.overseasdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingStateListener : BillingClientStateListener {
    /**
     * Any setup result other than OK is ignored here, so no product query runs.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            OverseaSdk.queryProductIdsFromServer()
        }
    }

    override fun onBillingServiceDisconnected() {
        OverseaSdk.connectToPlayBillingService()
    }
}
