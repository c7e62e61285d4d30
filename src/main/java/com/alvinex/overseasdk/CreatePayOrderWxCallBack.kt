/*
 * Drives the WeChat branch of checkout: the order-creation reply supplies fs_number,
 * HttpManager.wx exchanges it for a payment URL, and OverseaSdk.gotoUrl hands that URL off from
 * the activity. Each of the two requests shows PayActivity while it runs and closes it by simple
 * name when it finishes, so a loading screen covers both network calls.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.content.Intent
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.activity.PayActivity
import com.alvinex.overseasdk.http.bean.PayOrderBean
import com.alvinex.overseasdk.http.bean.WxUrlBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.Utils
import com.alvinex.overseasdk.utils.showToast

class CreatePayOrderWxCallBack(private val activity: Activity?) : JsonCallBack<PayOrderBean>() {

    override fun onStart(request: Request<PayOrderBean?, out Request<Any?, Request<*, *>>>?) {
        activity?.startActivity(Intent(activity, PayActivity::class.java))
    }

    override fun onCallBackSuccess(data: PayOrderBean) {
        val fsNumber = data.data.fs_number
        // A null fs_number skips the second request with no message.
        fsNumber?.let {
            HttpManager.wx(fsNumber, object : JsonCallBack<WxUrlBean>() {

                override fun onStart(request: Request<WxUrlBean?, out Request<Any?, Request<*, *>>>?) {
                    super.onStart(request)
                    activity?.startActivity(Intent(activity, PayActivity::class.java))
                }

                override fun onCallBackSuccess(bean: WxUrlBean?) {
                    bean?.data?.url?.let {
                            activity?.apply {
                                // If gotoUrl throws, a fixed WeChat prompt is toasted and the
                                // enter-payment event is skipped.
                                try {
                                    OverseaSdk.gotoUrl(activity, it)
                                    FirebaseEvent.logEnterPaymentUI(OverseaSdk.preferences.slug)
                                } catch (e: Exception) {
                                    OverseaSdk.app.showToast("请安装微信并检查")
                                }
                                // Unlike the payment-UI event, the first-pay check sits outside
                                // the try, so it runs even when gotoUrl fails.
                                OverseaSdk.logIfFirstPay(OverseaSdk.preferences.slug, fsNumber)
                            }
                    }
                }

                override fun onCallBackError(msg: String?, code: Int) {
                    // Inner errors toast via the application context rather than the activity.
                    OverseaSdk.app.showToast(msg)
                }

                override fun onFinish() {
                    super.onFinish()

                    Utils.destroyActivity(PayActivity::class.java.simpleName)
                }
            })
        }
    }

    override fun onCallBackError(msg: String?, code: Int) {
        activity?.showToast(msg)
    }

    override fun onFinish() {
        super.onFinish()

        Utils.destroyActivity(PayActivity::class.java.simpleName)
    }
}
