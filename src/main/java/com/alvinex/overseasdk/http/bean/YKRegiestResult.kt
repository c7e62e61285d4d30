/*
 * One-tap registration reply; account and password default to empty strings.
 */
package com.alvinex.overseasdk.http.bean

/** 一键注册：服务器给出的随机账号密码（尚未注册） */
data class YKRegiestResult(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    data class DataBean(val account: String = "", val password: String = "")
}
