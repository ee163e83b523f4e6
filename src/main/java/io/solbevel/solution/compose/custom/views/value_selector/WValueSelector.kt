/*
 * Draws a snapping wheel of strings and reports the value in its middle row through a shared state
 * holder. The list has cacheSize blank rows at each end, so value item k sits in the middle row
 * exactly when k is the first visible item. A collector of firstVisibleItemIndex turns that index
 * into a value index, and each row takes its font size and colour from its distance to that index.
 * CenterLines draws two dividers one row apart to frame the middle row.
 */
package io.solbevel.solution.compose.custom.views.value_selector

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Height of one row; the selector and CenterLines both size themselves by it, so the dividers line
 * up with the middle row.
 */
internal val itemHeightDp = 40.dp

val defLineColor = Color(0x1F000000)
val valueSelector_defaultSelectedTextColor = Color(0xFF333333)
val valueSelector_defaultTextColor = Color(0xFF999999)
val valueSelector_defaultSelectedTextSize: TextUnit = 18.sp
val valueSelector_defaultTextSize1: TextUnit = 16.sp
val valueSelector_defaultTextSize2: TextUnit = 14.sp

/**
 * The index a [WValueSelector] has settled on.
 */
class WValueSelectState {
    var selectIndex by mutableIntStateOf(0)
}

/**
 * Wheel picker: [cacheSize] values show above and below the selected one, which sits in the
 * middle row. `textSizes[i]` / `textColors[i]` style the row `cacheSize - i` away from the middle.
 * With [isLoop] the values repeat without end.
 */
@Composable
fun WValueSelector(
    values: Array<String>,
    state: WValueSelectState,
    modifier: Modifier = Modifier,
    defaultSelectIndex: Int = 0,
    leftDividerString: String = "",
    rightDividerString: String = "",
    isLoop: Boolean = false,
    cacheSize: Int = 2,
    textSizes: ArrayList<TextUnit> = arrayListOf(valueSelector_defaultTextSize2, valueSelector_defaultTextSize1),
    selectedTextSize: TextUnit = valueSelector_defaultSelectedTextSize,
    textColors: ArrayList<Color> = arrayListOf(valueSelector_defaultTextColor, valueSelector_defaultTextColor),
    selectedTextColor: Color = valueSelector_defaultSelectedTextColor,
) {
    val size = values.size
    // With isLoop the values are laid out 1000 times over; for 5 values that is 5000 rows.
    val count = if (isLoop && size > 0) size * 1000 else size
    val start = defaultSelectIndex.coerceIn(0, (size - 1).coerceAtLeast(0))
    // A looping wheel starts in the 500th copy, so it can scroll about 500 cycles either way: size
    // 5 with start 2 gives index 2502, whose value is 2502 % 5 = 2.
    val listState = rememberLazyListState(if (isLoop) size * 500 + start else start)
    // Keyed on size, so the modulo uses the current count; the index updates on every change,
    // mid-scroll too, and an empty list leaves it as it was.
    LaunchedEffect(listState, size) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect {
            if (size > 0) state.selectIndex = it % size
        }
    }
    LazyColumn(
        modifier.height(itemHeightDp * (cacheSize * 2 + 1)),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
        flingBehavior = rememberSnapFlingBehavior(listState)
    ) {
        repeat(cacheSize) { item(content = SpacerItems.leading) }
        items(count) { i ->
            val distance = kotlin.math.abs(i - listState.firstVisibleItemIndex)
            // With cacheSize 2 and the default sizes, distance 1 gives far 1 (16 sp), distance 2
            // gives far 0 (14 sp), and any farther row is clamped to 0.
            val far = (cacheSize - distance).coerceIn(0, textSizes.size - 1)
            Box(Modifier.height(itemHeightDp), contentAlignment = Alignment.Center) {
                Text(
                    leftDividerString + values[i % size] + rightDividerString,
                    fontSize = if (distance == 0) selectedTextSize else textSizes[far],
                    color = if (distance == 0) selectedTextColor else textColors[far.coerceAtMost(textColors.size - 1)]
                )
            }
        }
        repeat(cacheSize) { item(content = SpacerItems.trailing) }
    }
}

/**
 * The two lines above and below the middle row of a selector with two rows each side.
 */
@Composable
fun CenterLines(scope: BoxScope, lineColor: Color) {
    with(scope) {
        Column(Modifier.align(Alignment.Center).fillMaxWidth()) {
            Divider(color = lineColor)
            Box(Modifier.height(itemHeightDp))
            Divider(color = lineColor)
        }
    }
}
