/*
 * Suspend function that only delegates to OverseaSdk.queryPurchases.
 */
package com.alvinex.overseasdk

suspend fun queryPurchasesAfterSkuDetails() {
    OverseaSdk.queryPurchases()
}
