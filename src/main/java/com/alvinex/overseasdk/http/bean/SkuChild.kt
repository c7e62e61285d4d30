package com.alvinex.overseasdk.http.bean

import com.android.billingclient.api.SkuDetails

/** Google 商品详情及其游戏商品 id */
data class SkuChild(val gameProductId: String?, val skuDetails: SkuDetails)
