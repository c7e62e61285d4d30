/*
 * Lets a user change a password by entering an account, the current password and a new password.
 * None of the three may be blank, and the values are then sent to the server through
 * HttpManager.modifyPwd. While the request runs, a loading dialog is shown, and the user can
 * cancel the request from it. On success, the account and new password are stored through
 * UserUtils and the host returns to the login fragment. The inputs are prefilled from the saved
 * user once the views are bound, and again whenever the fragment is shown after being hidden.
 */
package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.ResponeBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.UserUtils
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.showToast

class ModifyPwdFragment : BaseFragment() {

    private lateinit var contentView: View
    private lateinit var ivBack: ImageView
    private lateinit var etAccount: EditText
    private lateinit var etPwd: EditText
    private lateinit var etNewPwd: EditText
    private lateinit var btnModifyPwd: Button
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_modify_pwd_dialog"), container, false)
        ivBack = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_modify_pwd_dialog_back_iv"))
        etAccount = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_modify_pwd_dialog_account_input"))
        etPwd = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_modify_pwd_dialog_pwd_input"))
        etNewPwd = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_modify_pwd_dialog_new_pwd_input"))
        btnModifyPwd = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_modify_pwd_dialog_confirm_modify_btn"))
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        // Prefilling has to come after the views are bound in onCreateView, which runs before this
        // callback.
        displayAccountFromSp()

        ivBack.setOnClickListener {
            mActivity?.toLoginFragment()
        }

        btnModifyPwd.setOnClickListener {

            // The checks run in field order and stop at the first blank one, so a tap shows only
            // one toast; for example, with both the current and the new password empty, only the
            // current-password message appears.
            if (etAccount.text.toString().isBlank()) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_account_cannot_blank")))
                return@setOnClickListener
            }

            if (etPwd.text.toString().isBlank()) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_pwd_cannot_blank")))
                return@setOnClickListener
            }

            if (etNewPwd.text.toString().isBlank()) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_new_pwd_cannot_blank")))
                return@setOnClickListener
            }

            // The success handler reads the account and new password from the input fields again
            // rather than reusing these arguments.
            HttpManager.modifyPwd(etAccount.text.toString(), etPwd.text.toString(), etNewPwd.text.toString(), object : JsonCallBack<ResponeBean>() {
                override fun onStart(request: Request<ResponeBean, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    // The dialog is hosted in the child fragment manager, and cancelling it
                    // cancels the pending request.
                    LoadingDialog.show(childFragmentManager, getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_modifying_pwd")))
                            .setOnCancelListener({request.cancelRequest()})
                }

                override fun onCallBackSuccess(bean: ResponeBean?) {
                    // Storing the new password keeps the saved user in step with the change, so
                    // any later prefill that fills the password field shows the new value.
                    UserUtils.saveUser(UserUtils.User(etAccount.text.toString(), etNewPwd.text.toString()))
                    mActivity?.toLoginFragment()
                    mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_pwd_modify_success")))
                }

                override fun onCallBackError(msg: String?, code: Int) {
                    // The server's message is shown as given, and the error code is not used here.
                    mActivity?.showToast(msg)
                }

                override fun onFinish() {
                    super.onFinish()
                    // onFinish runs after both success and error, so the loading dialog is closed
                    // on either path.
                    LoadingDialog.dismiss()
                }
            })


        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The view is not recreated when the fragment is hidden and shown again, so the prefill is
        // repeated here.
        if (!hidden) displayAccountFromSp()
    }

    // Prefills the inputs from the saved user and focuses the next field to fill in
    private fun displayAccountFromSp() {
        val user = UserUtils.user
        // With no saved user, the fields keep whatever they already contain.
        user?.let {
            // A registerType of 0 fills only the account and focuses the current-password field;
            // any other value also fills the current password from the saved user and focuses the
            // new-password field.
            if (it.registerType == 0) {
                etAccount.setText(user.account)
                etPwd.requestFocus()
            } else {
                etAccount.setText(user.account)
                etPwd.setText(user.pwd)
                etNewPwd.requestFocus()
            }
        }

    }
}
