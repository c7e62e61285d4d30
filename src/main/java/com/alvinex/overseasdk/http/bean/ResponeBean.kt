package com.alvinex.overseasdk.http.bean

/** 通用返回：只看 code 和 message，data 不读取 */
data class ResponeBean(val code: Int = 0, val message: String? = null, val data: Any? = null)
