/*
 * Keeps activities by name so one can be finished from elsewhere; destroyActivity finishes an
 * entry and leaves its key mapped to null, which isDestroyActivityAdded reports as absent.
 */
package com.alvinex.overseasdk.utils

import android.app.Activity

import java.util.HashMap

object Utils {
    private var destroyMap = HashMap<String, Activity?>()
    internal fun addDestroyActivity(activity: Activity, activityName: String) {
        destroyMap[activityName] = activity
    }

    internal fun destroyActivity(activityName: String) {
        destroyMap[activityName]?.finish()
        destroyMap[activityName] = null
    }

    internal fun isDestroyActivityAdded(activityName: String): Boolean {
        return destroyMap[activityName] != null
    }

    internal fun getDestroyActivityMap(): HashMap<String, Activity?> {
        return destroyMap
    }
}
