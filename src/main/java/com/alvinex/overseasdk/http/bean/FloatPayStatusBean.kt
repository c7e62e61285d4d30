/*
 * Switch reply whose default data holds 0 for both switches, so neither reads as on.
 */
package com.alvinex.overseasdk.http.bean

/** 悬浮球和支付开关，1 为开 */
data class FloatPayStatusBean(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    data class DataBean(val float_status: Int = 0, val pay_status: Int = 0)
}
