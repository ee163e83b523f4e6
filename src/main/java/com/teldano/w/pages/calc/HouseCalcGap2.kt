/*
 * Same as HouseCalcGap1: a lazy list item emitting only V(30).
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.teldano.w.V

@Composable
fun LazyItemScope.HouseCalcGap2() {
    V(30)
}
