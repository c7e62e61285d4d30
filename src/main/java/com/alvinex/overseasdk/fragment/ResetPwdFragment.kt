/*
 * Sends a password-reset email for an address taken from the fragment arguments, then moves to a
 * retrieve-password page. Views are looked up by resource name and bound in onCreateView, and
 * their listeners are attached in onActivityCreated. The send button starts one HttpManager
 * request. Its callback shows a cancellable loading dialog when it starts, a toast on success or
 * error, and when it finishes hides the dialog and navigates back.
 */
package com.alvinex.overseasdk.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.ResponeBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.isLogin
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.showToast

/**
 * Page that sends a password-reset email to the address passed in under KEY_EMAIL, then returns to
 * the retrieve page it came from: the login screen's before login, the user center's after.
 */
class ResetPwdFragment : BaseFragment() {
    companion object {
        /**
         * Arguments key for the address. If the entry is absent, getString yields null, and that
         * null is passed to the request as is.
         */
        const val KEY_EMAIL = "email"
    }

    /**
     * Both views are lateinit and assigned in onCreateView, so any use before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivClose: ImageView
    private lateinit var btnSendEmail: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_reset_pwd_dialog"),
            container,
            false
        )
        ivClose = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_reset_pwd_dialog_close_icon"))
        btnSendEmail =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_reset_pwd_dialog_send_email_btn"))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The close icon does not close the activity; it goes to the retrieve page that
                // toRetrievePage chooses by login state.
                toRetrievePage()
            }
        })
        btnSendEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The address is read from arguments at tap time, and each tap starts a separate
                // request.
                HttpManager.retrievePwdByEmail(arguments?.getString(KEY_EMAIL), object : JsonCallBack<ResponeBean>() {
                    override fun onStart(request: Request<ResponeBean, out Request<Any,Request<*, *>>>?) {
                        super.onStart(request)
                        // Cancelling the loading dialog aborts the pending request
                        LoadingDialog.show(
                            childFragmentManager,
                            getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text"))
                        ).setOnCancelListener(object : DialogInterface.OnCancelListener {
                            override fun onCancel(dialog: DialogInterface?) {
                                request.cancelRequest()
                            }
                        })
                    }

                    // Success only shows a toast; navigation lives in onFinish so that both
                    // outcomes share it.
                    override fun onCallBackSuccess(data: ResponeBean) {
                        mActivity?.showToast(resources.getString(ResourceUtils.getStringIdByName("com_jiuzhou_oversea_email_has_been_send")))
                    }

                    override fun onCallBackError(msg: String?, code: Int) {
                        // Shows whatever message the callback passes, which may be null.
                        mActivity?.showToast(msg)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Dismisses the dialog opened in onStart, then leaves this page whether
                        // the request succeeded or failed.
                        LoadingDialog.dismiss()
                        toRetrievePage()
                    }
                })
            }
        })

    }

    private fun toRetrievePage() {
        // When logged in (reached from the user center) this goes to toRetrievePwdFragment;
        // otherwise it goes to the login flow's retrieve page.
        if (OverseaSdk.isLogin()) mActivity?.toRetrievePwdFragment() else mActivity?.toLoginRetrievePwdFragment()
    }
}
