/*
 * Holds a shared composable that draws LineChart from times, colorGroup and lineChartData with a
 * single legend.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.runtime.Composable

object ComposableSingletonsLineChart {
    val sampleChart: @Composable ()-> Unit = { LineChart(times, colorGroup,
        lineChartData, legends = listOf("PV1"), chartTitle = "直流输入电压对比" ) }
}
