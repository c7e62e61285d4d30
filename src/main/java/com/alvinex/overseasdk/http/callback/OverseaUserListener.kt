/*
 * Callbacks for login results and logout; a successful login passes the user data bean.
 */
package com.alvinex.overseasdk.http.callback

import com.alvinex.overseasdk.http.bean.LoginResult

/** 用户登录、登出回调 */
interface OverseaUserListener {
    fun logout()
    fun loginSuccess(dataBean: LoginResult.DataBean)
    fun loginFail(msg: String?)
}
