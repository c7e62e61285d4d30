/*
 * Reports two custom AppsFlyer events, an in-game update and an activation. Both functions read
 * the device id through DeviceUtils with OverseaSdk.app and stamp the current time using the
 * shared formatter and the default zone's short name. They then log the value map and pass it to
 * AppsFlyerLib.trackEvent. activate also reads a PrefCache flag, so it sends its event only while
 * that flag is false.
 */
package com.alvinex.overseasdk.utils

import android.content.Context

import com.appsflyer.AppsFlyerLib
import com.alvinex.overseasdk.OverseaSdk

import java.text.SimpleDateFormat
import java.util.TimeZone

const val AF_TIME = "af_custom_event_time"
const val AF_TIMEZONE = "af_custom_event_timeZone"

const val ACTIVATION_DATE_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒"

//用户id
const val AF_CUSTOM_EVENT_ANDROID_ID = "device_num"

//激活事件
const val AF_CUSTOM_EVENT_ACTIVATION = "af_custom_event_activation"
/**
 * Same key as the update event's device id, so both events carry the id under one name.
 */
const val AF_CUSTOM_EVENT_ACTIVATION_ANDROID_ID = AF_CUSTOM_EVENT_ANDROID_ID
const val AF_CUSTOM_EVENT_ACTIVATION_TIME = "af_custom_event_activation_time"
const val AF_CUSTOM_EVENT_ACTIVATION_TIMEZONE = "af_custom_event_activation_timeZone"


const val PREF_IS_ACTIVATED_KEY = "isActivated"

//游戏内更新事件
const val AF_CUSTOM_EVENT_IN_GAME_UPDATE = "af_custom_event_in_game_update"
const val AF_CUSTOM_EVENT_INGAME_VERION = "af_custom_event_in_game_updated_verison"
const val AF_CUSTOM_EVENT_INGAME_VERION_INFO = "af_custom_event_in_game_updated_verison_info"
/**
 * Built without a Locale or TimeZone, so it formats in the device's default locale and zone; both
 * functions share it.
 */
val simpleDateFormat = SimpleDateFormat(ACTIVATION_DATE_FORMAT)


/**
 * 游戏内升级
 */
fun AFGameUpDatedTo(version: String?, verison_info: String?) {
    val eventValues = HashMap<String, Any?>()

    eventValues.put(AF_CUSTOM_EVENT_ANDROID_ID, DeviceUtils.getAndroidID(OverseaSdk.app))

    // DateFormat.format accepts a Number, so the raw millisecond Long is formatted directly.
    eventValues[AF_TIME] = simpleDateFormat.format(System.currentTimeMillis())

    eventValues.put(AF_TIMEZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))

    eventValues.put(AF_CUSTOM_EVENT_INGAME_VERION, version)

    eventValues.put(AF_CUSTOM_EVENT_INGAME_VERION_INFO, verison_info)

    Logs.e("游戏内补丁更新事件上报" + eventValues.toString())


    AppsFlyerLib.getInstance().trackEvent(OverseaSdk.app, AF_CUSTOM_EVENT_IN_GAME_UPDATE, eventValues);

}

/**
 * 激活
 */
fun activate() {
    val isActived = PrefCache.getData(PREF_IS_ACTIVATED_KEY, false) as Boolean
    val uId = DeviceUtils.getAndroidID(OverseaSdk.app)
    if (!isActived) {
        val eventValues = HashMap<String, Any?>()
        // The flag is stored before the event is built and sent, so every later call returns
        // without reporting, whatever trackEvent does.
        PrefCache.putData(PREF_IS_ACTIVATED_KEY, true)
        eventValues.put(AF_CUSTOM_EVENT_ACTIVATION_TIME, simpleDateFormat.format(System.currentTimeMillis()))

        eventValues.put(AF_CUSTOM_EVENT_ACTIVATION_TIMEZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))

        eventValues.put(AF_CUSTOM_EVENT_ACTIVATION_ANDROID_ID, uId)


        Logs.e("激活事件上报" + eventValues.toString())
        AppsFlyerLib.getInstance().trackEvent(OverseaSdk.app, AF_CUSTOM_EVENT_ACTIVATION, eventValues);
    }
}
