package io.solbevel.solution.compose.custom.views.value_selector

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.solbevel.solution.compose.custom.views.other.VerticalSpace

/**
 * List item content for the value selector: each entry is a blank spacer one item high.
 */
internal object ComposableSingletons {
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        VerticalSpace(itemHeightDp)
    }

    /**
     * Same body as lambda1: both emit a spacer exactly itemHeightDp tall, so every blank entry
     * matches one item's height.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        VerticalSpace(itemHeightDp)
    }
}
