package com.alvinex.overseasdk.activity

import android.app.Activity
import android.content.Intent

/**
 * Shows an HTML text (the Alipay form page, which submits itself through JavaScript).
 */
class TextLoadingWebViewActivity : WebViewActivity() {

    companion object {
        private const val KEY_HTML = "html"

        @JvmStatic
        fun open(activity: Activity, html: String) {
            activity.startActivity(Intent(activity, TextLoadingWebViewActivity::class.java).putExtra(KEY_HTML, html))
        }
    }

    override fun load() = webView.loadDataWithBaseURL(null, intent.getStringExtra(KEY_HTML)!!, "text/html", "utf-8", null)
}
