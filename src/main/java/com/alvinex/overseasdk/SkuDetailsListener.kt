/*
 * Receives Google Play SKU detail results and pairs each SkuDetails with its game product id as a
 * SkuChild. A non-OK response is logged and toasted, and a null or empty list changes nothing.
 * Otherwise the raw list is stored at once, while the paired list is built later on the main
 * thread.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.alvinex.overseasdk.http.bean.SkuChild
import com.alvinex.overseasdk.utils.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SkuDetailsListener: SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e("LOG_OVERSEA_SDK", billingResult.debugMessage)
            showToast(OverseaSdk.app, "${billingResult.debugMessage}:${billingResult.responseCode}")
            return
        }
        if (skuDetailsList.isNullOrEmpty()) {
            return
        }
        OverseaSdk.skuDetailsList = skuDetailsList
        GlobalScope.launch(Dispatchers.Main) {
            val skuChildList = java.util.ArrayList<SkuChild>()
            skuDetailsList.forEach { skuDetails ->
                val gameProductIdBean = OverseaSdk.productIdList?.findLast { it.google_product_id == skuDetails.sku }
                val gameProductId = gameProductIdBean?.game_product_id
                skuChildList += SkuChild(gameProductId, skuDetails)
            }
            OverseaSdk.skuChildList = skuChildList
        }
    }
}
