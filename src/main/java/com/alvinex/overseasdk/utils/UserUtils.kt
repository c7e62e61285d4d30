/*
 * Keeps saved account and password pairs as a single Gson JSON array in a private
 * SharedPreferences file.
 */
package com.alvinex.overseasdk.utils

import android.content.Context

import com.alvinex.overseasdk.OverseaSdk
import com.google.gson.Gson

/**
 * 保存过的账号密码，最后保存的在最前
 */
object UserUtils {
    private const val KEY_USERS = "users"
    private val gson = Gson()
    private val sp get() = OverseaSdk.app.getSharedPreferences("oversea_sdk_users", Context.MODE_PRIVATE)

    /** 最后保存的账号，没有时为 null */
    val user: User? get() = allUser.firstOrNull()

    val allUser: List<User>
        get() {
            val json = sp.getString(KEY_USERS, null) ?: return emptyList()
            // Each read parses the whole stored array afresh.
            return gson.fromJson(json, Array<User>::class.java).toList()
        }

    /** 存到最前；同一账号只留这一条（密码换成新的） */
    fun saveUser(user: User) {
        // Example: saving b over [a, b, c] gives [b, a, c].
        val list = listOf(user) + allUser.filter { it.account != user.account }
        sp.edit().putString(KEY_USERS, gson.toJson(list)).apply()
    }

    /**
     * Null inputs become empty strings, and registerType defaults to 0.
     */
    class User(account: CharSequence?, pwd: CharSequence?, val registerType: Int = 0) {
        val account: String = account?.toString() ?: ""
        val pwd: String = pwd?.toString() ?: ""
    }
}
