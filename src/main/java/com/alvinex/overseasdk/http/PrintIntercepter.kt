/*
 * Logs each outgoing request at error level through Logs, then forwards the same request; form
 * fields are listed only when the body is a FormBody.
 */
package com.alvinex.overseasdk.http

import com.alvinex.overseasdk.utils.Logs
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/** 打印每个请求（方法、地址、请求头、表单字段）后放行 */
class PrintIntercepter : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Headers print one line each, so the form fields start on fresh lines.
        val text = StringBuilder("${request.method()} ${request.url()}\n${request.headers()}")
        (request.body() as? FormBody)?.let {
            for (i in 0 until it.size()) text.append(it.name(i)).append('=').append(it.value(i)).append('\n')
        }
        Logs.e(text.toString())
        return chain.proceed(request)
    }
}
