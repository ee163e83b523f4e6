package io.solbevel.solution.util.ext

import android.content.Context
import android.util.TypedValue
import io.solbevel.solution.WSolution

fun Context.dp(value: Float): Float = value * resources.displayMetrics.density

/**
 * Pixels in [this] many millimetres of the screen.
 */
fun Int.mmToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, toFloat(), WSolution.app.resources.displayMetrics)
