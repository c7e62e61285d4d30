/*
 * Shows a confirmation screen after an email is bound, where both the close icon and the confirm
 * button close this fragment through mActivity. onCreateView inflates the layout and stores both
 * views. onActivityCreated then attaches the listeners once those fields are set.
 */
package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alvinex.overseasdk.utils.ResourceUtils

/**
 * 绑定成功界面
 */
class BindSuccessFragment : BaseFragment() {

    private lateinit var ivClose: ImageView
    private lateinit var btnConfirm: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_account_bind_email_success_dialog"),
            container, false
        )
        ivClose =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_bind_email_success_dialog_close_icon"))
        btnConfirm =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_bound_success_confirm"))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ivClose.setOnClickListener {
            mActivity?.close(this)
        }
        // Confirm has no extra step and closes the screen exactly as the close icon does.
        btnConfirm.setOnClickListener {
            mActivity?.close(this)
        }
    }
}
