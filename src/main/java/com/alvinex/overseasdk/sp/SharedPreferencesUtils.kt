/*
 * Wraps one private SharedPreferences file holding the game id, the login Authorization, the
 * user's email, name and slug, and a first-open flag. All writes use apply, which returns at once
 * and saves in the background.
 */
package com.alvinex.overseasdk.sp

import android.content.Context
import com.alvinex.overseasdk.http.constant.Constant

/** SDK 的本地存储，都在一个 SharedPreferences 文件中 */
class SharedPreferencesUtils(context: Context) {
    private val sp = context.getSharedPreferences("oversea_sdk", Context.MODE_PRIVATE)

    /**
     * Putting null removes the key, so a later read gives the getter's default, which is an empty
     * string for userAuth and null for the other strings.
     */
    private fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    /** 游戏 id，也是支付签名用的游戏 key */
    val gameId: String? get() = sp.getString(Constant.KEY_SP_GAME_ID, null)

    fun setGameId(gameId: String) = put(Constant.KEY_SP_GAME_ID, gameId)

    /** 登录返回的 Authorization，登录前为空 */
    var userAuth: String?
        get() = sp.getString("userAuth", "")
        set(value) = put("userAuth", value)

    var userEmail: String?
        get() = sp.getString("userEmail", null)
        set(value) = put("userEmail", value)

    var userName: String?
        get() = sp.getString("userName", null)
        set(value) = put("userName", value)

    var slug: String?
        get() = sp.getString("slug", null)
        set(value) = put("slug", value)

    /** 是否首次打开（首次登录后置为 false） */
    var firstOpen: Boolean
        get() = sp.getBoolean("firstOpen", true)
        set(value) = sp.edit().putBoolean("firstOpen", value).apply()
}
