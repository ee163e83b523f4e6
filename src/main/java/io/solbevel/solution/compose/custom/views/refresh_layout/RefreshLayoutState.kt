/*
 * Keeps the refreshing flag as Compose state, so readers recompose when it changes; it stays true
 * until the page calls finishRefresh.
 */
package io.solbevel.solution.compose.custom.views.refresh_layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue

/**
 * State of a pull-to-refresh layout: [refresh] marks it refreshing and calls the page's
 * onRefresh; [finishRefresh] ends it.
 */
class RefreshLayoutState(private val onRefresh: () -> Unit) {
    var isRefreshing by mutableStateOf(false)
        private set

    fun refresh() {
        // Calls during a refresh are ignored, so onRefresh runs once per cycle.
        if (isRefreshing) return
        isRefreshing = true
        onRefresh()
    }

    fun finishRefresh() {
        isRefreshing = false
    }
}

@Composable
fun rememberRefreshLayoutState(onRefresh: () -> Unit): RefreshLayoutState {
    // Keeps one remembered state yet always calls the newest onRefresh.
    val current by rememberUpdatedState(onRefresh)
    return remember { RefreshLayoutState { current() } }
}
