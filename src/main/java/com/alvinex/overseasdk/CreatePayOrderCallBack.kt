/*
 * Handles the order-creation reply for the Google Play path. It saves a local ProductBean, marked
 * unconsumed, that ties the game product id, SKU, server fs_number, price and currency together.
 * It then starts the billing flow for the same SkuDetails. PayActivity stays up as a loading
 * screen from request start until the request finishes.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.content.Intent
import com.android.billingclient.api.SkuDetails
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.activity.PayActivity
import com.alvinex.overseasdk.http.bean.PayOrderBean
import com.alvinex.overseasdk.http.bean.ProductBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.pay.db.OrderUtils
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.Logs
import com.alvinex.overseasdk.utils.Utils
import com.alvinex.overseasdk.utils.showToast

class CreatePayOrderCallBack(
    private val activity: Activity?,
    private val skuDetails: SkuDetails?,
    private val gameProductId: String?
) : JsonCallBack<PayOrderBean>() {

    override fun onStart(request: Request<PayOrderBean?, out Request<Any?, Request<*, *>>>?) {
        activity?.startActivity(Intent(activity, PayActivity::class.java))
    }

    override fun onCallBackSuccess(data: PayOrderBean) {
        skuDetails?.let {
            // priceAmountMicros counts millionths of the currency unit, so 4990000 becomes 4.99f,
            // and the record stores its toString().
            val price = it.priceAmountMicros / 1000000f
            val productBean = ProductBean(
                gameProductId,
                it.sku,
                data.data.fs_number,
                price.toString(),
                it.priceCurrencyCode,
                false
            )
            Logs.e("价格" + skuDetails.getPrice())
            Logs.e("价格" + price)
            OrderUtils.saveProduct(productBean)
        }

        // These two calls run even when skuDetails is null, in which case no local record was
        // saved first.
        FirebaseEvent.logEnterPaymentUI(OverseaSdk.preferences.slug)
        OverseaSdk.startPay(skuDetails)
    }

    override fun onCallBackError(msg: String?, code: Int) {
        activity?.showToast(msg)
    }

    override fun onFinish() {
        super.onFinish()

        Utils.destroyActivity(PayActivity::class.java.simpleName)
    }
}
