package com.alvinex.overseasdk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * In-app web page; links stay inside it and back walks its history before closing.
 */
open class WebViewActivity : AppCompatActivity() {

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_PAY = "pay"

        /**
         * @param flag true for a pay page (PayPal): it gets DOM storage, which checkout pages rely on
         */
        @JvmStatic
        @JvmOverloads
        fun openUrl(activity: Activity?, url: String, flag: Boolean = false) {
            activity?.startActivity(Intent(activity, WebViewActivity::class.java).putExtra(KEY_URL, url).putExtra(KEY_PAY, flag))
        }
    }

    protected lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = intent.getBooleanExtra(KEY_PAY, false)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        load()
    }

    protected open fun load() = webView.loadUrl(intent.getStringExtra(KEY_URL)!!)

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
