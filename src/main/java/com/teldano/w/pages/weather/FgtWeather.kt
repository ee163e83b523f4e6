/*
 * Renders the weather page. A fragment waits for the weather list to load, then shows one
 * horizontally paged, vertically scrolling screen per entry of WeatherHolder.weatherInfoList:
 * today's conditions, an hourly strip, a fifteen-day forecast with a temperature chart, and daily
 * suggestion indices. WeatherHolder owns the list and the weatherInfoListReqMs stamp, and the
 * composables only read them. Both update paths here, the first location result and
 * pull-to-refresh, fill an area, store it with updateOrInsertCare and then call prepareAllInfo.
 * Effects keyed on weatherInfoListReqMs run again whenever that stamp changes, which resizes the
 * pager and ends a pull refresh.
 */
package com.teldano.w.pages.weather

import android.Manifest
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.teldano.w.R
import com.teldano.w.ThisLightColor
import com.teldano.w.ThisTheme
import com.teldano.w.api.bean.response.WeatherOfDay15
import com.teldano.w.c66
import com.teldano.w.pages.H
import com.teldano.w.pages.V
import com.teldano.w.pages.com.PermissionUsage
import com.teldano.w.pages.preAddZero
import com.teldano.w.pages.showAd
import com.teldano.w.repository.WeatherHolder
import com.teldano.w.textStyle
import com.teldano.w.weight.WeatherLoading
import io.solbevel.solution.baseView.BaseComposeFragment
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.bold
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.custom.GridLayout
import io.solbevel.solution.compose.custom.views.compose_pager.ComposePager
import io.solbevel.solution.compose.custom.views.compose_pager.ComposePagerState
import io.solbevel.solution.compose.custom.views.refresh_layout.rememberRefreshLayoutState
import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.permission.core.rememberPermissionState
import kotlinx.coroutines.launch

/**
 * Draws day and night temperatures as two polylines on the native canvas. Each value becomes a
 * point at x = lineChartStart + index * pointWidth, with y from getY, and gets a ℃ label and a 6
 * px filled dot. Each series path is stroked once after all its points are added. Expects max >
 * min, because equal bounds make the height unit a division by zero.
 */
fun DrawScope.drawLineChart(
    day: List<Int>,
    night: List<Int>,
    lineChartStart: Float,
    lineChartHeight: Float,
    max: Double,
    min: Double,
    pointWidth: Float
) {
    // One Paint serves both series and both uses: its colour is reset per series, its style is
    // FILL while dots are drawn, and it is switched back to STROKE before the path is drawn.
    val strokePaint = Paint()
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = 1.dp.toPx()
    // Pixels per degree. With lineChartHeight 100 and bounds 30..10 this is 5, so each degree
    // below max moves a point 5 px down.
    val lineChartHeightUnit = lineChartHeight / (max - min)
    val tempTextSize = 10.sp.toPx()
    val tempTextPaint = Paint()
    tempTextPaint.color = Color(0xFF5E8294).toArgb()
    tempTextPaint.textSize = tempTextSize
    strokePaint.strokeJoin = Paint.Join.ROUND

    // Index 0 is the day series and index 1 the night series; the index picks both the colour and
    // whether labels sit above or below the points.
    listOf(day, night).forEachIndexed { index, series ->
        val path = Path()

        strokePaint.color = if (index == 0) Color(0xFFFFC230).toArgb() else ThisLightColor.drinkBlue.toArgb()
        // FILL makes the 6 px dots solid. The style must return to STROKE before drawPath, because
        // a FILL paint would fill the open path as a closed shape.
        strokePaint.style = Paint.Style.FILL

        series.forEachIndexed { itemIndex, it ->
            val x = lineChartStart + itemIndex * pointWidth
            val pointATemp = it.toDouble()
            var lastX = x
            if (itemIndex != 0)
                lastX = lineChartStart + (itemIndex - 1) * pointWidth
            val y = getY(lineChartHeight, max, min, pointATemp)
            val lastY = if (itemIndex == 0) {
                y
            } else {
                ((max - pointATemp) * lineChartHeightUnit).toFloat()
            }
            // The path is empty only at the first point, where lastX equals x and lastY equals y,
            // so moveTo starts the line there and every later point just extends it with lineTo.
            if (path.isEmpty)
                path.moveTo(lastX, lastY)

            path.lineTo(x, y)

            drawContext.canvas.nativeCanvas.let { nativeCanvas ->
                val tip = "$it℃"
                val len = tempTextPaint.measureText(tip)

                // Day labels sit 1.13 text sizes above their point and night labels 1.5 text sizes
                // below theirs, so each series keeps its labels on its own side of its line.
                nativeCanvas.drawText(
                    tip,
                    x - len / 2, // 居中对齐
                    if (index == 0) y - tempTextSize * 1.13f else y + tempTextSize * 1.5f,
                    tempTextPaint
                )
                nativeCanvas.drawCircle(x, y, 6f, strokePaint)
            }
        }

        strokePaint.style = Paint.Style.STROKE

        // Drawn once per series after the loop, so each series is one continuous 1 dp line with
        // round joins.
        drawContext.canvas.nativeCanvas.drawPath(path, strokePaint)
    }
}

/**
 * Maps a temperature to a y offset from the chart top: max maps to 0 and min to containerHeight.
 * Example: height 100, max 30, min 10 and value 20 give (30 - 20) * (100 / 20) = 50.
 */
private fun getY(
    containerHeight: Float,
    max: Double,
    min: Double,
    value: Double
): Float {
    return ((max - value) * (containerHeight / (max - min))).toFloat()
}


class FgtWeather : BaseComposeFragment() {
    override fun lazyInit() {
        setDarkIcon(false)
        // Prepares weather for all stored areas at initialisation, independent of any location
        // result.
        WeatherHolder.prepareAllInfo()

        showAd()
    }

    private fun afterFirstLocation(lat: Double, lng: Double) {
        // Launched in the fragment's lifecycleScope, so a location result that arrives after the
        // lifecycle is destroyed never runs loadFirstLocation.
        lifecycleScope.launch {
           loadFirstLocation(lat, lng)
        }
    }

    /** The weather of the place found, placed first among the cared-for cities. */
    private suspend fun loadFirstLocation(lat: Double, lng: Double) {
        val area = WeatherHolder.fillCareAreaInfo(WeatherHolder.CareArea(lat = lat, lng = lng), false)
        // When the filled area has a blank areaCode, the coordinates are dropped and gpsLocation
        // and the stored cares are left untouched.
        if (area.areaCode.isBlank()) return
        // The area is recorded as gpsLocation and stored before prepareAllInfo runs, so that call
        // already sees it.
        WeatherHolder.gpsLocation.value = area
        WeatherHolder.updateOrInsertCare(area)
        WeatherHolder.prepareAllInfo()
    }

    @Composable
    override fun Render() {

        // Starts as true, so the first composition shows only the spinner until the flag becomes
        // false.
        val loading = remember {
            mutableStateOf(true)
        }

        // Keyed on weatherInfoListReqMs, so the loading flag is recomputed by RenderLoadingState
        // each time that value changes, not just once.
        LaunchedEffect(key1 = WeatherHolder.weatherInfoListReqMs.value) {

            RenderLoadingState(loading)
        }

        if (loading.value) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                WeatherLoading(modifier = Modifier.size(100.dp))
            }
            // This early return keeps ShowContent, and with it the pager and the location request,
            // out of composition while loading.
            return
        }


        ShowContent()


    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun ShowContent() {
        // This scope is tied to ShowContent's composition. Pull-to-refresh launches getPageInfo in
        // it, so a refresh still running is cancelled if ShowContent leaves composition.
        val coroutineScope = rememberCoroutineScope()


        // =================================== 定位 底层定位的。。。
        val locationPermissionState =
            rememberPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)

        // Set from inside a pager page when location permission is missing, and read here to
        // compose the permission prompt.
        val needPermission = remember {
            mutableStateOf(false)
        }

        if (needPermission.value) {

            // Cleared in the same pass that composes PermissionUsage. The write triggers a
            // recomposition in which the flag is false, so the prompt leaves composition again
            // until a page raises the flag anew.
            needPermission.value = false
            // =================================== 索要定位权限
            PermissionUsage(
                locationPermissionState,
                "需要【定位】权限获取当前城市天气"
            )
        }

        // Location is composed only while the permission is held. It pauses after its first
        // result, which calls afterFirstLocation.
        if (locationPermissionState.hasPermission) {
            WLogUtil.d("开始定位")
            // Only the coordinates are passed on; the location object and the address from the
            // callback are not used here.
            ThisLocationCompose(pauseAfterGet = true, onChange = { location, lat, lng, address ->

                WLogUtil.d("开始定位 结果：$lat  $lng")

                afterFirstLocation(lat, lng)

            })
        }


        // Remembered for the whole life of ShowContent; the effect below updates its page count
        // and loop flag instead of recreating it.
        val pagerState = remember {
            ComposePagerState()
        }


        // area of the page currently shown, refreshed on pull
        val currentArea: MutableState<WeatherHolder.CareArea?> = remember {
            mutableStateOf(null)
        }

        // Runs again each time weatherInfoListReqMs changes, so the page count follows the list
        // size. Looping is on only above three pages: 3 areas give a non-looping pager, 4 give a
        // looping one.
        LaunchedEffect(key1 = WeatherHolder.weatherInfoListReqMs.value) {

            pagerState.setPageCount(WeatherHolder.weatherInfoList.size)
            pagerState.setLoop(WeatherHolder.weatherInfoList.size > 3)
        }

        // On refresh, the current page's area is fetched again with force = true. If no page has
        // set currentArea yet, nothing is fetched.
        val refreshState = rememberRefreshLayoutState {
            coroutineScope.launch {
                currentArea.value?.let { getPageInfo(it, true) }
            }
        }
        // Bridges Material's pullRefresh gesture to refreshState: the indicator follows
        // isRefreshing, and a pull calls refresh.
        val pullRefreshState = rememberPullRefreshState(refreshState.isRefreshing, refreshState::refresh)
        // This is the only place the refresh is finished. It runs on first composition and
        // whenever weatherInfoListReqMs changes, so after a pull the indicator stays until that
        // value changes.
        LaunchedEffect(WeatherHolder.weatherInfoListReqMs.value) { refreshState.finishRefresh() }


        ComposePager(
            WeatherHolder.weatherInfoList.size,
            Modifier.fillMaxWidth().pullRefresh(pullRefreshState),
            pagerState,
            Orientation.Horizontal
        ) {
            // Page indexes map straight into weatherInfoList, and both the page count given to the
            // pager and this lookup come from that same list.
            val careArea = WeatherHolder.weatherInfoList[it]

            // Keyed on the area object, so currentArea changes whenever a page composes with a
            // different area; pull-to-refresh then targets the most recently composed page's area.
            LaunchedEffect(careArea) {
                currentArea.value = careArea
            }

            // Runs in every composed page, and again when the permission state changes. While
            // permission is missing, it raises needPermission, which ShowContent turns into a
            // prompt.
            LaunchedEffect(locationPermissionState.hasPermission) {
                if (!locationPermissionState.hasPermission) {
                    needPermission.value = true
                }
            }

            // The four sections are stacked in a fixed order and scroll together. Each section
            // composes nothing, or an empty Box, when its data is missing.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                TodayInfo(careArea)
                HoursInfo(careArea)
                FifteenDaysInfo(careArea)
                DressInfo(careArea)
            }
        }

        // The click handler is whatever OpenCityManager returns when given this fragment.
        Image(
            painter = painterResource(id = R.drawable.weather_icon_edit),
            contentDescription = "城市管理",
            modifier = Modifier.padding(10.dp).size(24.dp).clickable(onClick = OpenCityManager(this))
        )
    }


    /**
     * Refreshes one area: fills it (forced when force is true), stores it, then prepares the whole
     * list again. Unlike loadFirstLocation, it does not check areaCode, so the result is stored
     * whatever fillCareAreaInfo returns.
     */
    private suspend fun getPageInfo(careArea: WeatherHolder.CareArea, force: Boolean) {

        WLogUtil.d("更新天气 ：$careArea")


        val careAreaUpdated = WeatherHolder.fillCareAreaInfo(careArea, force)


        WLogUtil.d("更新天气 结果：${careAreaUpdated}")


        WeatherHolder.updateOrInsertCare(careAreaUpdated)

        WeatherHolder.prepareAllInfo()

    }


    /**
     * Top section: a large icon and description, the temperature range and air-quality text, then
     * a grid of eight current readings. It needs both gpsWeather.now and gpsWeather.f1; if either
     * is null, it composes only an empty Box.
     */
    @Composable
    fun ColumnScope.TodayInfo(careArea: WeatherHolder.CareArea) {
        val now = careArea.gpsWeather?.now ?: return Box(Modifier)
        val f1 = careArea.gpsWeather?.f1 ?: return Box(Modifier)

        V(10)

        Image(
            painter = painterResource(id = f1.icon),
            contentDescription = null,
            modifier = Modifier.size(140.dp),
            contentScale = ContentScale.Inside
        )

        V(20)

        Row(
            modifier = Modifier
                .height(84.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = f1.des,
                style = ThisTheme.textStyle.normal.appColor().bold().size(55)
            )
            H(15)
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = f1.tempRange,
                    style = ThisTheme.textStyle.normal.white().size(18)
                )
                V(11)
                Text(
                    text = now.aqiDetail?.quality ?: "",
                    style = ThisTheme.textStyle.normal.white().size(18)
                )
            }
        }

        V(20)

        ////////////////////////  风向/风力/PM2.5
        ////////////////////////  大气压/空气湿度/降水概率
        ////////////////////////  空气质量/紫外线强度

        val list = ArrayList<Triple<Int, String, String>>()

        // Each Triple is (icon resource, label, value), and the grid shows them in this order,
        // four per row. Values taken from aqiDetail fall back to an empty string when it is null.
        list.add(Triple(R.drawable.weather_icon_direction, "风向", now.wind_direction))
        list.add(Triple(R.drawable.weather_icon_power, "风力", now.wind_power))
        list.add(Triple(R.drawable.weather_icon_pm_a, "PM2.5", now.aqiDetail?.pm2_5 ?: ""))

        list.add(Triple(R.drawable.weather_icon_pressure, "大气压", f1.air_press))
        list.add(Triple(R.drawable.weather_icon_humidity, "空气湿度", now.sd))
        list.add(Triple(R.drawable.weather_icon_precipitation, "降水概率", f1.jiangshui))

        list.add(Triple(R.drawable.weather_icon_air_a, "空气质量", now.aqiDetail?.quality ?: ""))
        list.add(Triple(R.drawable.weather_icon_ultraviolet_ray, "紫外线强度", f1.ziwaixian))


        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),

            ) {
            // itemCount comes from list.size, and each index looks up its own triple, so adding an
            // entry above needs no change here.
            GridLayout(
                columnCount = 4,
                itemCount = list.size,
                content = {
                    todayItem(list[it])
                })

        }

        V(20)
    }

    /**
     * One grid cell: a 40 dp icon, the label in a fixed muted colour, and the value in black.
     */
    @Composable
    private fun todayItem(
        triple: Triple<Int, String, String>
    ) {
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            Image(
                painter = painterResource(id = triple.first),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Inside
            )

            V(3)

            Text(
                text = triple.second,
                style = ThisTheme.textStyle.sp10.copy(color = Color(0xFF6780A5))
            )


            V(3)

            Text(
                text = triple.third,
                style = ThisTheme.textStyle.sp12.black()
            )


        }
    }

    /**
     * Hourly strip: a card with a title and a horizontally scrolling row holding one cell per
     * entry in hour24.hourList. Without hourList it returns before composing anything, unlike the
     * sections that compose an empty Box.
     */
    @Composable
    fun ColumnScope.HoursInfo(careArea: WeatherHolder.CareArea) {
        val hours = careArea.hour24?.hourList ?: return


        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()

                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            V(15)

            Text(
                text = "24小时天气预报",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = ThisTheme.textStyle.sp16.black()
            )

            V(5)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(117.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (hour in hours) {

                    val timeStr = hour.time
                    // hour.time must be at least 10 characters long. Characters 8 and 9 become the
                    // hour and the rest becomes the minutes, so "xxxxxxxx0930" shows as "09:30"; a
                    // shorter string throws from substring.
                    val hourStr = timeStr.substring(8, 10)
                    val minuteStr = timeStr.substring(10)


                    hoursItem(
                        "$hourStr:$minuteStr",
                        WeatherUtils.getIconResByCode(hour.weather_code),
                        "${hour.temperature}℃"
                    )
                }
            }
        }
    }

    /**
     * Each cell fills the 117 dp row height, and SpaceBetween spreads the two 14 dp spacers, the
     * time, the icon and the temperature across it, so the spacers act as top and bottom margins.
     * Cells are at least 40 dp wide, with 15 dp after each one.
     */
    @Composable
    private fun hoursItem(timeStr: String, icon: Int, temp: String) {
        Column(
            modifier = Modifier
                .padding(end = 15.dp)
                .fillMaxHeight()
                .defaultMinSize(minWidth = 40.dp)
                .wrapContentWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            V(14)

            Text(
                text = timeStr,
                style = ThisTheme.textStyle.sp12.c66()
            )

            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                contentScale = ContentScale.Inside
            )

            Text(text = temp, style = ThisTheme.textStyle.sp14.black())

            V(14)

        }
    }

    /**
     * Fifteen-day card: a horizontally scrolling Box that layers a row of 50 dp day columns and a
     * 100 dp tall chart Canvas, so the chart scrolls with the columns. It composes an empty Box
     * when day15.dayList is null.
     */
    @Composable
    fun FifteenDaysInfo(careArea: WeatherHolder.CareArea) {
        val days = careArea.day15?.dayList ?: return Box(Modifier)

        Column(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .defaultMinSize(minHeight = 303.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            V(15)

            Text(
                text = "15日天气预报",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = ThisTheme.textStyle.sp16.black()
            )

            V(5)

            // Pixel width of one day column, taken from the same 50 dp as fifteenDayItem's width,
            // so chart points line up with the columns at any screen density.
            val itemWidthPx = LocalDensity.current.run { 50.dp.toPx() }

            Box(
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The index is passed along with the day, so each column's label can depend on
                    // its position in the list as well as on its date.
                    days.forEachIndexed { index, weatherDay ->
                        fifteenDayItem(index, weatherDay)
                    }
                }

                // canvas 绘制
                Canvas(
                    modifier = Modifier
                        .padding(bottom = 46.dp)
                        .align(Alignment.BottomStart)
                        .height(100.dp)
                ) {
                    // Receives the full day list and the pixel column width. Column i is drawn
                    // relative to i * itemWidthPx, matching the row above only while both use 50.dp.
                    FifteenDaysChartDraw(days, itemWidthPx)(this)
                }
            }

        }
    }

    /**
     * One 50 dp day column, top to bottom: a day label from the index and date, the zero-padded
     * month/day, the icon, the description, a blank band, then the day's wind power.
     */
    @Composable
    private fun fifteenDayItem(it: Int, weatherDay: WeatherOfDay15.WeatherDay) {

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(50.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = WeatherHolder.getFifteenDayDes(it, weatherDay.daytime),
                style = ThisTheme.textStyle.sp12.black()
            )

            V(2)

            // Month and day are each zero-padded with preAddZero and joined with a slash.
            Text(
                text = "${WeatherHolder.getWeatherDayTimeMonth(weatherDay.daytime).preAddZero()}/${WeatherHolder.getWeatherDayTimeDay(
                    weatherDay.daytime
                ).preAddZero()}",
                style = ThisTheme.textStyle.sp10.c66()
            )

            V(12)

            Image(
                painter = painterResource(id = weatherDay.icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                contentScale = ContentScale.Inside
            )

            V(5)

            Text(
                text = weatherDay.des,
                style = ThisTheme.textStyle.sp12.appColor()
            )

            V(30)

            // This 100 dp band, with 30 dp above and below it, is the space the 100 dp Canvas
            // draws over. The Canvas is placed 46 dp up from the bottom, so it lines up with the
            // band only while the parts below the band keep their height.
            Spacer(modifier = Modifier.height(100.dp))

            V(30)

            Text(
                text = weatherDay.day_wind_power,
                style = ThisTheme.textStyle.sp12.appColor()
            )

        }
    }


    /**
     * Suggestions card: fifteen index titles from gpsWeather.f1.index in a five-column grid. It
     * composes an empty Box when gpsWeather, f1 or index is null.
     */
    @Composable
    fun DressInfo(careArea: WeatherHolder.CareArea) {

        val index = careArea.gpsWeather?.f1?.index ?: return Box(Modifier)


        val list = ArrayList<Triple<Int, String, String>>()

        // Each Triple is (icon, label, index title), and the order here is the order shown in the
        // grid, five per row.
        list.add(Triple(R.drawable.weather_icon_dress, "衣服", index.clothes.title))
        list.add(Triple(R.drawable.weather_icon_date, "约会", index.yh.title))
        list.add(Triple(R.drawable.weather_icon_fish, "钓鱼", index.dy.title))

        list.add(Triple(R.drawable.weather_icon_cote, "晾晒", index.ls.title))
        list.add(Triple(R.drawable.weather_icon_cold, "感冒", index.cold.title))
        list.add(Triple(R.drawable.weather_icon_shop, "逛街", index.gj.title))

        list.add(Triple(R.drawable.weather_icon_sunstroke, "中暑", index.zs.title))
        list.add(Triple(R.drawable.weather_icon_movement, "晨练", index.cl.title))
        list.add(Triple(R.drawable.weather_icon_wine, "喝酒", index.pj.title))

        list.add(Triple(R.drawable.weather_icon_mood, "心情", index.xq.title))
        list.add(Triple(R.drawable.weather_icon_hairdressing, "美发", index.mf.title))
        list.add(Triple(R.drawable.weather_icon_car_washing, "洗车", index.wash_car.title))

        list.add(Triple(R.drawable.weather_icon_kite, "放风筝", index.pk.title))
        list.add(Triple(R.drawable.weather_icon_travel, "旅游", index.travel.title))
        list.add(Triple(R.drawable.weather_icon_boat, "划船", index.hc.title))

        Column(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            V(15)

            Text(
                text = "今日建议",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = ThisTheme.textStyle.sp16.black()
            )

            V(5)


            GridLayout(
                columnCount = 5,
                itemCount = list.size,
                content = {

                    dressItem(list[it])

                })

        }
    }

    /**
     * A grid cell with the same layout as todayItem: a 40 dp icon, the label, then the suggestion
     * title.
     */
    @Composable
    private fun dressItem(
        triple: Triple<Int, String, String>
    ) {
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            Image(
                painter = painterResource(id = triple.first),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Inside
            )

            V(3)

            Text(
                text = triple.second,
                style = ThisTheme.textStyle.sp10.copy(color = Color(0xFF6780A5))
            )


            V(3)

            Text(
                text = triple.third,
                style = ThisTheme.textStyle.sp12.black()
            )


        }
    }


    /**
     * Has an empty body, so the preview renders nothing.
     */
    @Preview
    @Composable
    fun RenderPreView() {
    }
}
