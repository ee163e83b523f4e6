package com.teldano.w.pages.calc

import androidx.compose.ui.layout.Placeable

/**
 * Stacks children top to bottom at x = 0, e.g. heights 40 and 60 place them at y = 0 and y = 40.
 */
internal class PartLayoutPlacement(private val placeables: List<Placeable>) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        var y = 0
        for (placeable in placeables) {
            // Place children in the parent layout
            // y is not scrolled, 排列顺序是上下排列
            with(scope) { placeable.placeRelative(x = 0, y = y) }
            // Record the y co-ord placed up to
            y += placeable.height
        }
    }
}
