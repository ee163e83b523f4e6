/*
 * Picks the popup direction from where the component centre sits in the available height.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.geometry.Offset

/**
 * 组件中心位于下半部分时向上弹出，否则向下弹出
 */
@Suppress("UnusedReceiverParameter")
internal object DefaultDirectionCalLambda : (Int, Offset) -> PopupDirection {
    /**
     * maxHeight / 2 is integer division: for 1001 the threshold is 500, so y 500.5 gives Top and y
     * 500 gives Bottom.
     */
    override fun invoke(maxHeight: Int, componentCenter: Offset): PopupDirection =
        if (componentCenter.y > maxHeight / 2) PopupDirection.Top else PopupDirection.Bottom
}
