/*
 * Row of the local order table; consumed is its only mutable field, and isConsumed just reads it.
 */
package com.alvinex.overseasdk.http.bean

/** 本地订单记录（按 sku 存于 OrderUtils），consumed 表示已消耗 */
data class ProductBean(
    val gameProductId: String?,
    val sku: String?,
    val orderId: String?,
    val price: String?,
    val priceCurrencyCode: String?,
    var consumed: Boolean,
) {
    val isConsumed get() = consumed
}
