/*
 * Installs a singleton as the default uncaught-exception handler, keeping the one it replaced; a
 * crash first starts a stack-trace upload through HttpManager, then reaches the kept handler.
 */
package com.alvinex.overseasdk

import android.content.Context

import com.alvinex.overseasdk.http.engine.HttpManager

/**
 * 捕获未处理异常：上传堆栈后交给原来的处理器
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        HttpManager.uploadCrash(e.stackTraceToString(), HttpManager.DEFAULT_JSON_CALLBACK)
        // 上传是异步的，原处理器通常会结束进程，先等一会让请求发出
        Thread.sleep(2000)
        // With no earlier handler the crash ends here, after the upload and the wait.
        previousHandler?.uncaughtException(t, e)
    }

    companion object {
        private val handler by lazy { CrashHandler() }

        @JvmStatic
        fun getInstance() = handler
    }
}
