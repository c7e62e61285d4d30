/*
 * Shows a retrieve-password page prefilled with the email stored in SDK preferences. The next-step
 * button checks the typed address and passes it to the reset page. Views are bound by resource
 * name in onCreateView and wired in onActivityCreated. The close icon depends on login state:
 * logged-out users go to the login page, logged-in users just close this page.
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
import com.alvinex.overseasdk.getPreferences
import com.alvinex.overseasdk.isLogin
import com.alvinex.overseasdk.utils.RegexUtils
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.showToast

class RetrievePwdFragment : BaseFragment() {
    private lateinit var ivClose: ImageView
    /**
     * Declared as a TextView but used as the email input; its current text is read for each check
     * on every tap.
     */
    private lateinit var etEmail: TextView
    private lateinit var btnNextStep: Button
    private lateinit var tvEmailPrompt: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog"),
            container,
            false
        )
        ivClose = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_close_icon"))
        etEmail = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_email_input"))
        btnNextStep =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_next_step_btn"))
        tvEmailPrompt = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_retrieve_pwd_dialog_bottom_prompt_tv"))
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read once when the activity is created, so later changes to the stored email do not show
        // until the page is rebuilt.
        val userEmail = OverseaSdk.getPreferences().userEmail
        // Without a stored email there is nothing to retrieve, so the page closes
        if (userEmail != null) {
            etEmail.setText(userEmail)
        } else {
            mActivity?.close(this)
        }
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logged out: return to the login page. Logged in: close only this page.
                if (!OverseaSdk.isLogin()) {
                    (activity as OverseaActivity).toLoginFragment()
                } else {
                    (activity as? OverseaActivity)?.close(this@RetrievePwdFragment)
                }
            }
        })
        btnNextStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order, and each shows its own toast and stops. For example, "   "
                // fails the blank check, and "abc" passes it but fails the format check.
                if (etEmail.text.toString().isBlank()) {
                    mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_cannot_blank")))
                    return
                }
                if (!RegexUtils.isEmail(etEmail.text.toString())) {
                    mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_is_invalid")))
                    return
                }
                // Only an address that passed both checks reaches the reset page, and it is passed
                // exactly as typed, with no trimming.
                mActivity?.toResetFragment(etEmail.text.toString())
            }
        })
        // Clears the bottom prompt text each time the activity is created.
        tvEmailPrompt.setText("")
    }
}
