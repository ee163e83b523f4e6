package io.solbevel.solution.compose.custom.collapsable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * How far the top content of a [CoverLayout] is collapsed: its shown height runs from its full
 * height ([maxTopHeightPx], -1 until measured) down to 0.
 */
class CollapsableLayoutState {
    var maxTopHeightPx by mutableIntStateOf(-1)
        private set
    private var collapsedPx by mutableFloatStateOf(0f)

    fun updateMaxTopHeight(height: Int) {
        maxTopHeightPx = height
    }

    fun calcTopHeight(): Int = (maxTopHeightPx - collapsedPx).toInt().coerceAtLeast(0)

    /** Collapses by [delta] px (negative expands) within the bounds; returns what it used. */
    internal fun collapseBy(delta: Float): Float {
        val old = collapsedPx
        collapsedPx = (old + delta).coerceIn(0f, maxTopHeightPx.coerceAtLeast(0).toFloat())
        return collapsedPx - old
    }
}

@Composable
fun rememberCollapsableLayoutState() = remember { CollapsableLayoutState() }

/**
 * Scrolling up collapses the top content before the bottom content scrolls; scrolling down
 * expands it once the bottom content is back at its start ([bottomContentScrolled] false).
 */
class CollapsableScrollConnection(
    private val bottomContentScrolled: State<Boolean>,
    private val state: CollapsableLayoutState
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (available.y < 0) return Offset(0f, -state.collapseBy(-available.y))
        if (available.y > 0 && !bottomContentScrolled.value) {
            return Offset(0f, -state.collapseBy(-available.y))
        }
        return Offset.Zero
    }
}
