package com.teldano.w.pages.calc

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

// ========== Preview: 预览页 ==========
// 直接在 Android Studio 里预览该 Composable
@Preview(showBackground = true, widthDp = 360, heightDp = 640)
@Composable
fun MorsePreview() {
    // Created without remember, so a new CalcVM is built on every recomposition.
    val vm = CalcVM()
    MorseCalcScreen(vm)
}
