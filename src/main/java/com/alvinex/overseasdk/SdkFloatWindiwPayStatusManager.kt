/*
 * Fetches the server's float-ball and pay switches asynchronously and keeps the last successful
 * result in memory, so getShowFloatPop answers from whatever syncStatus last stored.
 */
package com.alvinex.overseasdk

import com.alvinex.overseasdk.http.bean.FloatPayStatusBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager

/**
 * 服务器的悬浮球 / 支付开关状态
 */
class SdkFloatWindiwPayStatusManager {
    private var status: FloatPayStatusBean? = null

    fun syncStatus() {
        HttpManager.floatAndPayStatus("float_pay", object : JsonCallBack<FloatPayStatusBean>() {
            override fun onCallBackSuccess(data: FloatPayStatusBean?) {
                status = data
            }

            // Failures are dropped and leave the stored status unchanged.
            override fun onCallBackError(msg: String?, errCode: Int) {}
        })
    }

    /** 服务器 float_status 为 1 时显示悬浮球（还没结果时不显示） */
    fun getShowFloatPop(): Boolean = status?.data?.float_status == 1
}
