/*
 * Shows a loading dialog for as long as this activity lives, with text taken from a string
 * resource looked up by name, and registers the activity with Utils under its simple class name.
 */
package com.alvinex.overseasdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.Utils

class PayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadingDialog.show(
            supportFragmentManager,
            getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text"))
        )
        Utils.addDestroyActivity(this, PayActivity::class.java.simpleName)
    }

    override fun onDestroy() {
        // The dialog is closed before super.onDestroy so it does not outlive the activity.
        LoadingDialog.dismiss()
        super.onDestroy()
    }
}
