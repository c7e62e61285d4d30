/*
 * Drives the PayPal branch of checkout: the order-creation reply supplies fs_number,
 * HttpManager.paypal exchanges it for a payment URL, and WebViewActivity opens that URL. The outer
 * and inner requests each show PayActivity while they run and close it by simple name in onFinish.
 * Both payment events are logged with the preference slug and fs_number only once the URL is
 * opened, and only if activity is non-null.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.content.Intent
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.activity.PayActivity
import com.alvinex.overseasdk.activity.WebViewActivity
import com.alvinex.overseasdk.http.bean.PayOrderBean
import com.alvinex.overseasdk.http.bean.WxUrlBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.Utils
import com.alvinex.overseasdk.utils.showToast

class CreatePayOrderPPCallBack(
    private val activity: Activity?
) : JsonCallBack<PayOrderBean>() {

    override fun onStart(request: Request<PayOrderBean?, out Request<Any?, Request<*, *>>>?) {
        activity?.startActivity(Intent(activity, PayActivity::class.java))
    }

    override fun onCallBackSuccess(data: PayOrderBean) {
        val fsNumber = data.data.fs_number
        // Without an fs_number no PayPal request is made and nothing is shown to the user.
        fsNumber?.let {
            HttpManager.paypal(fsNumber, object : JsonCallBack<WxUrlBean>() {

                override fun onStart(request: Request<WxUrlBean?, out Request<Any?, Request<*, *>>>?) {
                    super.onStart(request)
                    activity?.startActivity(Intent(activity, PayActivity::class.java))
                }

                override fun onCallBackSuccess(bean: WxUrlBean?) {
                    // A reply lacking data or url ends silently.
                    bean?.data?.url?.let {
                        activity?.apply {
                            WebViewActivity.openUrl(activity, it, true)
                            FirebaseEvent.logEnterPaymentUI(OverseaSdk.preferences.slug)
                            OverseaSdk.logIfFirstPay(OverseaSdk.preferences.slug, fsNumber)
                        }
                    }
                }

                override fun onCallBackError(msg: String?, code: Int) {
                    // Inner errors toast via the application context, so the message shows even if
                    // activity is null.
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
