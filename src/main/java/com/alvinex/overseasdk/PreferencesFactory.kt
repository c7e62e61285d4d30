/*
 * Function object that creates a fresh SharedPreferencesUtils over OverseaSdk.app on every call.
 */
package com.alvinex.overseasdk

import com.alvinex.overseasdk.sp.SharedPreferencesUtils

internal object PreferencesFactory : () -> SharedPreferencesUtils {
    override fun invoke() = SharedPreferencesUtils(OverseaSdk.app)
}
