/*
 * Stateless helpers that escape text into header-safe ASCII, test whether a touch lands outside an
 * EditText, and compute the MD5 pay signature keyed by the stored game id.
 */
package com.alvinex.overseasdk.utils

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.alvinex.overseasdk.OverseaSdk

import java.security.MessageDigest
import java.util.TreeMap

object CommonUtils {
    /**
     * 把可打印ASCII以外的字符转成 \uXXXX，使结果可放入HTTP头。charset 未用（按UTF-16字符转）。
     */
    @JvmStatic
    fun toUnicode(str: String, charset: String): String = buildString {
        for (c in str) {
            if (c.code in 0x20..0x7e) append(c) else append("\\u%04x".format(c.code))
        }
    }

    /**
     * v 是 EditText 且触点在它的范围外时返回 true
     */
    @JvmStatic
    fun isShouldHideKeyboard(v: View?, ev: MotionEvent): Boolean {
        if (v !is EditText) return false
        val loc = IntArray(2)
        v.getLocationInWindow(loc)
        // A touch that lands exactly on an edge counts as inside.
        return ev.x < loc[0] || ev.x > loc[0] + v.width || ev.y < loc[1] || ev.y > loc[1] + v.height
    }

    /**
     * 支付签名：按key排序的 k=v 用 & 连接，再接 &key=游戏key，取MD5小写十六进制
     */
    @JvmStatic
    fun encryptPaySign(signs: TreeMap<String, String?>): String {
        // Example: {b=null, a=1} with game id g signs the text a=1&b=&key=g.
        val text = signs.entries.joinToString("&") { "${it.key}=${it.value ?: ""}" } +
                "&key=${OverseaSdk.preferences.gameId ?: ""}"
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
