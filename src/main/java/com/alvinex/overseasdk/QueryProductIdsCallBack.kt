/*
 * Callback for the product-id list request. Both a cached response and a fresh one pass the id
 * list to OverseaSdk, which queries SKU details and purchases for those ids. Errors are only
 * logged.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.lzy.okgo.model.Response
import com.alvinex.overseasdk.http.bean.ProductIdListBean
import com.alvinex.overseasdk.http.callback.JsonCallBack

class QueryProductIdsCallBack internal constructor() :
    JsonCallBack<ProductIdListBean>() {

    override fun onCacheSuccess(response: Response<ProductIdListBean>) {
        val body = response.body()
        // The cached response's body is read directly, with no null check, before its data list is
        // passed on.
        OverseaSdk.querySkuDetailsAndQueryPurchaseByIdList(body.data)
    }

    override fun onCallBackSuccess(data: ProductIdListBean) {
        OverseaSdk.querySkuDetailsAndQueryPurchaseByIdList(data.data)
    }

    override fun onCallBackError(message: String?, code: Int) {
        Log.d("LOG_OVERSEA_SDK", "$message # $code")
    }
}
