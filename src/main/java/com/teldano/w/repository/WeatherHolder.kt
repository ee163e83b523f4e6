/*
 * Keeps the user's list of followed cities and fetches weather for each one. The list is restored
 * from saved preferences, and every edit replaces the whole list while holding netLock.
 * fillCareAreaInfo first gets current weather, either by coordinates or by area, which settles the
 * area name and code. It then fetches the 24-hour and 15-day forecasts at the same time and writes
 * all results into the CareArea. Each fetch goes through coroutinesCache with a policy that
 * expires at the next day, so init must run before any fetch.
 */
package com.teldano.w.repository

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import com.blankj.utilcode.util.GsonUtils
import com.nlf.calendar.Solar
import com.teldano.w.AtyMain
import com.teldano.w.KApplication
import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.api.bean.response.WeatherOFHour24
import com.teldano.w.api.bean.response.WeatherOfDay15
import com.teldano.w.pages.differSecToNextDay
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableListState
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters
import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.util.cache.CachePolicy
import io.solbevel.solution.util.cache.CoroutinesCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

object WeatherHolder {
    // 读取已保存的城市列表，失败时尝试用注册的类型转换器按 [a#@#b#@#c] 格式恢复
    val careAreaList: DataSaverMutableListState<CareArea> = run {
        val dataSaverPreferences: DataSaverInterface = KApplication.dataSaverPreferences
        var list: List<CareArea> = emptyList()
        try {
            list = dataSaverPreferences.readData("WeatherHolder.careAreaList", list)
        } catch (e: Exception) {
            if (DataSaverConfig.typeRestoreConverters[CareArea::class.java] == null) throw e
            val text = dataSaverPreferences.readData("WeatherHolder.careAreaList", "")
            if (text != "") {
                check(text.length >= 2) { "Invalid text($text), it should be like [a#@#b#@#c] instead." }
                val restore = DataSaverConfig.typeRestoreConverters[CareArea::class.java]
                    ?: error("Unable to restore $text: ${CareArea::class.java} is not supported, please call [registerTypeConverters] at first!")
                val content = text.substring(1, text.length - 1)
                list = try {
                    content.split("#@#").map { restore(it) as CareArea }
                } catch (e1: Exception) {
                    Log.e("DataConverter", "error while parsing $text to list")
                    e1.printStackTrace()
                    emptyList()
                }
            }
        }
        DataSaverMutableListState(
            dataSaverPreferences,
            "WeatherHolder.careAreaList",
            list,
            SavePolicy.IMMEDIATELY,
            false
        )
    }

    /**
     * Guards every replacement of careAreaList.value. Kotlin's Mutex is not reentrant, so code
     * already holding it must not call removeByCodes or updateOrInsertCare.
     */
    internal val netLock = Mutex()

    //初始城市列表
    suspend fun addDefaultCity() {
        // The empty check is made before updateOrInsertCare takes the lock.
        if (careAreaList.value.isEmpty()) {
            updateOrInsertCare(CareArea("北京市", "110000"))
        }
    }

    //移除城市列表
    suspend fun removeByCodes(codes: Array<String>) {
        netLock.withLock {
            val newList = careAreaList.value.toMutableList()
            // Matches on areaCode only. Codes that are not in the list are ignored.
            newList.removeAll { codes.contains(it.areaCode) }
            careAreaList.value = newList
        }
    }

    //加入或者更新城市信息
    suspend fun updateOrInsertCare(oriCareArea: CareArea) {
        // Works on a copy and assigns it back, so observers of the state see one new list instead
        // of each step.
        netLock.withLock {
            val newList = mutableListOf<CareArea>()
            val oriList = careAreaList.value

            oriList.forEach {
                WLogUtil.d("updateOrInsertCare 1: $it")
            }
            val findOldByAreaCode = oriList.find {
                it.areaCode == oriCareArea.areaCode
            }
            WLogUtil.d("updateOrInsertCare 2 find : $findOldByAreaCode")
            WLogUtil.d("updateOrInsertCare 3 new : $oriCareArea")
            //定位城市放在首位
            val shouldMoveToOldIndex = if (oriCareArea.isLocation) 0 else -1

            var insertIndex: Int = shouldMoveToOldIndex

            newList.addAll(oriList)

            findOldByAreaCode?.run {
                // indexOf uses the areaCode-only equals, so the old entry is found even when its
                // weather fields differ.
                val removeIndex = newList.indexOf(this)
                newList.removeAt(removeIndex)
                if (insertIndex == -1) {
                    insertIndex = removeIndex
                }
            }
            // With [A,B,C], updating B (not located) removes it at 1 and reinserts it at 1. A new
            // located D gives [D,A,B,C]. A new plain D gives [A,B,C,D].
            if (insertIndex != -1) {
                newList.add(insertIndex, oriCareArea)
            } else {
                newList.add(oriCareArea)
            }
            newList.forEach {
                WLogUtil.d("updateOrInsertCare 4: $it")
            }
            careAreaList.value = newList
        }
    }

    /**
     * dayTime is read as four year digits, two month digits, then the day. Index 0 to 2 get fixed
     * labels; later days get the weekday name prefixed with 周.
     */
    fun getFifteenDayDes(index: Int, dayTime: String) = when (index) {
        0 -> "今天"
        1 -> "明天"
        2 -> "后天"
        else -> Solar(
            dayTime.substring(0, 4).toInt(),
            dayTime.substring(4, 6).toInt(),
            dayTime.substring(6).toInt()
        ).weekInChinese.let { "周$it" }
    }

    fun getWeatherDayTimeMonth(dayTime: String): Int = dayTime.substring(4, 6).toInt()

    fun getWeatherDayTimeDay(dayTime: String) = dayTime.substring(6).toInt()

    private var coroutinesCache: CoroutinesCache? = null

    //关心的城市
    data class CareArea(
        var area: String = "",
        var areaCode: String = "",
        var lat: Double = 0.0,
        var lng: Double = 0.0,

        var gpsWeather: WeatherOFGpsBean? = null,
        var hour24: WeatherOFHour24? = null,
        var day15: WeatherOfDay15? = null
    ) {

        /**
         * True when areaCode equals the code in gpsLocation. If gpsLocation is null, the result is
         * always false. It logs on every read.
         */
        val isLocation: Boolean
            get() = (WeatherHolder.gpsLocation.value?.areaCode == areaCode).also {
                WLogUtil.d(
                    "关心城市: $area-$areaCode," +
                            "是否是定位:${it}"
                )
            }

        companion object {
            fun toJson(area: Any?): String {
                return GsonUtils.toJson(area)
                    .also {
                        WLogUtil.d("关心城市: $it")
                    }!!
            }

            /**
             * The !! turns a null result from fromJson into a NullPointerException.
             */
            fun toCareArea(text: String): CareArea {
                return GsonUtils.fromJson(text, CareArea::class.java)
                    .also {
                        WLogUtil.d("关心城市: $it")
                    }!!
            }
        }

        override fun equals(other: Any?): Boolean {
            return other is CareArea && areaCode == other.areaCode
        }

        override fun hashCode(): Int {
            return areaCode.hashCode()
        }

    }

    /**
     * Holds the located city that isLocation compares against.
     */
    val gpsLocation = mutableStateOf<CareArea?>(null)

    val weatherInfoList: SnapshotStateList<CareArea> = mutableStateListOf()
    val weatherInfoListReqMs = mutableStateOf(0L)

    /**
     * Until this runs, coroutinesCache is null and every net* call returns its empty error bean
     * without fetching.
     */
    fun init(atyMain: AtyMain) {
        coroutinesCache = CoroutinesCache(atyMain, atyMain)
    }

    // 缓存到第二天
    private val cachePolicy: CachePolicy.TimeCache
        get() = CachePolicy.TimeCache(differSecToNextDay.toLong(), TimeUnit.SECONDS)

    private fun getCachePara(key: String) = "WeatherHolder.$key"


    /**
     * 准备所有数据 并且存入list
     */
    fun prepareAllInfo() {
        KApplication.appScope.launch(Dispatchers.IO) {
            prepareAllInfoTask()
        }
    }

    /**
     * coroutineScope returns only after every coroutine started in it has finished.
     */
    private suspend fun prepareAllInfoTask() = coroutineScope { prepareAllInfo(this) }

    suspend fun fillCareAreaInfo(careArea: CareArea, force: Boolean): CareArea {
        var area = careArea.area
        var areaCode = careArea.areaCode

        val weatherOFGpsBean: WeatherOFGpsBean =
            if (careArea.areaCode.isBlank() && (careArea.isLocation || (careArea.lat > 0 && careArea.lng > 0))) {
                netWeatherOfGps(careArea.lat, careArea.lng, force).also {
                    // The GPS response supplies the area name and code that the two forecast
                    // requests below need.
                    area = getArea(it)
                    areaCode = getAreaCode(it)
                }
            } else {
                netWeatherOfArea(area, areaCode, force)
            }


        // Both forecasts start before either is awaited, so they run in parallel. They run in
        // appScope rather than in the caller's scope.
        val hour24 = KApplication.appScope.async {
            netWeatherOfHour24(area, areaCode, force)
        }

        val day15 = KApplication.appScope.async {
            netWeatherOfDay15(area, areaCode, force)
        }

        val hourResult = hour24.await()
        val dayResult = day15.await()

        // Mutates and returns the same instance. Because equality follows areaCode, a new code
        // here changes which list entries this object matches.
        return careArea.apply {
            this.area = area
            this.areaCode = areaCode
            gpsWeather = weatherOFGpsBean
            this.hour24 = hourResult
            this.day15 = dayResult
        }
    }

    private suspend fun netWeatherOfGps(
        lat: Double,
        lng: Double,
        force: Boolean
    ): WeatherOFGpsBean {
        val key = getCachePara("$lat,$lng")

        val errorResult = WeatherOFGpsBean()

        return coroutinesCache?.getData<WeatherOFGpsBean?>(
            key,
            {
                // The request returns errorResult on failure, and the identity check turns that
                // into null. Null makes the call below fall back to errorResult.
                NetWeatherOfGpsRequest(lng, lat, errorResult)().takeIf { it !== errorResult }
            },
            {
                cachePolicy
            },
            {
                force
            }
        ) ?: errorResult

    }

    private suspend fun netWeatherOfArea(
        area: String,
        areaCode: String,
        force: Boolean
    ): WeatherOFGpsBean {
        // Each cache key is prefixed with the request kind and includes both area and code, so the
        // four kinds of data never share an entry.
        val key = getCachePara("netWeatherOfArea$area,$areaCode")

        val errorResult = WeatherOFGpsBean()

        return coroutinesCache?.getData<WeatherOFGpsBean?>(
            key,
            {
                NetWeatherOfAreaRequest(area, areaCode, errorResult)().takeIf { it !== errorResult }
            },
            {
                cachePolicy
            },
            {
                force
            }
        ) ?: errorResult

    }

    /**
     * Returns empty when cityInfo or c5 is null, which sends an empty name to the forecast
     * requests.
     */
    private fun getArea(bean: WeatherOFGpsBean): String = bean.cityInfo?.c5 ?: ""

    private fun getAreaCode(bean: WeatherOFGpsBean): String = bean.cityInfo?.c0 ?: ""

    internal suspend fun netWeatherOfHour24(
        area: String,
        areaCode: String,
        force: Boolean
    ): WeatherOFHour24 {
        val key = getCachePara("hour24$area,$areaCode")

        val errorResult = WeatherOFHour24()

        return coroutinesCache?.getData<WeatherOFHour24?>(
            key,
            {
                NetWeatherOfHour24Request(area, areaCode, errorResult)().takeIf { it !== errorResult }
            },
            {
                cachePolicy
            },
            {
                force
            }
        ) ?: errorResult

    }

    internal suspend fun netWeatherOfDay15(
        area: String,
        areaCode: String,
        force: Boolean = false
    ): WeatherOfDay15 {
        val key = getCachePara("day15$area,$areaCode")

        val errorResult = WeatherOfDay15()
        return coroutinesCache?.getData<WeatherOfDay15?>(
            key,
            {
                NetWeatherOfDay15Request(area, areaCode, errorResult)().takeIf { it !== errorResult }
            },
            {
                cachePolicy
            },
            {
                force
            }
        ) ?: errorResult
    }
}
