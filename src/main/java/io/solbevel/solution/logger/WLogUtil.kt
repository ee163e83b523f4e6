package io.solbevel.solution.logger

import android.util.Log

/**
 * The app's log: `init` sets the tag; a release build logs nothing.
 */
object WLogUtil {
    private var tag = "WLog"
    private var isRelease = false

    fun init(tag: String, isRelease: Boolean, isOrderSave: Boolean) {
        this.tag = tag
        this.isRelease = isRelease
    }

    fun d(msg: String) {
        if (!isRelease) Log.d(tag, msg)
    }
}
