/*
 * Logs that the list changed and moves the pager back to its first page, index 0.
 */
package com.teldano.w.pages.weather

import io.solbevel.solution.compose.custom.views.compose_pager.ComposePagerState
import io.solbevel.solution.logger.WLogUtil

internal suspend fun ResetPagerIndex(composePagerState: ComposePagerState) {
    WLogUtil.d("列表 更新了，pagerState")
    composePagerState.setPageIndex(0)
}
