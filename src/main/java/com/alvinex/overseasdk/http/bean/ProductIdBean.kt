package com.alvinex.overseasdk.http.bean

/** 游戏商品 id 与 Google 商品 id 的对应 */
open class ProductIdBean(val game_product_id: String = "", val google_product_id: String = "") {
    override fun toString() = "ProductIdBean(game_product_id=$game_product_id, google_product_id=$google_product_id)"
}
