/*
 * Shows the SDK's account login screen and drives three ways to sign in: a saved or typed account
 * and password, a Facebook token, and a one-tap flow that fetches a random account, registers it
 * and then logs in with it. Views are looked up by resource name in onCreateView and their
 * listeners are wired in onActivityCreated, so the second relies on the first having run. Each
 * path sends a request through HttpManager with a JsonCallBack that shows a LoadingDialog in
 * onStart. On success it writes user data into OverseaSdk.preferences, reports to userListener and
 * analytics, and then closes the fragment or moves to another screen through mActivity.
 */
package com.alvinex.overseasdk.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog

import com.appsflyer.AppsFlyerLib
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult as FacebookLoginResult
import com.lzy.okgo.request.base.Request
import com.alvinex.overseasdk.OverseaActivity
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.activity.WebViewActivity
import com.alvinex.overseasdk.setLogin
import com.alvinex.overseasdk.userListener
import com.alvinex.overseasdk.constants.USER_PRIVACY_PROTOCOL
import com.alvinex.overseasdk.constants.USER_PROTOCOL_TEXT_COLOR
import com.alvinex.overseasdk.constants.USER_SERVICE_PROTOCOL
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.http.bean.LoginResult
import com.alvinex.overseasdk.http.bean.RegiestBackBean
import com.alvinex.overseasdk.http.bean.YKRegiestResult
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.Logs
import com.alvinex.overseasdk.utils.PrefCache
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.ScreenShot
import com.alvinex.overseasdk.utils.UserUtils
import com.alvinex.overseasdk.utils.UserUtils.User
import com.alvinex.overseasdk.utils.cancelRequest
import com.alvinex.overseasdk.utils.readIniValue
import com.alvinex.overseasdk.utils.showToast
import com.alvinex.overseasdk.view.NoLineClickSpan

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginFragment : BaseFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivLogo: ImageView
    private lateinit var etAccount: EditText
    private lateinit var ivAccountArrow: ImageView
    private lateinit var lvAccountSaved: ListView
    private lateinit var etPwd: EditText
    private lateinit var tvModifyPwd: TextView
    private lateinit var tvForgetPwd: TextView
    private lateinit var contentView: View
    private lateinit var btnRegisterAccount: Button
    private lateinit var btnLogin: TextView
    private lateinit var btnFeedback: Button
    private lateinit var btnFacebookLogin: Button
    private lateinit var btnJiuzhouPass: Button
    private lateinit var btnOneKeyRegister: Button
    /**
     * displayAccountFromSp switches this to child 1 when it fills the account and password fields,
     * and btnJiuzhouPass does the same; ivBack is made visible with child 1 and hidden again when
     * it returns to child 0.
     */
    private lateinit var vsOneKeyAndLogin: ViewSwitcher
    private lateinit var ivBack: ImageView
    private lateinit var cbUserProtocol: CheckBox
    private lateinit var tvUserProtocol: TextView
    /**
     * Created in onCreate and fed every activity result in onActivityResult; the Facebook callback
     * registered with it only fires through that forwarding.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Snapshot of UserUtils.allUser; the list adapter and the item-click handler both index into
     * this same snapshot, so refreshUserListView reassigns it and rebuilds the adapter together to
     * keep positions aligned.
     */
    private lateinit var userList: List<User>

    private var isAlreadyGetAccount = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before any Facebook login is started, since both the button and the error
        // retry rely on this registration to deliver the result.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<FacebookLoginResult> {
                override fun onSuccess(result: FacebookLoginResult?) {
                    result?.let {
                        Log.e(LoginFragment::class.java.simpleName, it.accessToken.toString())
                        // A null result is ignored, so no server login, toast or close happens for
                        // it.
                        facebookServerLogin(it.accessToken)
                    }
                }

                override fun onCancel() {
                    mActivity?.showToast("facebook login cancel")
                    // A cancelled Facebook login closes the whole login fragment rather than
                    // returning to the form.
                    mActivity?.close(this@LoginFragment)
                }

                override fun onError(error: FacebookException?) {
                    Log.e(LoginFragment::class.java.simpleName, error.toString())
                    // On error the login is started again with only public_profile, whereas the
                    // button asks for email.
                    LoginManager.getInstance()
                        .logInWithReadPermissions(mActivity, listOf("public_profile"))
                }
            })

        // Set here so the field holds a value before onCreateView; refreshUserListView reads
        // UserUtils.allUser again each time it runs.
        userList = UserUtils.allUser
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The layout and every view id are resolved from string names at runtime through
        // ResourceUtils, so renaming a resource is not caught at compile time.
        contentView = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_dialog"),
            container,
            false
        )

        tvTitle = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_title_tv")
        )

        ivLogo = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_logo")
        )

        etAccount = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_account_input")
        )

        ivAccountArrow = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_account_arrow")
        )

        lvAccountSaved = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_account_lv")
        )

        etPwd = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_pwd_input")
        )

        tvModifyPwd = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_modify_pwd")
        )

        tvForgetPwd = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_forget_pwd")
        )

        btnLogin = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_login_btn")
        )

        btnRegisterAccount = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_register_account_btn")
        )

        btnFeedback = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_feedback_btn")
        )

        btnFacebookLogin = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_facebook_login_btn")
        )

        btnJiuzhouPass = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_jiuzhou_pass_btn")
        )

        btnOneKeyRegister = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_one_key_register_btn")
        )

        vsOneKeyAndLogin = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_view_switcher")
        )

        ivBack = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_back_iv")
        )

        cbUserProtocol = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_user_protocol_cb")
        )

        tvUserProtocol = contentView.findViewById(
            ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_dialog_user_protocol_tv")
        )

        // 账号和上次一样
        displayAccountFromSp()

        // Runs after displayAccountFromSp so a fresh view shows the last user in the fields and
        // every saved account in the drop-down.
        refreshUserListView()

        return contentView
    }

    private fun refreshUserListView() {
        userList = UserUtils.allUser
        // The drop-down is offered only when at least two accounts are saved: 0 or 1 saved hides
        // the arrow, 2 shows it.
        if (userList.isEmpty() || userList.size == 1) {
            ivAccountArrow.visibility = View.GONE
        } else {
            ivAccountArrow.visibility = View.VISIBLE
        }

        // Set again on every refresh, replacing the previous listener; the 180 degree rotation
        // marks the list as open and 0 as closed.
        ivAccountArrow.setOnClickListener {
            if (lvAccountSaved.visibility == View.GONE) {
                lvAccountSaved.visibility = View.VISIBLE
                ivAccountArrow.rotation = 180f
            } else {
                lvAccountSaved.visibility = View.GONE
                ivAccountArrow.rotation = 0f
            }
        }

        // ArrayAdapter with only a layout resource requires that layout's root to be a TextView;
        // each row shows the account string only.
        lvAccountSaved.adapter = ArrayAdapter(
            ivAccountArrow.context,
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_list_item"),
            userList.map { it.account }
        )

        // Picking a row fills both the account and the stored password, then hides the list.
        lvAccountSaved.setOnItemClickListener { parent, view, position, id ->
            val user = userList[position]
            etAccount.setText(user.account)
            etPwd.setText(user.pwd)
            lvAccountSaved.visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listeners are attached here, after onCreateView has assigned every lateinit view they
        // use.
        tvModifyPwd.setOnClickListener {
            mActivity?.toModifyPwdFragment()
        }

        tvForgetPwd.setOnClickListener {
            mActivity?.toLoginRetrievePwdFragment()
        }

        btnRegisterAccount.setOnClickListener {
            mActivity?.toRegisterFragment()
        }

        btnLogin.setOnClickListener {
            // isBlank rejects whitespace-only input; the account is checked before the password,
            // so only one toast appears per tap.
            if (etAccount.text.isBlank()) {
                mActivity?.showToast(
                    getString(
                        ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_account_cannot_blank")
                    )
                )
                return@setOnClickListener
            }

            if (etPwd.text.isBlank()) {
                mActivity?.showToast(
                    getString(
                        ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_pwd_cannot_blank")
                    )
                )
                return@setOnClickListener
            }

            // The guest flag is looked up by the typed account text and defaults to false; it only
            // becomes true after a one-tap account has logged in, so retyping such an account
            // keeps it marked as a guest.
            val isGuestLogin = PrefCache.getData(etAccount.text.toString(), false) as Boolean
            jzAccountServerLogin(etAccount.text.toString(), etPwd.text.toString(), isGuestLogin)
        }

        // 问题反馈
        btnFeedback.setOnClickListener {
            try {
                // The URL comes from the URL entry of feedback.ini; any exception while reading or
                // opening it makes the tap do nothing.
                WebViewActivity.openUrl(
                    mActivity,
                    mActivity.readIniValue("feedback.ini", "URL")
                )
            } catch (e: Exception) {
                return@setOnClickListener
            }
        }

        btnFacebookLogin.setOnClickListener {
            // A cached, unexpired token goes straight to the server login without the Facebook UI;
            // otherwise the login is started from this fragment so its result arrives in
            // onActivityResult.
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken != null && !accessToken.isExpired) {
                facebookServerLogin(accessToken)
            } else {
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
            }
        }

        val spannableStringBuilder = SpannableStringBuilder(tvUserProtocol.text)

        // Offsets 7 to 15 and 16 to 24 are character positions in the layout's protocol text: the
        // first range opens the service protocol, the second the privacy protocol. setSpan throws
        // if the text is shorter than 24 characters, so changing that string means updating these
        // numbers.
        spannableStringBuilder.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url", USER_SERVICE_PROTOCOL)
                bundle.putString("source", LoginFragment::class.java.simpleName)
                mActivity?.toUserProtocolFragment(bundle)
                // Clearing the highlight colour removes the tint LinkMovementMethod leaves on the
                // tapped span.
                tvUserProtocol.highlightColor = Color.TRANSPARENT
            }
        }, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour covers exactly the same range as the click span so the tappable words stand
        // out.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(USER_PROTOCOL_TEXT_COLOR),
            7,
            15,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableStringBuilder.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url", USER_PRIVACY_PROTOCOL)
                bundle.putString("source", LoginFragment::class.java.simpleName)
                mActivity?.toUserProtocolFragment(bundle)
                tvUserProtocol.highlightColor = Color.TRANSPARENT
            }
        }, 16, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(USER_PROTOCOL_TEXT_COLOR),
            16,
            24,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without this movement method the ClickableSpan subclasses would never receive taps.
        tvUserProtocol.movementMethod = LinkMovementMethod.getInstance()
        tvUserProtocol.text = spannableStringBuilder

        // 通行证登录
        btnJiuzhouPass.setOnClickListener {
            vsOneKeyAndLogin.displayedChild = 1
            ivBack.visibility = View.VISIBLE
        }

        ivBack.setOnClickListener {
            vsOneKeyAndLogin.displayedChild = 0
            ivBack.visibility = View.GONE
        }

        // 一键注册+登录
        btnOneKeyRegister.setOnClickListener {

            // Only the one-tap path requires the protocol box; the account login button does not
            // check it.
            if (!this.cbUserProtocol.isChecked) {
                mActivity?.showToast(
                    getString(
                        ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_protocol_must_be_agree")
                    )
                )
                return@setOnClickListener
            }

            oneKeyRegister()
        }
    }

    /**
     * 输入账号密码登录
     * @param isGuestLogin Boolean 该登录用户是否是游客登录
     */
    private fun jzAccountServerLogin(account: String, pwd: String, isGuestLogin: Boolean = false) {
        // Shared by the login button and the one-tap flow; the password handed in is what gets
        // saved with the account on success.
        HttpManager.userLogin(account,
            pwd,
            object :
                JsonCallBack<LoginResult>() {
                override fun onStart(request: Request<LoginResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    // The dialog lives in the child fragment manager; cancelling it cancels the
                    // HTTP request, and onFinish dismisses it.
                    LoadingDialog.show(
                        childFragmentManager,
                        getString(
                            ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loging_in")
                        )
                    )
                        .setOnCancelListener { request.cancelRequest() }
                }

                override fun onCallBackSuccess(result: LoginResult?) {
                    // A null result skips all of the success handling, so the listener hears
                    // neither success nor failure.
                    result?.run {
                        OverseaSdk.setLogin(true)
                        // 将密码存储到本地
                        UserUtils.saveUser(User(data.account, pwd))

                        OverseaSdk.preferences.userEmail = result.data.email
                        OverseaSdk.preferences.userName = result.data?.account ?: ""
                        // The token is filled from the stored userAuth before loginSuccess is
                        // called, so the listener receives data carrying that value.
                        result.data.token = OverseaSdk.preferences.userAuth
                        OverseaSdk.preferences.slug = result.data?.slug ?: ""
                        // The flag is only ever written as true here, so a guest mark is never
                        // cleared by a later login.
                        if (isGuestLogin) {
                            PrefCache.putData(account, isGuestLogin)
                        }
                        OverseaSdk.userListener?.loginSuccess(result.data)

                        AppsFlyerLib.getInstance()
                            .trackEvent(mActivity?.applicationContext, "af_login", null)

                        OverseaSdk.firebaseAnalytics.logEvent("login", Bundle().apply {
                            putString("name", result.data?.nick_name ?: "")
                            putString("slug", result.data?.slug ?: "")
                            putString("email", result.data?.email ?: "")
                        })


                        // 是否是游客登录
                        val isGuest = OverseaSdk.preferences.firstOpen.not()
                                && result.data.email.isNullOrBlank()
                                && isGuestLogin

                        // Example: on the very first login firstOpen is still true, so even a
                        // guest account closes the fragment; on a later guest login with a blank
                        // email the account management screen opens, keyed by slug.
                        if (isGuest) {
                            val bundle = Bundle()
                            bundle.putString("key_account", result.data.slug)
                            mActivity?.toAccountManageFragment(bundle)
                        } else {
                            mActivity?.close(this@LoginFragment)
                        }

                        // Cleared only after the guest check above, which therefore sees the value
                        // from before this login.
                        OverseaSdk.preferences.firstOpen = false

                        result.data?.run {
                            // No retention event is sent without a slug; diff_register_day is
                            // compared as a string, and any value other than "2", "3" or "7" sends
                            // nothing.
                            data.slug?.let { slug ->

                                when (data.diff_register_day) {
                                    "2" -> {
                                        FirebaseEvent.twoDaysLogin(slug)
                                    }
                                    "3" -> {
                                        FirebaseEvent.threeDaysLogin(slug)
                                    }
                                    "7" -> {
                                        FirebaseEvent.sevenDaysLogin(slug)
                                    }
                                }

                                // 在线满 30 分钟后上报一次首次 30 分钟在线事件
                                GlobalScope.launch {
                                    // 1,800,000 ms is 30 × 60 × 1000. The coroutine is not tied to
                                    // the fragment, so it runs even after the fragment closes.
                                    delay(1800000)
                                    OverseaSdk.preferences.slug?.let {
                                        // Reports only if the same slug is still stored after the
                                        // wait; if another account's slug has replaced it, nothing
                                        // is sent.
                                        if (it == slug) {
                                            val key = it + "first_30min_online"
                                            // The key is built per slug and defaults to true, so
                                            // the first wait that completes sends the event and
                                            // writes false, and later logins of that slug skip it
                                            // while the stored flag remains.
                                            if (PrefCache.getData(key, true) as Boolean) {
                                                FirebaseEvent.firstTime30minOnline(slug)
                                                PrefCache.putData(key, false)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onCallBackError(errMsg: String?, errCode: Int) {
                    // Both the user and the host listener are told about the failure.
                    mActivity?.showToast(errMsg)
                    OverseaSdk.userListener?.loginFail(errMsg)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after success or error, so the loading dialog is dismissed on either
                    // outcome.
                    LoadingDialog.dismiss()
                }
            })
    }

    private fun facebookServerLogin(accessToken: AccessToken) {
        // Only the Facebook token string is sent; the server returns the same LoginResult shape as
        // the account login.
        HttpManager.facebookLogin(accessToken.token,
            object :
                JsonCallBack<LoginResult>() {
                override fun onStart(request: Request<LoginResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    LoadingDialog.show(
                        childFragmentManager,
                        getString(
                            ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loging_in")
                        )
                    )
                        .setOnCancelListener { request.cancelRequest() }
                }

                override fun onCallBackSuccess(data: LoginResult) {
                    OverseaSdk.setLogin(true)
                    data.data.token = OverseaSdk.preferences.userAuth

                    // is_new picks the AppsFlyer event: a registration event tagged with the
                    // method and slug for new users, a plain login event otherwise.
                    if (data.data.is_new) {
                        val login_event_map = hashMapOf<String, Any>()
                        login_event_map["af_registration_method"] = "facebook"
                        login_event_map["slug"] = data.data.slug

                        AppsFlyerLib.getInstance().trackEvent(
                            mActivity,
                            "af_complete_registration", login_event_map
                        )
                    } else {
                        AppsFlyerLib.getInstance().trackEvent(mActivity?.applicationContext, "af_login", null)
                    }
                    
                    OverseaSdk.preferences.userEmail = data.data?.email ?: ""
                    OverseaSdk.preferences.userName = data.data?.account ?: ""
                    // Unlike email and name, the slug is stored without a fallback to an empty
                    // string.
                    OverseaSdk.preferences.slug = data.data.slug
                    OverseaSdk.userListener?.loginSuccess(data.data)

                    // Every Facebook success closes the fragment; there is no guest branch as in
                    // the account login.
                    mActivity?.close(this@LoginFragment)
                }

                override fun onCallBackError(errMsg: String?, errCode: Int) {
                    // The failure goes only to the listener; no toast is shown here.
                    OverseaSdk.userListener?.loginFail(errMsg)
                }

                override fun onFinish() {
                    super.onFinish()
                    LoadingDialog.dismiss()
                }
            })
    }

    private fun displayAccountFromSp() {
        // With no stored user, the fields, switcher, logo and title are left as they are.
        val user = UserUtils.user
        if (user != null) {
            etAccount.setText(user.account)
            etPwd.setText(user.pwd)
            vsOneKeyAndLogin.displayedChild = 1
            ivLogo.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-reads storage when the fragment is shown again so accounts saved while other screens
        // were open appear in the fields and the drop-down.
        if (!hidden) {
            displayAccountFromSp()
            refreshUserListView()
        }
    }

    /**
     * Facebook login
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding is what lets the Facebook SDK finish logins started from this fragment.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 一键注册并登录
     */
    private fun oneKeyRegister() {
        // 从接口中获取随机账号密码
        obtainRandomAccountPwdFromRemote()
    }

    private fun obtainRandomAccountPwdFromRemote() {
        // First step of the one-tap flow; its success hands the server-chosen credentials to
        // registerRandomAccount.
        HttpManager.ykRegiest(object:JsonCallBack<YKRegiestResult>(){
            override fun onStart(request: Request<YKRegiestResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                LoadingDialog.show(
                    childFragmentManager,
                    getString(
                        ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text")
                    )
                )
                    .setOnCancelListener { request.cancelRequest() }
            }

            override fun onCallBackSuccess(result: YKRegiestResult?) {
                // A null result is ignored; this callback dismisses the loading dialog only on
                // error.
                result?.let {
                    val data = it.data
                    registerRandomAccount(data.account, data.password)
                }
            }

            override fun onCallBackError(errMsg: String?, errCode: Int) {
                mActivity?.showToast(errMsg)
                // On error the flow stops before any registration is attempted.
                LoadingDialog.dismiss()
            }
        })
    }

    /**
     * 注册随机账号
     */
    private fun registerRandomAccount(account: String, pwd: String) {
        // The same pwd is passed twice, as the password and as its confirmation.
        HttpManager.userRegiest(account, pwd, pwd, object : JsonCallBack<RegiestBackBean>() {

            override fun onCallBackSuccess(data: RegiestBackBean) {
                data.run {
                    // Saved before logging in so the new account is in UserUtils; the login that
                    // follows passes isGuestLogin true, which marks this account as a guest in
                    // PrefCache.
                    UserUtils.saveUser(User(account, pwd))

                    // AppsFlyer gets the registration method and slug, while Firebase gets name,
                    // slug and account under sign_up, each with an empty-string fallback.
                    val login_event_map = hashMapOf<String, Any>()
                    login_event_map["af_registration_method"] = "acme"
                    login_event_map["slug"] = this.data.slug

                    AppsFlyerLib.getInstance().trackEvent(mActivity,
                        "af_complete_registration", login_event_map)

                    OverseaSdk.firebaseAnalytics.logEvent("sign_up", Bundle().apply {
                        putString("name", this@run.data?.nick_name ?: "")
                        putString("slug", this@run.data?.slug ?: "")
                        putString("account", this@run.data?.account ?: "")
                    })

                    // 从服务器登录
                    jzAccountServerLogin(account, pwd, true)

                    isAlreadyGetAccount = true

                    mActivity?.run {
                        // Declared before the builder so the positive-button lambda can dismiss
                        // the instance that show() assigns afterwards.
                        var alertDialog: AlertDialog? = null
                        val builder = AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("您的账号密码为：\n账号： $account \n密码：$pwd \n将截图为您保存至相册")
                            .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                                alertDialog?.dismiss()
                            }
                            .setNegativeButton("") { dialog, which ->

                            }

                        alertDialog?.dismiss()
                        // show() both displays the dialog and returns it, which is what the
                        // delayed capture and the button handler use.
                        alertDialog = builder.show()

                        // 对话框显示后截图保存到相册
                        Handler().postDelayed({
                            // The 200 ms delay gives the dialog time to be drawn before
                            // captureScreen reads it; a failed capture or save is only logged.
                            alertDialog?.let {
                                try {
                                    val screenShot = ScreenShot.captureScreen(it)
                                    ScreenShot
                                        .saveImageToGallery(this@run, screenShot)
                                } catch (e: Exception) {
                                    Logs.e("截屏失败：" + e.message + " ")
                                }
                            }
                        }, 200)
                    }

                    // This toast is shown at once, before the delayed capture has run.
                    context?.showToast("注册成功，截图已保存到相册")
                }
            }

            override fun onCallBackError(errMsg: String?, errCode: Int) {
                mActivity?.showToast(errMsg)
                // Dismisses the dialog left open by the random-account request, since registration
                // failed and no login will run.
                LoadingDialog.dismiss()
            }
        })
    }
}
