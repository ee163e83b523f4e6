/*
 * Exposes SizeAssets through AppThemeHolder and MaterialTheme, with the MaterialTheme getter
 * delegating to AppThemeHolder so both return the same object.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

val AppThemeHolder.sizeAssets: SizeAssets
    @Composable
    @ReadOnlyComposable
    get() = SizeAssets

val MaterialTheme.sizeAssets: SizeAssets
    @Composable
    @ReadOnlyComposable
    get() = AppThemeHolder.sizeAssets
