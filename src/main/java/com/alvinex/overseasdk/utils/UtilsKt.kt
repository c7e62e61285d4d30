/*
 * Small helpers for toasts, OkGo request cancelling and reading a properties file from assets;
 * each extension form delegates to the plain function.
 */
@file:JvmName("UtilsKt")

package com.alvinex.overseasdk.utils

import android.content.Context
import android.widget.Toast

import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

import java.io.IOException
import java.util.Properties

import kotlin.jvm.Throws

fun Context.showToast(str: String?) {
    str?.let {
        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
    }
}

fun showToast(context: Context?, str: String?) = context?.showToast(str)

fun cancelRequest(request: Request<*, *>?) {
    OkGo.getInstance().okHttpClient.run {
        OkGo.cancelTag(this, request?.tag)
    }
}

/**
 * An extension on a nullable receiver compiles to the same static signature as
 * cancelRequest(Request), so it needs its own JVM name.
 */
@JvmName("cancelThisRequest")
fun Request<*, *>?.cancelRequest() = cancelRequest(this)


@Throws(IOException::class)
fun readIniValue(context: Context?, fileName: String, key: String): String {
    val properties = Properties()
    context?.apply {
        assets.open(fileName).use { properties.load(it) }
    }
    // A null context and a missing key both give an empty string.
    return properties[key]?.toString() ?: ""
}

@Throws(IOException::class)
@JvmName("readThisIniValue")
fun Context?.readIniValue(fileName: String, key: String) = readIniValue(this, fileName, key)

@Throws(IOException::class)
fun readIniValues(context: Context?, fileName: String, key: String): List<String>? {
    return readIniValue(context, fileName, key)
        .let {
            if (it.isEmpty()) {
                null
            } else {
                // For the value "a,b" this gives ["a", "b"]; parts are not trimmed, so "a, b"
                // gives ["a", " b"].
                it.split(",")
            }
        }
}
