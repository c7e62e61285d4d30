package com.alvinex.overseasdk.http.bean

/** 支付宝 H5 支付：form 为要打开的 HTML 表单 */
data class AliFormBean(val code: Int = 0, val message: String? = null, val data: DataBean? = null) {
    data class DataBean(val form: String? = null)
}
