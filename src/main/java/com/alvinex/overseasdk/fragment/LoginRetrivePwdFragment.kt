/*
 * Shows the first step of password retrieval, where the user enters an email that must pass a
 * blank check and a format check before the host activity moves to the reset step with it. Views
 * are bound in onCreateView and the listeners are attached in onActivityCreated, so the lateinit
 * fields are set before any listener can run. The close icon either closes this fragment or
 * returns to the login screen, depending on the SDK's login state.
 */
package com.alvinex.overseasdk.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.alvinex.overseasdk.OverseaActivity
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.isLogin
import com.alvinex.overseasdk.utils.RegexUtils
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.showToast

class LoginRetrivePwdFragment : BaseFragment() {
    private lateinit var ivClose: ImageView
    private lateinit var etEmail: TextView
    private lateinit var btnNextStep: Button
    private lateinit var tvEmailPrompt: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Layout and view ids are resolved from resource names through ResourceUtils rather than
        // from generated R constants.
        val view = inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_login_retrieve_pwd_dialog"), container, false)
        ivClose = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_close_icon"))
        etEmail = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_email_input"))
        btnNextStep = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_next_step_btn"))
        tvEmailPrompt = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_bottom_prompt_tv"))

        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivClose.setOnClickListener {
            // When the SDK reports a logged-in session, the host activity closes this fragment;
            // otherwise the host switches to the login fragment.
            if (OverseaSdk.isLogin()) {
                (activity as? OverseaActivity)?.close(this@LoginRetrivePwdFragment)
            } else {
                (activity as OverseaActivity).toLoginFragment()
            }
        }

        btnNextStep.setOnClickListener {
            // The blank check runs first, so a whitespace-only entry such as "  " gets the blank
            // message rather than the invalid-format one.
            if (etEmail.text.toString().isBlank()) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_cannot_blank")))
                return@setOnClickListener
            }

            if (!RegexUtils.isEmail(etEmail.text.toString())) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_is_invalid")))
                return@setOnClickListener
            }

            // Only an email that passed both checks reaches this call, and it is passed on exactly
            // as typed, without trimming.
            mActivity?.toResetFragment(etEmail.text.toString())


        }


        // This prompt is set directly as fixed text rather than from a string resource, which is
        // why the SetTextI18n lint warning is suppressed on this method.
        tvEmailPrompt.text = "若您未绑定邮箱，请通过以下方式联系官方客服：\n-官方微信公众号exampleofficial"

    }



}
