package com.alvinex.overseasdk.share

/** 分享渠道 */
enum class ShareType { Facebook }
