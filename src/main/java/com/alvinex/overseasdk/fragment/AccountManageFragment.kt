/*
 * Shows the current account name with buttons to bind an email, recover a password or leave the
 * screen, plus a Facebook group link built from a config file. onCreateView inflates the layout
 * and caches each view in a lateinit field. onViewCreated must run after it, because it fills in
 * the account text and wires the listeners using those fields. The link label is the layout's own
 * text with the URL from social.ini appended. That text is then wrapped in a
 * SpannableStringBuilder carrying a clickable span and a colour span over the same range.
 */
package com.alvinex.overseasdk.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.readIniValue

/**
 * 账号管理
 */
class AccountManageFragment : BaseFragment() {

    companion object {
        /**
         * Arguments key for the account name shown at the top. If the value is missing, the text
         * view is set to null.
         */
        const val KEY_ACCOUNT = "key_account"
    }

    private lateinit var ivClose: ImageView
    private lateinit var tvCurrentAccount: TextView
    private lateinit var btnBindEmail: Button
    private lateinit var btnForgetPwd: Button
    private lateinit var btnChangeAccount: Button
    private lateinit var tvFacebookGroup: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_manage_dialog"),
            container, false
        )

        ivClose =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_bind_email_dialog_close_icon"))
        tvCurrentAccount =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_manage_dialog_username_tv"))
        btnBindEmail =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_manage_dialog_bind_email_btn"))
        btnForgetPwd =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_manage_dialog_forget_pwd_btn"))
        btnChangeAccount =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_register_dialog_change_account_btn"))
        tvFacebookGroup =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_manage_dialog_facebook_group"))


        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivClose.setOnClickListener {
            mActivity?.close(this)
        }
        tvCurrentAccount.text = arguments?.getString(KEY_ACCOUNT)

        btnBindEmail.setOnClickListener {
            mActivity?.toEmailBindFragment()
        }
        btnForgetPwd.setOnClickListener {
            mActivity?.toRetrievePwdFragment()
        }
        // The change-account button only closes this screen, which is the same action as the close
        // icon.
        btnChangeAccount.setOnClickListener {
            mActivity?.close(this)
        }

        // 读取配置文件中的社区分组信息
        var facebookFansGroupUrl = ""
        // If reading social.ini throws, the exception is swallowed and the URL stays empty, so
        // nothing is appended to the label.
        try {
            facebookFansGroupUrl = readIniValue(mActivity, "social.ini", "FACEBOOK")
        } catch (e: Exception) {
        }

        tvFacebookGroup.text =
            tvFacebookGroup.text.toString() + facebookFansGroupUrl

        val ssb = SpannableStringBuilder(tvFacebookGroup.text)
        // The click handler captures the URL read above and opens it only while mActivity is
        // non-null.
        val cs: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mActivity?.let {
                    OverseaSdk.gotoUrl(it, facebookFansGroupUrl)
                }
            }
        }
        // Both spans run from the fixed index 12 to the text's length. For a 40-character label,
        // characters 12 to 39 become clickable and coloured. The text must have at least 12
        // characters, or setSpan throws.
        ssb.setSpan(
            cs,
            12,
            tvFacebookGroup.text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val setColor = Color.parseColor("#b8622b")
        val colorSpan = ForegroundColorSpan(setColor)
        ssb.setSpan(
            colorSpan,
            12,
            tvFacebookGroup.text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan. Without it,
        // onClick never fires.
        tvFacebookGroup.movementMethod =
            LinkMovementMethod.getInstance()
        // The builder replaces the plain text only after both spans have been set on it.
        tvFacebookGroup.text = ssb
    }
}
