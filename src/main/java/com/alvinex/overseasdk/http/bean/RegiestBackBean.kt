/*
 * Registration reply; slug defaults to empty, while nick_name and account default to null.
 */
package com.alvinex.overseasdk.http.bean

/** 注册的返回 */
data class RegiestBackBean(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    data class DataBean(val slug: String = "", val nick_name: String? = null, val account: String? = null)
}
