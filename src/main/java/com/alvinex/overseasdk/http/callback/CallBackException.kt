package com.alvinex.overseasdk.http.callback

/** 服务器返回的错误；message 为 "文字###错误码"，由 JsonCallBack.onError 拆开 */
class CallBackException(message: String?, code: Int) : Exception("$message###$code")
