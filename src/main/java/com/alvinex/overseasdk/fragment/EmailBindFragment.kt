/*
 * Collects an email address, checks it and hands it to mActivity for the next bind step.
 * onCreateView inflates the layout and stores the close icon, input field and next button.
 * onActivityCreated then attaches listeners that read those fields. Nothing is sent over the
 * network here; the address only moves on once it passes both local checks.
 */
package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.alvinex.overseasdk.utils.RegexUtils
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.showToast

/**
 * 邮箱绑定界面
 */
class EmailBindFragment : BaseFragment() {

    private lateinit var ivClose: ImageView
    private lateinit var etEmail: EditText
    private lateinit var btnNextStep: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_email_bind_dialog"),
            container, false
        )

        ivClose =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_email_bind_dialog_close_icon"))
        etEmail =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_email_bind_dialog_email_input"))
        btnNextStep =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_email_bind_dialog_next_step_btn"))

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivClose.setOnClickListener {
            mActivity?.close(this)
        }
        btnNextStep.setOnClickListener {
            // The checks run in order and stop at the first failure. Input that is blank,
            // including whitespace only such as three spaces, shows the cannot-be-blank toast and
            // never reaches the regex.
            if (etEmail.text.toString().isBlank()) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_cannot_blank")))
                return@setOnClickListener
            }
            // Only non-blank text gets here. If RegexUtils.isEmail rejects it, the invalid-email
            // toast is shown and the click ends.
            if (!RegexUtils.isEmail(etEmail.text.toString())) {
                mActivity?.showToast(getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_email_is_invalid")))
                return@setOnClickListener
            }
            // The untrimmed field text is passed on exactly as it was validated, read again from
            // the EditText.
            mActivity?.toAccountBindFragment(etEmail.text.toString())
        }
    }
}
