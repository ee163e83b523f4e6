package io.solbevel.solution.logger

import android.util.Log

/**
 * Debug log. A message with arguments is formatted as String.format; a Throwable logs its trace.
 */
object Logger {
    private const val TAG = "Logger"

    private fun text(message: Any?, args: Array<out Any?>): String = when {
        message is Throwable -> Log.getStackTraceString(message)
        args.isNotEmpty() && message is String && message.contains('%') -> message.format(*args)
        else -> (listOf(message) + args).joinToString(" ")
    }

    @JvmStatic
    fun d(message: Any?, vararg args: Any?) {
        Log.d(TAG, text(message, args))
    }

    @JvmStatic
    fun e(message: Any?, vararg args: Any?) {
        Log.e(TAG, text(message, args))
    }
}
