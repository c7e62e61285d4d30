/*
 * A one-second click debounce shared by all callers.
 */
package com.alvinex.overseasdk.utils

import android.os.SystemClock

object DoubleClickUtils {
    private const val INTERVAL = 1000L
    /**
     * Starting at -INTERVAL means the first click never counts as a double, even right after boot.
     */
    private var lastClickTime = -INTERVAL

    /**
     * 距上次有效点击不到 1 秒时返回 true（这次不算有效点击）
     */
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < INTERVAL) return true
        lastClickTime = now
        return false
    }
}
