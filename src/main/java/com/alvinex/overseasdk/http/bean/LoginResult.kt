package com.alvinex.overseasdk.http.bean

/** 登录（账号、Facebook）和用户信息的返回 */
data class LoginResult(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    /** 用户信息；token 由应用填入登录返回的 Authorization */
    data class DataBean(
        val account: String = "",
        val email: String? = null,
        var token: String? = null,
        val slug: String = "",
        val nick_name: String? = null,
        val diff_register_day: String? = null,
        val is_new: Boolean = false,
    )
}
