/*
 * Saves the server's product id pairs on OverseaSdk, starts a Google Play SKU detail query for
 * their Google ids, and looks up stored orders for those ids. For each order not yet consumed, it
 * calls OverseaSdk.handleUnconsumedOrder on the IO dispatcher.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.alvinex.overseasdk.http.bean.ProductIdListBean
import com.alvinex.overseasdk.pay.db.OrderUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryPurchaseByIdList(productIdList: List<ProductIdListBean.DataBean>) {
    val googleProductIdList = productIdList.map { it.google_product_id }
    Log.d("LOG_OVERSEA_SDK", "save product id list($productIdList)")
    // Stored before the SKU query so SkuDetailsListener can map each returned sku back to its game
    // product id.
    OverseaSdk.productIdList = productIdList
    val unConsumedOrders = OrderUtils.getProductList(googleProductIdList)
    OverseaSdk.querySkuDetailsAsync(googleProductIdList)
    // Handle each unconsumed order one after another
    unConsumedOrders?.forEach {
        if (!it.isConsumed) {
            Log.d("LOG_OVERSEA_SDK", "有一笔订单未消耗")
            withContext(Dispatchers.IO) {
                OverseaSdk.handleUnconsumedOrder()
            }
        }
    }
}
