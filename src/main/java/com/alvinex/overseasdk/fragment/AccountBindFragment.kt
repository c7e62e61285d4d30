/*
 * Sends a request to bind the email address held in this fragment's arguments, and moves on to a
 * success screen if the request succeeds. onCreateView inflates the layout and stores the close
 * icon and send button in lateinit fields. onActivityCreated runs afterwards and attaches click
 * listeners that read those fields. The send button calls HttpManager.bindEmail with a
 * JsonCallBack: onStart shows a loading dialog, the success and error hooks either advance through
 * mActivity or show a toast, and onFinish dismisses the dialog.
 */
package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.ResponeBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.showToast

/**
 * 账号绑定邮箱界面
 */
class AccountBindFragment : BaseFragment() {

    companion object {
        /**
         * Arguments key for the address to bind. If the key is missing, getString yields null, and
         * that null is passed to bindEmail unchanged.
         */
        const val KEY_EMAIL = "email"
    }

    private lateinit var ivClose: ImageView
    private lateinit var btnSendEmail: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_bind_email_dialog"),
            container, false
        )

        ivClose =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_bind_email_dialog_close_icon"))
        btnSendEmail =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_bind_email_dialog_send_email_btn"))

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivClose.setOnClickListener {
            mActivity?.close(this)
        }
        btnSendEmail.setOnClickListener {
            HttpManager.bindEmail(arguments?.getString(KEY_EMAIL), object : JsonCallBack<ResponeBean>() {
                override fun onStart(request: Request<ResponeBean, out Request<Any, Request<*, *>>>?) {
                    // Cancelling the loading dialog also cancels the request, so the dialog's
                    // lifetime is tied to the network call.
                    LoadingDialog.show(childFragmentManager,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text"))).setOnCancelListener {
                        request.cancelRequest()
                    }
                }

                override fun onCallBackSuccess(data: ResponeBean) {
                    // Each mActivity call is null-safe, so a response that arrives after the
                    // activity reference is gone does nothing.
                    mActivity?.toBindSuccessFragment()
                }

                override fun onCallBackError(msg: String?, code: Int) {
                    mActivity?.showToast(msg)
                }

                override fun onFinish() {
                    // The dialog is dismissed here rather than in the success and error hooks, so
                    // it closes whatever the outcome.
                    super.onFinish()
                    LoadingDialog.dismiss()
                }

            })
        }
    }
}
