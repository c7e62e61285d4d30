/*
 * Turns the server's update-check reply into a prompt: when the reply flags an update, an
 * AlertDialog built on the given Activity asks the user whether to update, and accepting passes
 * that Activity and its own package name to OverseaSdk.toActivity.
 */
package com.alvinex.overseasdk

import android.app.Activity
import android.app.AlertDialog
import com.alvinex.overseasdk.http.bean.UpdateBean
import com.alvinex.overseasdk.http.callback.JsonCallBack
import com.alvinex.overseasdk.utils.ResourceUtils

class CheckUpdateCallBack(private val activity: Activity) :
    JsonCallBack<UpdateBean>() {

    override fun onCallBackSuccess(bean: UpdateBean?) {
        if (bean != null) {
            // A null bean or a false isUpdate shows nothing. Yes opens the app's own store page, and
            // No only dismisses.
            if (bean.data.isUpdate) {
                AlertDialog.Builder(activity)
                    .setTitle(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_prompt"))
                    .setMessage("有新版本，更新？")
                    .setPositiveButton(
                        android.R.string.yes
                    ) { _, _ -> OverseaSdk.toActivity(activity, activity.packageName) }
                    .setNegativeButton(android.R.string.no) { _, _ -> }
                    .show()
            }
        }
    }

    /**
     * Errors are ignored, so a failed update check shows nothing.
     */
    override fun onCallBackError(errorMsg: String, code: Int) {
    }
}
