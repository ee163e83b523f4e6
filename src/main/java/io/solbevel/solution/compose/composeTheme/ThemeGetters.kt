package io.solbevel.solution.compose.composeTheme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

// Getter-style forms of textStyle / colorAssets, called as functions by some pages.

@Composable
@ReadOnlyComposable
fun MaterialTheme.getTextStyle(): FontSizeStyle = textStyle

@Composable
@ReadOnlyComposable
fun MaterialTheme.getColorAssets(): ColorAsset = colorAssets

@Composable
@ReadOnlyComposable
fun AppThemeHolder.getColorAssets(): ColorAsset = colorAssets
