/*
 * Callback for the server check of a Play purchase. PayActivity is opened when the request starts
 * and destroyed by simple name in onFinish. On success, the order ids are recorded in the shared
 * payEventValue map. An AppsFlyer af_purchase event is sent, the first-payment gift is logged once
 * per slug, and then the purchase is handed to OverseaSdk for consumption. On error, the message
 * is only logged and shown.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.android.billingclient.api.Purchase
import com.appsflyer.AppsFlyerLib
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.activity.PayActivity
import com.alvinex.overseasdk.http.bean.ProductBean
import com.alvinex.overseasdk.http.bean.ResponeBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.PrefCache
import com.alvinex.overseasdk.utils.Utils
import com.alvinex.overseasdk.utils.showToast

internal class PurchaseValidationCallback(
    private val activity: Activity?,
    private val purchase: Purchase,
    private val productBean: ProductBean?
) : JsonCallBack<ResponeBean>() {

    override fun onStart(request: Request<ResponeBean, out Request<Any, Request<*, *>>>?) {
        // With a null activity, no PayActivity is started.
        activity?.startActivity(Intent(activity, PayActivity::class.java))
    }

    override fun onCallBackSuccess(data: ResponeBean) {
        Log.d("LOG_OVERSEA_SDK", "isPurchaseValid->onCallBackSuccess->验证成功，订单状态：${data.code}")
        // payEventValue lives on OverseaSdk, so these entries replace those written for any
        // earlier purchase.
        OverseaSdk.payEventValue["order_id"] = purchase.orderId
        OverseaSdk.payEventValue["af_receipt_id"] = productBean?.orderId
        AppsFlyerLib.getInstance().trackEvent(
            OverseaSdk.app,
            "af_purchase", OverseaSdk.payEventValue
        )

        // The key is the stored slug plus "pay", the same form of key the order-status callbacks
        // use.
        val key = OverseaSdk.preferences.slug.toString() + "pay"
        val isFirstPay = PrefCache.getData(key, true) as Boolean
        if (isFirstPay) {
            FirebaseEvent.firstPaymentGift(OverseaSdk.preferences.slug!!)
            PrefCache.putData(key, false)
        }
        // Consumption happens only after the server accepted the purchase; on error the purchase
        // stays unconsumed.
        OverseaSdk.handleConsumablePurchaseAsync(purchase)
    }

    override fun onCallBackError(message: String?, thirdPartyId: Int) {
        Log.d("LOG_OVERSEA_SDK", "isPurchaseValid->onCallBackError->$message#$thirdPartyId")
        activity?.let { showToast(it, message) }
    }

    override fun onFinish() {
        super.onFinish()
        Utils.destroyActivity(PayActivity::class.java.simpleName)
    }
}
