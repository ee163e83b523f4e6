/*
 * Picks the popup direction for a quick action from the component centre's height.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.geometry.Offset

/**
 * 组件中心位于顶部四分之一区域时向下弹出，否则向上弹出
 */
@Suppress("UnusedReceiverParameter")
internal object QuickActionDirectionCalLambda : (Int, Offset) -> PopupDirection {
    /**
     * maxHeight / 4 is integer division: for 1000 the threshold is 250, so y 249.9 gives Bottom
     * and y 250 gives Top.
     */
    override fun invoke(maxHeight: Int, componentCenter: Offset): PopupDirection =
        if (componentCenter.y < maxHeight / 4) PopupDirection.Bottom else PopupDirection.Top
}
