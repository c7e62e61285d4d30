package com.alvinex.overseasdk.floatingball

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the game's current Activity weakly, for the floating ball.
 */
object Util {
    private var activityRef: WeakReference<Activity>? = null

    fun getContext(): Activity? = activityRef?.get()

    fun setContext(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /** Removes the ball and drops the activity. */
    fun releaseActivity() {
        FloatPopup.getInstance()?.release()
        activityRef = null
    }
}
