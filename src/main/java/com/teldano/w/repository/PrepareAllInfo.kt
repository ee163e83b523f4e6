/*
 * Fills WeatherHolder's weather list for each cared-for area not already in it, fetching missing
 * ones concurrently, then deduplicates and reorders the list. All changes to weatherInfoList run
 * under netLock except the appends after awaitAll. The final step sets weatherInfoListReqMs after
 * padding the run to about three seconds.
 */
package com.teldano.w.repository

import com.teldano.w.repository.WeatherHolder.CareArea
import io.solbevel.solution.logger.WLogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

suspend fun prepareAllInfo(scope: CoroutineScope) {
    WLogUtil.d("列表，prepareAllInfo")
    val start = System.currentTimeMillis()

    // Codes are taken before the GPS entry is inserted, so only areas already in the list skip a
    // fetch.
    val dataCodeList = WeatherHolder.weatherInfoList.map {
        it.areaCode
    }
    val list = mutableListOf<Deferred<CareArea>>()
    WeatherHolder.netLock.withLock {
        WeatherHolder.gpsLocation.value?.let {
            WeatherHolder.weatherInfoList.add(0, it)
        }
        WeatherHolder.careAreaList.value.forEach {
            if (it.areaCode !in dataCodeList) {
                list.add(scope.async(block = PrepareAllInfoDataDeferred(it)))
            }
        }
    }
    val wList = list.awaitAll()
    wList.forEach {
        WeatherHolder.weatherInfoList.add(it)
        WeatherHolder.updateOrInsertCare(it)
    }
    WLogUtil.d("关心列表，${WeatherHolder.careAreaList.value.joinToString(";", transform = PrepareAllInfoLabelOne)}")
    WLogUtil.d("数据列表，${WeatherHolder.weatherInfoList.joinToString(";", transform = PrepareAllInfoLabelTwo)}")

    WeatherHolder.netLock.withLock {
        // distinctBy keeps the first entry per areaCode, so existing entries win over appended
        // fetches. Location entries then move to the front.
        val weatherInfoList = WeatherHolder.weatherInfoList.distinctBy { it.areaCode }
        WeatherHolder.weatherInfoList.clear()
        weatherInfoList.forEach {
            if (it.isLocation) {
                WeatherHolder.weatherInfoList.add(0, it)
            } else {
                WeatherHolder.weatherInfoList.add(it)
            }
        }
        val duration = System.currentTimeMillis() - start
        // If the run took over 3000 ms this is negative and delay returns at once. For example,
        // 1200 ms elapsed waits 1800 ms while still holding netLock.
        val delayMs = 3000L - duration
        delay(delayMs)
        WeatherHolder.weatherInfoListReqMs.value = System.currentTimeMillis()
        WLogUtil.d("数据列表 distinctBy outer，${WeatherHolder.weatherInfoList.joinToString(";", transform = PrepareAllInfoLabelThree)}")
    }
}
