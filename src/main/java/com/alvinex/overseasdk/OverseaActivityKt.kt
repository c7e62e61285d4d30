/*
 * Intent extra keys and action values shared by OverseaActivity's launchers, its onCreate routing
 * and toPayFragment, which read the same keys back.
 */
@file:JvmName("OverseaActivityKt")

package com.alvinex.overseasdk

//action
const val ACTION = "action"
const val ACTION_PAY = "PAY"
const val ACTION_TO_USER_CENTER = "toUserCenter"

//pay
const val GAME_PRICE = "gamePrice"
const val GAME_PRICE_CURRENCY_CODE = "gamePriceCurrencyCode"
const val GAME_PRODUCT_ID = "gameProductId"
const val GAME_ORDER_ID = "gameOrderId"
const val ROLE_NAME = "role_name"
const val SERVER = "server"
const val PRODUCT_NAME = "PRODUCT_NAME"
const val CALLBACK_URL = "CALLBACK_URL"
const val EXTEND = "EXTEND"
