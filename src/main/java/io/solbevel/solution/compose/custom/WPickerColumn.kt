/*
 * A generic wheel-style picker that shows three rows of height itemHeight, with an empty row
 * before and after the list so that the list item below the top row sits in the middle. Because of
 * the leading spacer, the lazy index of the top row equals the list index of the centered item:
 * with lazy item 3 on top, list[3] is centered. Tapping an item or ending a scroll brings an index
 * to the top. The end of a scroll also copies the centered item into valueState, and valueState's
 * starting value sets the first scroll position.
 */
package io.solbevel.solution.compose.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun <T> WPickerColumn(
    list: List<T>,
    itemHeight: Dp,
    itemWidth: Dp? = null,
    valueState: MutableState<T>,
    renderItem: @Composable (T, isCentered: Boolean) -> Unit,
) {

    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Three rows tall: the first visible list item sits between the two spacer rows.
    LazyColumn(
        modifier = Modifier.height(itemHeight * 3),
        state = listState
    ) {

        item {
            Surface(
                modifier = Modifier.height(itemHeight)
            ) {

            }
        }

        // Keys are positions, not values, so the list may hold equal items.
        itemsIndexed(list, key = { index, _ -> index }) { index, item ->

            Box(
                modifier = Modifier
                    .height(itemHeight)
                    .run {
                        // Without itemWidth the row keeps the width of its content.
                        if (itemWidth != null) {
                            this.width(itemWidth)
                        } else {
                            this
                        }
                    }
                    .clickable {
                        coroutineScope.launch {
                            // Scrolling lazy item index to the top centers list[index] behind the
                            // leading spacer, and the scroll that ends also sets the value.
                            listState.animateScrollToItem(index)
                        }
                    }
                    .padding(start = 5.dp, end = 5.dp),
                contentAlignment = Alignment.Center
            ) {
                // Reading firstVisibleItemIndex here makes each row recompose as the list scrolls.
                renderItem(
                    item, listState.firstVisibleItemIndex == index
                )
            }
        }

        item {
            Surface(
                modifier = Modifier.height(itemHeight)
            ) {

            }
        }
    }

    if (listState.isScrollInProgress) {

        LaunchedEffect(key1 = Unit) {

        }

        val lastOffsetState = remember {
            mutableStateOf(listState.firstVisibleItemScrollOffset)
        }
        val lastIndexState = remember {
            mutableStateOf(listState.firstVisibleItemIndex)
        }

        if (listState.firstVisibleItemIndex <= lastIndexState.value && listState.firstVisibleItemIndex >= lastIndexState.value) {
            val offsetDx =
                listState.firstVisibleItemScrollOffset - lastOffsetState.value

        }

        // When scrolling stops, take the centered item as the value and snap to it.
        DisposableEffect(key1 = Unit) {
            onDispose {
                // Runs when isScrollInProgress turns false and this block leaves composition. The
                // scroll offset is not rounded, so a top row scrolled mostly out of view still
                // counts as first visible and is chosen.
                valueState.value =
                    list[listState.firstVisibleItemIndex]

                coroutineScope.launch {
                    // The snap is itself a scroll, so when it ends this effect is registered and
                    // disposed again, writing the same item once more.
                    listState.animateScrollToItem(listState.firstVisibleItemIndex)
                }
            }
        }
    }

    // Scroll the current value into the center on first composition.
    LaunchedEffect(key1 = Unit) {

        // The first matching index wins. A value not in the list falls back to 0, as in the
        // preview, where 0 is outside 1..60.
        val index = list.indices.find { valueState.value == list[it] } ?: 0

        coroutineScope.launch {
            listState.scrollToItem(index)
        }
    }
}


@Preview(name = "passenger dialog", showBackground = true)
@Composable
private fun PickerPreview() {

    val valState = remember {
        mutableStateOf(0)
    }

    WPickerColumn(
        (1..60).toList(),
        itemHeight = 60.dp,
        itemWidth = 80.dp,
        valState,
        renderItem = { item, centered ->

        })

}
