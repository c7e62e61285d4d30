/*
 * Shared SDK values: log tag, config keys, protocol page URLs, link color, payment key and the
 * assets file name.
 */
package com.alvinex.overseasdk.constants

import android.graphics.Color

const val LOG_TAG = "LOG_OVERSEA_SDK"

const val INI_KEY_FACEBOOK = "FACEBOOK"
const val INI_KEY_LINE = "LINE"

// web 打开页面
var USER_PRIVACY_PROTOCOL: String  = "https://api.sdk.example/privacy.html" // 隐私协议
/**
 * Both URLs are var, so they can be reassigned at runtime.
 */
var USER_SERVICE_PROTOCOL: String = "https://api.sdk.example/agreement.html" // 用户协议

// 用户协议文字链接颜色
val USER_PROTOCOL_TEXT_COLOR: Int = Color.parseColor("#0c63b3")

// 支付公钥
const val PAY_PUBLIC_KEY = "BASE_64_ENCODED_PUBLIC_KEY"

// assets 中第三方信息配置文件的名字
const val ASSETS_SOCIAL_FILE_NAME = "social.ini"
