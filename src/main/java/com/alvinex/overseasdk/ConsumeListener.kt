package com.alvinex.overseasdk

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.alvinex.overseasdk.http.bean.ProductBean
import com.alvinex.overseasdk.pay.db.OrderUtils

class ConsumeListener(
    private val productBean: ProductBean?, private val purchase: Purchase,
) : ConsumeResponseListener {
    override fun onConsumeResponse(
        result: BillingResult,
        purchaseToken: String,
    ) {
        // A failed consume only logs. The record stays unconsumed and no delivery is requested. On
        // OK, a purchase with no local record (a leftover after reinstall) is still delivered.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("LOG_OVERSEA_SDK", result.debugMessage)
        } else {
            //更新本地消费记录
            productBean?.consumed = true
            // Saved before delivery is requested, so the record reads consumed even if the
            // delivery request fails.
            productBean?.let { OrderUtils.saveProduct(it) }
            //通知服务端发货
            OverseaSdk.requestServerDeliverProduct(purchase, productBean)
        }
    }
}
