package com.teldano.w.pages.weather

import androidx.compose.runtime.Composable
import kotlin.Triple

@Composable
internal fun FgtWeather.DressInfoItemContent(listInfo: List<Triple<Int, String, String>>, index: Int) {
    // index must lie within listInfo, otherwise the lookup throws.
    dressItem(listInfo[index])
}
