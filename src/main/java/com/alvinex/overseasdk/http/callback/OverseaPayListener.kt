package com.alvinex.overseasdk.http.callback

/** 支付回调 */
interface OverseaPayListener {
    /** 服务器已发货 */
    fun paySuccess()
}
