/*
 * Order-creation reply; data defaults to an empty DataBean whose fs_number is null.
 */
package com.alvinex.overseasdk.http.bean

/** 创建订单的返回，fs_number 为 SDK 订单号 */
data class PayOrderBean(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    data class DataBean(val fs_number: String? = null)
}
