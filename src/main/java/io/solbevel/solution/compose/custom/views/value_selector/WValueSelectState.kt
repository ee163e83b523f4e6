/*
 * Creates a WValueSelectState once and keeps reusing it across recompositions at this call site.
 */
package io.solbevel.solution.compose.custom.views.value_selector

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberValueSelectState() = remember {
    WValueSelectState()
}
