/*
 * Shows a public-account notice dialog whose close icon and next-step button both just close this
 * fragment.
 */
package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alvinex.overseasdk.R
import com.alvinex.overseasdk.utils.ResourceUtils

class ShowPublicAccountFragment: BaseFragment() {
    private var ivClose: ImageView? = null
    private var btnNextStep: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is resolved by name at runtime, and no view references are kept here.
        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_public_account_dialog"),
            container,
            false
        )
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are found through requireView() with generated R ids rather than ResourceUtils
        // names, so this needs the view returned by onCreateView.
        requireView().findViewById<ImageView>(R.id.com_jiuzhou_overseasdk_email_bind_dialog_close_icon)
            .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity?.close(this@ShowPublicAccountFragment)
            }
        })
        // The next-step button makes the same close call as the icon.
        requireView().findViewById<Button>(R.id.com_jiuzhou_overseasdk_email_bind_dialog_next_step_btn)
            .setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity?.close(this@ShowPublicAccountFragment)
            }

        })
    }
}
