/*
 * Product-id mapping reply; data defaults to an empty list.
 */
package com.alvinex.overseasdk.http.bean

/** 商品 id 列表 */
data class ProductIdListBean(val code: Int = 0, val message: String? = null, val data: List<DataBean> = emptyList()) {
    class DataBean : ProductIdBean()
}
