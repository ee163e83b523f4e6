package io.solbevel.solution.util

import android.app.Activity

/**
 * The activities alive, in the order they were created.
 */
object AppManager {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * The newest activity, or null when there is none.
     */
    val currentActivity: Activity?
        get() = activities.lastOrNull()
}
