package com.alvinex.overseasdk.fragment.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.SizeUtils

/**
 * Des: 加载中Dialog，点外面不取消
 *
 */
class LoadingDialog : DialogFragment() {

    companion object {

        private const val KEY_LOADING_TEXT = "loading_text"
        private val TAG = LoadingDialog::class.java.simpleName

        /**
         * One dialog instance is shared by every caller in the process. The holder object creates
         * it on first access.
         */
        private val instance get() = LoadingDialogHolder.holder

        fun show(fragmentManager: FragmentManager, text: String? = null): LoadingDialog {
            instance.run {
                // Adding the same fragment twice throws, so a call while it is already shown does
                // nothing and its text is ignored. showNow adds it at once, so a second call right
                // after the first already sees it added.
                if (!isAdded) {
                    val arguments = Bundle().also {
                        // A null text falls back to the SDK's default loading string.
                        it.putString(KEY_LOADING_TEXT, text ?: OverseaSdk.app.getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_loading_text")))
                    }
                    this.arguments = arguments
                    showNow(fragmentManager, LoadingDialog::class.java.name)
                }
            }
            return instance
        }

        fun dismiss() {
            // Allowing state loss keeps dismissal from throwing when it runs after the activity
            // has saved its state. A dialog that is not added (never shown, or its screen is gone)
            // has no fragment manager to dismiss it with, so nothing is done.
            if (instance.isAdded) instance.dismissAllowingStateLoss()
        }
    }

    private var cancelListener: DialogInterface.OnCancelListener? = null

    private object LoadingDialogHolder {
        val holder = LoadingDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_loading_dialog_layout"), container, false)
        val tvLoading = view.findViewById<TextView>(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_loading_dialog_loading_text"))
        val loadingText = arguments?.getString(KEY_LOADING_TEXT)
        tvLoading.text = loadingText
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only outside touches are blocked; back still cancels and reaches onCancel.
        dialog?.setCanceledOnTouchOutside(false)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.run {
            // The 160dp fallback applies only when there is no activity.
            val dialogWidth = activity?.resources?.getDimension(ResourceUtils.getDimenIdByName("com_jiuzhou_overseasdk_loading_dialog_width_dp_value"))?.toInt()
                    ?: SizeUtils.dp2px(160f)
            setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The listener stays on the shared instance across shows until it is replaced.
     */
    fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = cancelListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }
}
