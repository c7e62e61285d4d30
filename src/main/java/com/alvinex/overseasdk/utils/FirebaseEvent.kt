/*
 * Sends fixed-name Firebase Analytics events, each with a slug string in a Bundle; role creation
 * also adds an optional role name. Every method goes through OverseaSdk.firebaseAnalytics and does
 * nothing when that is null. No method checks whether an event was already sent, so callers decide
 * when a first-time or multi-day event applies.
 */
package com.alvinex.overseasdk.utils

import android.os.Bundle

import com.alvinex.overseasdk.OverseaSdk

object FirebaseEvent {

    /**
     * 创建角色登录游戏
     */
    fun createRoleGame(slug: String, roleName: String? = null) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            // A null roleName is still put into the Bundle as a null value under its key.
            eventValues.putString("roleName", roleName)
            eventValues.putString("slug", slug)
            logEvent("role_creation", eventValues)
        }
    }

    /**
     * 完成首充
     */
    fun firstPaymentGift(slug: String) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", slug)
            logEvent("first_pay_gift", eventValues)
        }
    }

    /**
     * 首次在线30分钟
     */
    fun firstTime30minOnline(userSlug: String) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", userSlug)
            logEvent("first_time_30min_online", eventValues)
        }
    }

    /**
     * 两日登录
     */
    fun twoDaysLogin(userSlug: String) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", userSlug)
            logEvent("twoDays_login", eventValues)
        }
    }

    /**
     * 三日登录
     */
    fun threeDaysLogin(userSlug: String) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", userSlug)
            logEvent("threeDays_login", eventValues)
        }
    }

    /**
     * 七日登录
     */
    fun sevenDaysLogin(userSlug: String) {
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", userSlug)
            logEvent("sevenDays_login", eventValues)
        }
    }


    /**
     * 进入支付页面
     */
    fun logEnterPaymentUI(slug: String?) {
        // Unlike the other methods, this one takes a nullable slug and returns on null or empty
        // before it looks at the analytics instance.
        if (slug.isNullOrEmpty()) {
            return
        }
        OverseaSdk.firebaseAnalytics?.apply {
            val eventValues = Bundle()
            eventValues.putString("slug", slug)
            logEvent("enter_payment_screen", eventValues)
        }
    }

}
