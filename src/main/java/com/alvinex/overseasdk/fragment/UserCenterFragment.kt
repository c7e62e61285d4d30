/*
 * Shows the user center: current account name, email status, password reset and account switching.
 * Everything is wired in onViewCreated from values cached in SDK preferences. The bind-email label
 * is set once from the cache and again after refreshUserInfoForEmail reports it has finished. The
 * reset and bind buttons each decide what to do by whether a non-empty email is stored at click
 * time.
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
import com.alvinex.overseasdk.R
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.showToast

class UserCenterFragment : BaseFragment() {
    companion object {
        const val KEY_ACCOUNT = "key_account"
    }

    /**
     * All five views are lateinit and assigned in onCreateView, which runs before onViewCreated
     * uses them.
     */
    private lateinit var ivClose: ImageView
    private lateinit var tvCurrentAccount: TextView
    private lateinit var btnBindEmail: Button
    private lateinit var btnResetPwd: Button
    private lateinit var btnChangeAccount: Button
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_user_center_dialog"),
            container,
            false
        )
        ivClose = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_account_user_center_dialog_close_icon"))
        tvCurrentAccount =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_center_dialog_username_tv"))
        btnBindEmail = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_center_dialog_bind_email_btn"))
        btnResetPwd = view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_center_dialog_reset_pass_btn"))
        btnChangeAccount =
            view.findViewById(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_user_center_dialog_change_account_btn"))
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userName = OverseaSdk.getPreferences().userName
        // A null name is shown as empty text, not as "null".
        tvCurrentAccount.setText(userName ?: "")
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity?.close(this@UserCenterFragment)
            }
        })
        btnChangeAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logs out first, then shows the login page.
                OverseaSdk.logout()
                mActivity?.toLoginFragment()
            }
        })
        // Uses the cached email first; an empty string counts as no email, the same as null.
        if (!OverseaSdk.getPreferences().userEmail.isNullOrEmpty()) {
            btnBindEmail.text = "当前邮箱:" + OverseaSdk.getPreferences().userEmail
        }
        btnBindEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With an email already stored the tap does nothing; only when none is stored does
                // it ask the activity to refresh user info.
                if (OverseaSdk.getPreferences().userEmail.isNullOrEmpty()) {
                    mActivity?.refreshUserInfo()
                }
            }
        })
        btnResetPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reset requires a stored email, because RetrievePwdFragment closes itself when
                // none is stored.
                if (!OverseaSdk.getPreferences().userEmail.isNullOrEmpty()) {
                    mActivity?.toRetrievePwdFragment()
                } else {
                    mActivity?.showToast(getString(R.string.com_jiuzhou_overseasdk_no_email))
                }
            }
        })
        // Requested after all listeners are set. When the refresh finishes, the label is read
        // again from preferences, so a newly fetched email replaces the cached text, while a null
        // or empty result leaves the label unchanged.
        mActivity?.refreshUserInfoForEmail(object : OverseaActivity.RefreshListener {
            override fun onRefreshFinished() {
                if (!OverseaSdk.getPreferences().userEmail.isNullOrEmpty()) {
                    btnBindEmail.text = "当前邮箱：" + OverseaSdk.getPreferences().userEmail
                }
            }
        })
    }
}
