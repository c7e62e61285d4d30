/*
 * Shows the page named by the url argument in a WebView, with a progress bar and a failure layout
 * that has a reload button. The chrome client switches the progress bar on and off as loading
 * moves, and the view client shows the failure layout on errors. A later load in progress hides
 * that layout again. The back button returns to the login or register screen named by the source
 * argument. The page is loaded again whenever the fragment is shown after being hidden.
 */
package com.alvinex.overseasdk.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import com.alvinex.overseasdk.OverseaActivity
import com.alvinex.overseasdk.utils.ResourceUtils

/**
 * Des: 用户协议
 *
 */
class UserProtocolFragment : BaseFragment() {

    companion object {

        const val KEY_URL = "url"
        const val KEY_SOURCE = "source"
    }

    private lateinit var ivBack: ImageView
    private lateinit var wvUserProtocol: WebView
    private lateinit var pbLoading: ProgressBar
    private lateinit var loadFailLayout: View
    private lateinit var btnReload: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_user_protocl_dialog"), container, false)
        ivBack = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_protocol_dialog_back_iv"))
        wvUserProtocol = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_protocol_dialog_web_view"))
        pbLoading = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_protocol_dialog_progress_bar"))
        loadFailLayout = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_protocol_dialog_load_fail_layout"))
        btnReload = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_protocol_dialog_reload_btn"))
        // A transparent background lets the dialog layout behind the page show through.
        wvUserProtocol.setBackgroundColor(Color.parseColor("#00000000"))
        val url = arguments?.getString(KEY_URL, "")
        wvUserProtocol.loadUrl(url)
        wvUserProtocol.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any progress between 1 and 99 clears an earlier failure layout, so a reload
                // after an error hides it as soon as loading starts.
                if (newProgress in 1..99) {
                    loadFailLayout.visibility = View.GONE
                    pbLoading.visibility = View.VISIBLE
                } else if (newProgress == 100) {
                    pbLoading.visibility = View.GONE
                }
            }
        }
        wvUserProtocol.webViewClient = object : WebViewClient() {
            // This overload is also called for failed subresources, so one broken image or script
            // shows the failure layout even if the page itself loaded.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                loadFailLayout.visibility = View.VISIBLE
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivBack.setOnClickListener {
            val source = arguments?.getString(KEY_SOURCE, "")
            // The source is matched against the simple class names; a missing or other value makes
            // the back button do nothing.
            if (source == LoginFragment::class.java.simpleName) {
                mActivity?.toLoginFragment()
            } else if (source == RegisterFragment::class.java.simpleName) {
                mActivity?.toRegisterFragment()
            }
        }
        btnReload.setOnClickListener {
            wvUserProtocol.reload()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Loading the url again restarts the page from the top each time the fragment comes back
        // into view.
        if (!hidden) {
            val url = arguments?.getString(KEY_URL, "")
            wvUserProtocol.loadUrl(url)
        }
    }

}
