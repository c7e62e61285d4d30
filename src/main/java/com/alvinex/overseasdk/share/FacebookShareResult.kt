package com.alvinex.overseasdk.share

/** Facebook 分享结果，code "1" 为成功 */
data class FacebookShareResult(val code: String)
