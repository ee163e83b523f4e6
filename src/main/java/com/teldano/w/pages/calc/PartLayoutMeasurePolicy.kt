package com.teldano.w.pages.calc

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object PartLayoutMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Don't constrain child views further, measure them with given constraints
        // List of measured children
        val placeables = measurables.map { measurable ->
            measurable.measure(constraints)
        }

        // Width of the widest child, height of all children stacked
        val height = placeables.sumOf { it.height }
        // With no children maxOfOrNull gives null, so the layout is 0 by 0.
        val width = (placeables.maxOfOrNull { it.width } ?: 0)
        // Height is the plain sum of child heights and is not checked against
        // constraints.maxHeight.
        return layout(width, height, placementBlock = PartLayoutPlacement(placeables))
    }
}
