/*
 * Order-status reply; is_pay stays a string, and data itself may be null.
 */
package com.alvinex.overseasdk.http.bean

/** 订单状态：is_pay 为 "true" / "false" */
data class OrderIsPaidBean(val code: Int = 0, val message: String? = null, val data: DataBean? = null) {
    data class DataBean(val is_pay: String? = null)
}
