/*
 * Composable for a lazy list item whose only content is V(30).
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.teldano.w.V

@Composable
fun LazyItemScope.HouseCalcGap1() {
    V(30)
}
