/*
 * Handles the first order-status reply. When the server reports the order as paid, it logs the
 * first-payment gift event once per slug, using a preference flag keyed by the slug plus "pay".
 * Otherwise it posts OrderStatusRetryTask to run one more check 30 seconds later.
 */
package com.alvinex.overseasdk

import android.os.Handler

import com.alvinex.overseasdk.http.bean.OrderIsPaidBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.PrefCache

class OrderStatusCallBack(private val number: String, private val slug: String?) :
    JsonCallBack<OrderIsPaidBean>() {

    override fun onCallBackSuccess(data: OrderIsPaidBean?) {
        if (data?.data?.is_pay == "true") {
            // A null slug skips the event and the flag entirely.
            slug?.let {
                val key = it + "pay"
                // The flag defaults to true, so a slug with no stored flag counts as a first
                // payment.
                val isFirstPay = PrefCache.getData(key, true) as Boolean
                if (isFirstPay) {
                    FirebaseEvent.firstPaymentGift(it)
                    PrefCache.putData(key, false)
                }
            }
        } else {
            // Order not paid yet: check its status once more later
            val orderStatusRetryTask = OrderStatusRetryTask(number, slug)
            // The no-argument Handler binds to the current thread's Looper, so this runs on
            // whichever thread delivered the callback.
            Handler().postDelayed(orderStatusRetryTask, 30000)
        }
    }

    override fun onCallBackError(message: String?, code: Int) {
    }
}
