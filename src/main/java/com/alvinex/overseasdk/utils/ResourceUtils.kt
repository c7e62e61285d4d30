/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier;
 * each public method fixes the type, e.g. getIdByName for view ids.
 */
package com.alvinex.overseasdk.utils

import com.alvinex.overseasdk.OverseaSdk

/**
 * 按名字取资源id（0 表示没有）
 */
object ResourceUtils {
    private fun idOf(name: String, type: String): Int =
        OverseaSdk.app.run { resources.getIdentifier(name, type, packageName) }

    fun getLayoutIdByName(name: String) = idOf(name, "layout")
    fun getIdByName(name: String) = idOf(name, "id")
    fun getStringIdByName(name: String) = idOf(name, "string")
    fun getDimenIdByName(name: String) = idOf(name, "dimen")
}
