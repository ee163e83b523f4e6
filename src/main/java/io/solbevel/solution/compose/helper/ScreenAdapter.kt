/*
 * Replaces LocalDensity for its content so that dp sizes scale with screen width against a design
 * width, instead of with the device's physical density.
 */
package io.solbevel.solution.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/*
* 屏幕适配，使对于密度效应不再生效
* 使用方式：
*
* setContent {
*
*     ScreenAdapter {
*         content()
*     }
* }
* */
@Suppress("FunctionName")
@Composable
fun ScreenAdapter(
    designWidthDp: Float = 375F,
    content: @Composable () -> Unit
) {

    val density = LocalDensity.current

    val widthPixels = LocalContext.current.resources.displayMetrics.widthPixels
    val fontScale = density.fontScale

    // A 1080 px wide screen with the default 375 gives density 2.88, so 375.dp fills the width;
    // fontScale is carried over, so the user's text size setting still applies.
    CompositionLocalProvider(
        LocalDensity provides Density(
            widthPixels / designWidthDp,
            fontScale
        )
    ) {
        content()
    }
}
