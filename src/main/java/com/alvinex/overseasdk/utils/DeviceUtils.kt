/*
 * Identifies and describes the device: getUniqueId uses the Android ID and falls back to a random
 * UUID kept in PrefCache, and getDeviceInfoJson packs the model, brand, OS, Android ID, package
 * and app version into one JSON string.
 */
package com.alvinex.overseasdk.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

import org.json.JSONObject

import java.util.UUID

object DeviceUtils {
    private const val PREF_UNIQUE_ID = "uniqueId"

    /**
     * Android ID；取不到时用存在 PrefCache 里的 UUID（首次生成）
     */
    fun getUniqueId(context: Context): String = getAndroidID(context).ifEmpty {
        (PrefCache.getData(PREF_UNIQUE_ID, "") as String).ifEmpty {
            // Reached only when both the Android ID and the cached id are empty; later calls find
            // the stored UUID.
            UUID.randomUUID().toString().also { PrefCache.putData(PREF_UNIQUE_ID, it) }
        }
    }

    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * 设备信息JSON（放在请求头 Info 里）
     */
    fun getDeviceInfoJson(context: Context): String = JSONObject()
        .put("model", Build.MODEL)
        .put("brand", Build.BRAND)
        .put("os_version", Build.VERSION.RELEASE)
        .put("sdk_int", Build.VERSION.SDK_INT)
        .put("android_id", getAndroidID(context))
        .put("package_name", context.packageName)
        .put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        .toString()
}
