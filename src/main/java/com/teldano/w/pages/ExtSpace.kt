package com.teldano.w.pages

import androidx.compose.runtime.Composable

/**
 * `20.V()`: the same gap as [V] (ext.kt), called on the number.
 */
@Composable
fun Number.V(): Unit = V(this)
