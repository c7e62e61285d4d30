/*
 * Suspends for 15 seconds, then requests the order's status, handing the reply to
 * OrderStatusCallBack.
 */
package com.alvinex.overseasdk

import com.alvinex.overseasdk.http.engine.HttpManager

import kotlinx.coroutines.delay

internal suspend fun logIfFirstPayAfterDelay(number: String, slug: String?) {
    delay(15000)
    HttpManager.orderStatus(number, OrderStatusCallBack(number, slug))
}
