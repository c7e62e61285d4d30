package com.alvinex.overseasdk.floatingball

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvinex.overseasdk.OverseaActivity
import com.alvinex.overseasdk.utils.ResourceUtils

/**
 * 悬浮球: a round button over the game's activity (Util's) that opens the user center.
 */
class FloatPopup private constructor(private val activity: Activity) {

    companion object {
        private var instance: FloatPopup? = null

        /** null while Util has no activity; otherwise the instance bound to it. */
        @JvmStatic
        fun getInstance(): FloatPopup? {
            val activity = Util.getContext() ?: return null
            return instance ?: FloatPopup(activity).also { instance = it }
        }

        /** Drops the old ball, so the next getInstance builds one against Util's current activity. */
        @JvmStatic
        fun reCreate() {
            instance?.release()
            instance = null
        }
    }

    private val ball = ImageView(activity).apply {
        id = ResourceUtils.getIdByName("com_jiuzhou_overseasdk_float_ball")
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xCCFF8C00.toInt())
        }
        setOnClickListener { OverseaActivity.launchUserCenter(activity) }
    }

    /** Adds the ball at the left edge of the activity's decor view; does nothing if it is already there. */
    fun show() {
        if (ball.parent != null) return
        val size = (48 * activity.resources.displayMetrics.density).toInt()
        (activity.window.decorView as FrameLayout).addView(ball, FrameLayout.LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun release() {
        (ball.parent as? ViewGroup)?.removeView(ball)
    }
}
