/*
 * Tracks a server delivery request: while it runs PayActivity is shown, success notifies the SDK
 * pay listener, errors are toasted and logged, and PayActivity is closed by its simple name once
 * the request finishes either way.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.activity.PayActivity
import com.alvinex.overseasdk.http.bean.ResponeBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.utils.Utils
import com.alvinex.overseasdk.utils.showToast

/**
 * With a null activity no screen opens and no toast appears, but success still reaches the
 * listener and onFinish still runs.
 */
class ServerDeliverCallBack(private val activity: Activity?) : JsonCallBack<ResponeBean>() {

    override fun onStart(request: Request<ResponeBean, out Request<Any, Request<*, *>>>?) {
        activity?.let {
            it.startActivity(Intent(it, PayActivity::class.java))
        }
    }

    override fun onCallBackSuccess(bean: ResponeBean?) {
        OverseaSdk.payListener?.paySuccess()
    }

    override fun onCallBackError(msg: String?, code: Int) {
        activity?.let { showToast(it, msg) }
        Log.e("LOG_OVERSEA_SDK", "requestServerDeliver->onCallBackError->$msg#$code")
    }

    override fun onFinish() {
        super.onFinish()
        Utils.destroyActivity(PayActivity::class.java.simpleName)
    }
}
