/*
 * A type-dispatched key-value cache in its own SharedPreferences file: the runtime type of the
 * default or value picks the typed getter or putter, and any other type throws
 * IllegalArgumentException.
 */
package com.alvinex.overseasdk.utils

import android.content.Context
import android.content.SharedPreferences

import com.alvinex.overseasdk.OverseaSdk

/**
 * 简单的键值缓存，类型由默认值 / 存入值的类型决定（Boolean, Int, Long, Float, String）
 */
object PrefCache {
    private val sp: SharedPreferences
        get() = OverseaSdk.app.getSharedPreferences("oversea_sdk_cache", Context.MODE_PRIVATE)

    /**
     * Returns Any, so callers must cast the result, e.g. getData(key, "") as String in
     * DeviceUtils.
     */
    fun getData(key: String, default: Any): Any = sp.run {
        when (default) {
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            is String -> getString(key, default) ?: default
            else -> throw IllegalArgumentException("unsupported type ${default.javaClass}")
        }
    }

    fun putData(key: String, value: Any) {
        sp.edit().apply {
            // The edits are committed by the apply after the when, so an unsupported type throws
            // before anything is saved.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is String -> putString(key, value)
                else -> throw IllegalArgumentException("unsupported type ${value.javaClass}")
            }
        }.apply()
    }
}
