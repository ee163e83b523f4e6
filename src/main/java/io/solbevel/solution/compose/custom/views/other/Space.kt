/*
 * Fixed-size blank gaps for Compose layouts: a Spacer given only a width makes a horizontal gap,
 * and one given only a height makes a vertical gap.
 */
package io.solbevel.solution.compose.custom.views.other

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 水平方向空白
 */
@Composable
fun HorizontalSpace(dp: Int) {
    // Int values are treated as dp, so 8 becomes 8.dp before delegating to the Dp overload.
    HorizontalSpace(dp = dp.dp)
}

@Composable
fun HorizontalSpace(dp: Dp) {
    Spacer(modifier = Modifier.width(dp))
}


/**
 * 垂直方向空白
 */
@Composable
fun VerticalSpace(dp: Int) {
    VerticalSpace(dp = dp.dp)
}

@Composable
fun VerticalSpace(dp: Dp) {
    Spacer(modifier = Modifier.height(dp))
}
