/*
 * Shows the account registration form, checks the input locally, then sends it through
 * HttpManager.userRegiest and returns to the login screen on success. onCreateView inflates the
 * layout and finds the views by resource name, and onActivityCreated, which runs after it, wires
 * the back button, the two protocol links and the register button. A register tap must pass five
 * checks before any request is made. The request callback shows a loading dialog while it runs,
 * logs the sign-up, stores the credentials and navigates on success, and toasts the error
 * otherwise.
 */
package com.alvinex.overseasdk.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.constants.USER_PRIVACY_PROTOCOL
import com.alvinex.overseasdk.constants.USER_PROTOCOL_TEXT_COLOR
import com.alvinex.overseasdk.constants.USER_SERVICE_PROTOCOL
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.RegiestBackBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.UserUtils
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.showToast
import com.alvinex.overseasdk.view.NoLineClickSpan

class RegisterFragment : BaseFragment() {

    /**
     * Every view field is filled in onCreateView, so reading one before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentView:View
    private lateinit var ivBack:ImageView
    private lateinit var etAccount:EditText
    private lateinit var etPwd:EditText
    private lateinit var etPwdConfirm:EditText
    private lateinit var cbUserProtocol:CheckBox  //用户协议
    private lateinit var tvUserProtocol:TextView
    private lateinit var btnRegister:Button
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_register_dialog"),container,false)
        ivBack = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_back_iv"))
        etAccount = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_account_input"))
        etPwd = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_pwd_input"))
        etPwdConfirm = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_confirm_pwd_input"))
        cbUserProtocol = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_user_protocol_cb"))
        tvUserProtocol = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_user_protocol_tv"))
        btnRegister  = contentView.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_register_btn"))

        return contentView
    }

    /**
     * Listeners are attached here because the view fields are assigned in onCreateView, which runs
     * first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ivBack.setOnClickListener{
            mActivity?.toLoginFragment()
        }

        // Copies the current text so spans can be laid over it. The offsets below are character
        // indices into that text: 7 to 15 marks the eight characters 7 through 14 as the service
        // protocol link, and 16 to 24 marks characters 16 through 23 as the privacy link. The text
        // must be at least 24 characters long or setSpan throws.
        val style = SpannableStringBuilder(tvUserProtocol.text)

        style.setSpan(object : NoLineClickSpan(){
            override fun onClick(widget: View) {

                // Passes the page url and this class's simple name as "source" to the protocol
                // screen.
                val bundle = Bundle()
                bundle.putString("url", USER_SERVICE_PROTOCOL)
                bundle.putString("source",RegisterFragment::class.java.simpleName)
                mActivity?.toUserProtocolFragment(bundle)
                // Makes the highlight drawn behind the pressed link transparent.
                tvUserProtocol.highlightColor = Color.TRANSPARENT
            }

        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colours the same range as the link above so the clickable part stands out.
        style.setSpan(ForegroundColorSpan(USER_PROTOCOL_TEXT_COLOR), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // Same as the service link, but opens the privacy protocol over characters 16 through 23.
        style.setSpan(object : NoLineClickSpan(){
            override fun onClick(widget: View) {

                val bundle = Bundle()
                bundle.putString("url", USER_PRIVACY_PROTOCOL)
                bundle.putString("source",RegisterFragment::class.java.simpleName)
                mActivity?.toUserProtocolFragment(bundle)
                tvUserProtocol.highlightColor = Color.TRANSPARENT
            }

        }, 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(ForegroundColorSpan(USER_PROTOCOL_TEXT_COLOR), 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The TextView passes taps on to the clickable spans only when LinkMovementMethod is set.
        tvUserProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvUserProtocol.text = style

        // Checks run in a fixed order: account, password, confirmation, match, then the protocol
        // box. The first failure toasts and stops, so one tap shows at most one message. isBlank
        // treats text made only of spaces as empty, but the values sent keep their spaces.
        btnRegister.setOnClickListener{
            if(etAccount.text.toString().isBlank()){
                mActivity?.let { it1 -> showToast(it1,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_account_cannot_blank"))) }
                return@setOnClickListener
            }
            if(etPwd.text.toString().isBlank()){
                mActivity?.let { it1 -> showToast(it1,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_pwd_cannot_blank"))) }
                return@setOnClickListener
            }
            if(etPwdConfirm.text.toString().isBlank()) {
                mActivity?.let { it1 -> showToast(it1,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_confirm_pwd_cannot_blank"))) }
                return@setOnClickListener
            }
            // Compared exactly, so "abc" and "abc " count as different.
            if(etPwd.text.toString() != etPwdConfirm.text.toString()){
                mActivity?.let { it1 -> showToast(it1,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_inconsistent_passwords_filled_in_twice"))) }
                return@setOnClickListener
            }
            if(!cbUserProtocol.isChecked){
                mActivity?.let { it1 -> showToast(it1,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_protocol_must_be_agree"))) }
                return@setOnClickListener
            }
            HttpManager.userRegiest(etAccount.text.toString(),etPwd.text.toString(),etPwdConfirm.text.toString(),object : JsonCallBack<RegiestBackBean>(){
                override fun onStart(request: Request<RegiestBackBean, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    // Cancelling the dialog cancels the request in progress. onFinish dismisses
                    // the dialog after success or error.
                    LoadingDialog.show(childFragmentManager,getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_registering"))).setOnCancelListener {
                        cancelRequest(request)
                    }
                }

                // Any missing field in bean or its data becomes an empty string, so both events
                // are still logged when data is null.
                override fun onCallBackSuccess(bean: RegiestBackBean?) {
                    AppsFlyerLib.getInstance()
                        .trackEvent(mActivity, AFInAppEventType.COMPLETE_REGISTRATION, HashMap<String, Any>().also {
                            it[AFInAppEventParameterName.REGSITRATION_METHOD] = "jiuzhou"
                            it["slug"] = "${bean?.data?.slug ?: ""}"

                    })


                    val bundle = Bundle()
                    bundle.putString("name","${bean?.data?.nick_name ?: ""}")
                    bundle.putString("slug","${bean?.data?.slug ?: ""}")
                    bundle.putString("account","${bean?.data?.account ?: ""}")
                    OverseaSdk.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)

                    // Saves the account and password as they read in the fields when the response
                    // arrives, before leaving for the login screen.
                    UserUtils.saveUser(UserUtils.User(etAccount.text, etPwd.text))
                    mActivity?.let { it1 -> showToast(it1,bean?.message) }
                    mActivity?.toLoginFragment()
                }

                // Shows the error text from the callback. Nothing is saved, and the form stays
                // open for another try.
                override fun onCallBackError(error: String?, code: Int) {
                    mActivity?.let { it1 -> showToast(it1,error) }
                }

                override fun onFinish() {
                    super.onFinish()
                    LoadingDialog.dismiss()
                }

            })
        }
    }
}
