package com.teldano.w.weight.segmented

import androidx.compose.runtime.Composable

/** One option of a Segmented control: value is what onChange reports, label what it shows. */
class SegmentedModel(
    val value: String,
    val label: String,
    val disabled: Boolean? = null,
    val icon: (@Composable () -> Unit)? = null,
)
