/*
 * Stacks a top content above a bottom content in a custom layout, where the top's height comes
 * from a shared collapsable state and the bottom fills what remains. Nested scroll events from the
 * children go through a scroll connection built from that state and the bottomContentScrolled
 * flag, so scrolling can change what measurement reads. On each pass the measure policy records
 * the top's measured height once, then asks the state for the current top height.
 */
package io.solbevel.solution.compose.custom.collapsable

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

@Composable
fun CoverLayout(
    topContent: @Composable BoxScope.() -> Unit,
    bottomContent: @Composable BoxScope.() -> Unit,
    bottomContentScrolled: State<Boolean> = mutableStateOf(false),
    state: CollapsableLayoutState = rememberCollapsableLayoutState()
) {

    // Keyed on both inputs, so the connection is rebuilt only when the flag or the state object
    // changes.
    val connection = remember(bottomContentScrolled, state) {
        CollapsableScrollConnection(bottomContentScrolled, state)
    }

    val modifier = Modifier
        .nestedScroll(connection)

    // The policy captures state, so keying remember on it keeps the policy tied to the current
    // state object.
    val factory = remember(state) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Children are read by index, in the order content emits them: 0 is the top Box
                // and 1 is the bottom Box.
                val topPlaceable = measurables[0].measure(constraints)

                // Stores the top's natural height only while the state still holds -1, so later
                // passes leave the recorded value unchanged.
                if (state.maxTopHeightPx == -1) state.updateMaxTopHeight(topPlaceable.height)

                val realTopHeight = state.calcTopHeight()

                // The bottom content gets whatever height the top content leaves free; its minimum
                // is lowered with it, so fixed-height constraints stay valid.
                val bottomMaxHeight = constraints.maxHeight - realTopHeight
                val bottomPlaceable = measurables[1].measure(
                    constraints.copy(minHeight = minOf(constraints.minHeight, bottomMaxHeight), maxHeight = bottomMaxHeight)
                )

                return layout(constraints.maxWidth, constraints.maxHeight) {
                    topPlaceable.placeRelative(0, 0)
                    // For example, with maxHeight 800 and realTopHeight 200, the bottom is placed
                    // at y 200 and may be at most 600 tall.
                    bottomPlaceable.placeRelative(0, realTopHeight)
                }
            }

        }
    }

    Layout(
        content = {
            Box(contentAlignment = Alignment.TopStart,) {
                topContent()
            }
            Box(modifier = Modifier
                .fillMaxSize()
                .scrollable(
                    state = rememberScrollState(),
                    orientation = Orientation.Vertical
                )
                .background(Color.Green)) {
                bottomContent()
            }

        }, modifier = modifier, measurePolicy = factory
    )
}
