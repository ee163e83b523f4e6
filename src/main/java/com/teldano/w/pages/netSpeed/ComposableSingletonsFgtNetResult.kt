/*
 * Holds a shared composable that renders nothing, usable as an empty content slot.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.runtime.Composable

object ComposableSingletonsFgtNetResult {
    val emptyContent: @Composable ()-> Unit ={}
}
