package io.solbevel.solution.compose.custom.views.value_selector

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.solbevel.solution.compose.custom.views.other.VerticalSpace

/**
 * List item content for the value selector: each entry is a blank spacer one item high.
 */
internal object SpacerItems {
    internal val leading: @Composable LazyItemScope.() -> Unit = {
        VerticalSpace(itemHeightDp)
    }

    /**
     * Same body as leading: both emit a spacer exactly itemHeightDp tall, so every blank entry
     * matches one item's height.
     */
    internal val trailing: @Composable LazyItemScope.() -> Unit = {
        VerticalSpace(itemHeightDp)
    }
}
