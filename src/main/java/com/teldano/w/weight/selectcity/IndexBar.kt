/*
 * Builds the city picker's list parts: an A–Z-plus-# strip that turns touches into a selected tag,
 * rows that put a tag header above the first city of each tag, and an empty-search row.
 * IndexBarState links the strip to its readers: the strip writes selectIndex and isTouchDown as
 * Compose state, and composables reading them recompose. Headers only group cities correctly when
 * the list is sorted by tag, as sortCity leaves it.
 */
package com.teldano.w.weight.selectcity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * There are 27 tags, drawn in this order at equal heights, so a touch's y maps straight to an
 * index.
 */
private val INDEX_TAGS = ('A'..'Z').map { it.toString() } + "#"

/**
 * Both fields are snapshot state, so readers recompose when the strip changes them. selectIndex
 * starts empty and matches no tag.
 */
class IndexBarState {
    var selectIndex: String by mutableStateOf("")
    var isTouchDown: Boolean by mutableStateOf(false)
}

/**
 * remember keeps one state across recompositions of the caller, but not across configuration
 * changes.
 */
@Composable
fun rememberIndexBarState(): IndexBarState = remember { IndexBarState() }

/** The A–Z strip: touching or dragging over a letter selects it. */
@Composable
fun IndexBar(modifier: Modifier, state: IndexBarState) {
    val itemHeight = 16.dp
    Column(
        modifier = modifier.width(20.dp).pointerInput(Unit) {
            fun select(y: Float) {
                // Each tag is 16dp tall, so y divided by that height gives the tag row, and the
                // clamp pins drags beyond the strip to A or #. At density 2, y = 100 px gives
                // 100/32 = 3, which is D; y = -5 gives A; y = 1000 gives #.
                val i = (y / itemHeight.toPx()).toInt().coerceIn(0, INDEX_TAGS.size - 1)
                state.selectIndex = INDEX_TAGS[i]
            }
            // Only vertical drags are caught here. A tap without a drag reaches a letter's
            // clickable, which sets selectIndex but leaves isTouchDown false. Clearing isTouchDown
            // on both end and cancel keeps it from staying set.
            detectVerticalDragGestures(
                onDragStart = { state.isTouchDown = true; select(it.y) },
                onDragEnd = { state.isTouchDown = false },
                onDragCancel = { state.isTouchDown = false },
                onVerticalDrag = { change, _ -> select(change.position.y) }
            )
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        INDEX_TAGS.forEach { tag ->
            Text(
                text = tag,
                modifier = Modifier.height(itemHeight).clickable { state.selectIndex = tag },
                fontSize = 11.sp,
                color = if (tag == state.selectIndex) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
            )
        }
    }
}

/** A city row, under a tag header when it is the first city of its tag. */
@Composable
fun CityListItem(
    cityList: List<CityModel>,
    model: CityModel,
    tagHeight: Dp,
    itemHeight: Dp,
    onSelect: ((CityModel) -> Unit)? = null
) {
    Column {
        // A header appears when this row is the first with its tag. Both lookups scan the whole
        // list, and indexOf matches by equality, which for CityModel is identity.
        if (cityList.getPositionByTag(model.tagIndex) == cityList.indexOf(model)) {
            Box(Modifier.fillMaxWidth().height(tagHeight).padding(start = 15.dp), contentAlignment = Alignment.CenterStart) {
                Text(model.tagIndex, style = MaterialTheme.typography.subtitle2)
            }
        }
        SearchListItem(model, itemHeight, onSelect)
    }
}

@Composable
fun SearchListItem(model: CityModel, itemHeight: Dp, onSelect: ((CityModel) -> Unit)? = null) {
    // The whole row, divider included, is clickable. Without onSelect a click does nothing.
    Column(Modifier.fillMaxWidth().clickable { onSelect?.invoke(model) }) {
        Box(Modifier.fillMaxWidth().height(itemHeight).padding(start = 15.dp), contentAlignment = Alignment.CenterStart) {
            Text(model.city)
        }
        Divider()
    }
}

@Composable
fun EmptySearchItem(itemHeight: Dp) {
    Box(Modifier.fillMaxWidth().height(itemHeight), contentAlignment = Alignment.Center) {
        Text("没有找到该城市")
    }
}
