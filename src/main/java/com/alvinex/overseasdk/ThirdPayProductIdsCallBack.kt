/*
 * Callback for the third-party-pay product-id request. A cached or fresh response stores the id
 * list in OverseaSdk.productIdList, with each later response replacing the earlier list. Errors
 * are only logged.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.lzy.okgo.model.Response
import com.alvinex.overseasdk.http.bean.ProductIdListBean
import com.alvinex.overseasdk.http.callback.JsonCallBack

class ThirdPayProductIdsCallBack internal constructor() :
    JsonCallBack<ProductIdListBean>() {

    override fun onCacheSuccess(response: Response<ProductIdListBean>) {
        val body = response.body()
        // Only the list is stored here; unlike QueryProductIdsCallBack, no SKU or purchase query
        // is started.
        OverseaSdk.productIdList = body.data
    }

    override fun onCallBackSuccess(data: ProductIdListBean) {
        OverseaSdk.productIdList = data.data
    }

    override fun onCallBackError(message: String?, code: Int) {
        Log.d("LOG_OVERSEA_SDK", "$message # $code")
    }
}
