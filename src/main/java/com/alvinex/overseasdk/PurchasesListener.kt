/*
 * Play Billing purchase-update listener that routes each response code to an OverseaSdk action. It
 * reconnects when the service is disconnected and sends every returned purchase to server
 * validation on OK. It re-queries purchases when the item is already owned; in any other case it
 * shows the billing debug message to the user and logs it.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.alvinex.overseasdk.utils.showToast

internal object PurchasesListener : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                OverseaSdk.connectToPlayBillingService()
            }
            BillingResponseCode.OK -> {
                // An OK result with a null purchase list does nothing.
                purchases?.apply {
                    forEach { OverseaSdk.isPurchaseValid(it) }
                }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d("LOG_OVERSEA_SDK", billingResult.debugMessage)
                OverseaSdk.queryPurchases()
            }
            BillingResponseCode.ERROR -> {
                showToast(OverseaSdk.app, billingResult.debugMessage)
                Log.d("LOG_OVERSEA_SDK", "billingResult.responseCode->6 可能是没有连接VPN")
            }
            else -> {
                // A blank debug message is logged but not shown as a toast.
                if (billingResult.debugMessage.isNotBlank())
                    showToast(OverseaSdk.app, billingResult.debugMessage)
                Log.i("LOG_OVERSEA_SDK", billingResult.debugMessage)
            }
        }
    }
}
