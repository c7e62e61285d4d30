/*
 * Share callbacks: success carries the channel and result, and errors carry a message.
 */
package com.alvinex.overseasdk.share

/** 分享回调 */
interface OverseaShareListener {
    fun shareSuccess(type: ShareType, result: FacebookShareResult)
    fun shareCancel()
    fun shareError(msg: String?)
}
