package io.solbevel.solution.compose.custom.views.compose_pager

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Page count, looping and current page of a [ComposePager]. A looping pager runs over
 * [LOOP_ROUNDS] copies of its pages, starting in the middle one, so it can be swiped either way.
 */
class ComposePagerState {
    private var pages by mutableIntStateOf(0)
    private var looping by mutableStateOf(false)

    internal val pagerState = PagerState { if (looping) pages * LOOP_ROUNDS else pages }

    fun setPageCount(count: Int) {
        pages = count
    }

    fun setLoop(loop: Boolean) {
        looping = loop
    }

    /** Shows page [index] (of the page count), at once. */
    suspend fun setPageIndex(index: Int) {
        pagerState.scrollToPage(if (looping) pages * (LOOP_ROUNDS / 2) + index else index)
    }

    internal fun sync(count: Int) {
        if (pages != count) pages = count
    }

    private companion object {
        const val LOOP_ROUNDS = 1000
    }
}

/**
 * Swipeable pages: `content(page)` for page 0 until [pageCount], laid out along [orientation].
 */
@Composable
fun ComposePager(
    pageCount: Int,
    modifier: Modifier = Modifier,
    state: ComposePagerState,
    orientation: Orientation = Orientation.Horizontal,
    content: @Composable (Int) -> Unit
) {
    state.sync(pageCount)
    if (pageCount == 0) return
    if (orientation == Orientation.Horizontal) {
        HorizontalPager(state.pagerState, modifier) { content(it % pageCount) }
    } else {
        VerticalPager(state.pagerState, modifier) { content(it % pageCount) }
    }
}
