package com.teldano.w.pages.calc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val thisBgCorner = RoundedCornerShape(15.dp)

@Composable
private fun Preview() {
    val show = remember { mutableStateOf(true) }
    HouseResultScreen(show, LoanInfo())
}

// region screen state, event
@Composable
fun HouseCalcScreen(vm: CalcVM) {
    var showResult = remember { mutableStateOf(false) }
    // The input screen receives the whole state holder, while the result screen receives only its
    // current value.
    var info = remember { mutableStateOf(LoanInfo()) }
    DisposableEffect(Unit) {
        // Hide the result when the screen leaves the composition
        onDispose { showResult.value = false }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        HouseInputScreen(showResult, info)
        // Composed after the input screen inside the Box, so the result draws on top of it, and
        // only while showResult is true.
        if (showResult.value){
            HouseResultScreen(showResult, info.value)
        }
    }
}
// endregion
