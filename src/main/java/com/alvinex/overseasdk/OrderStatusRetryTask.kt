/*
 * Runnable posted by OrderStatusCallBack that repeats the order-status request once. On a paid
 * reply it applies the same once-per-slug first-payment gift logic. On an unpaid reply or an error
 * it does nothing and schedules no further check, so polling ends here.
 */
package com.alvinex.overseasdk

import com.alvinex.overseasdk.http.bean.OrderIsPaidBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.PrefCache

internal class OrderStatusRetryTask(private val number: String, private val slug: String?) :
    Runnable {
    override fun run() {
        HttpManager.orderStatus(number, object : JsonCallBack<OrderIsPaidBean>() {
            override fun onCallBackSuccess(data: OrderIsPaidBean?) {
                if (data?.data?.is_pay == "true") {
                    slug?.let {
                        val key = it + "pay"
                        // The flag is read with a default of true, so a slug with no stored flag
                        // triggers the event.
                        val isFirstPay = PrefCache.getData(key, true) as Boolean
                        if (isFirstPay) {
                            FirebaseEvent.firstPaymentGift(it)
                            // Clearing the flag after logging stops later paid checks for this
                            // slug from sending the event again.
                            PrefCache.putData(key, false)
                        }
                    }
                }
            }

            override fun onCallBackError(message: String?, code: Int) {
            }
        })
    }
}
