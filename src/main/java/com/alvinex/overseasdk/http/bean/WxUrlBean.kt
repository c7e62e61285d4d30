package com.alvinex.overseasdk.http.bean

/** 微信 / PayPal H5 支付：url 为支付页地址 */
data class WxUrlBean(val code: Int = 0, val message: String? = null, val data: DataBean? = null) {
    data class DataBean(val url: String? = null)
}
