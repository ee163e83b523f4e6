/*
 * Shows a city picker screen that reads a bundled JSON asset of nested region records, flattens
 * each record's nested list into CityModel entries, sorts them and also derives a hot subset by
 * name. Both lists feed SelectCity. When a city is picked, its areaCode is checked against
 * WeatherHolder.careAreaList. An already-followed city only triggers a toast. Otherwise a confirm
 * dialog opens, and confirming stores the city as a care area and then navigates back.
 */
package com.teldano.w.pages.weather

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.V
import com.teldano.w.repository.WeatherHolder
import com.teldano.w.weight.selectcity.CityModel
import com.teldano.w.weight.selectcity.SelectCity
import com.teldano.w.weight.selectcity.sortCity
import io.solbevel.solution.compose.common.SolidBtn
import io.solbevel.solution.compose.common.StrokeBtn
import io.solbevel.solution.compose.custom.dialog.WDialog
import io.solbevel.solution.logger.WLogUtil
import java.util.Collections
import kotlinx.coroutines.launch

class FgtCitySelect : ThisComposeTopBarFgt() {
    override val title: String
        get() = "选择城市"

    override val blackTint: Boolean
        get() = true

    override val centerTitle: Boolean
        get() = true

    @Composable
    override fun Render() {
        SelectCityScreen()
    }


    @Composable
    fun RenderPreView() {
    }


    @Composable
    fun SelectCityScreen() {
        // City waiting for confirmation; the dialog reads it with !!, so it must be set whenever
        // showConfirmDlg becomes true, as the picker callback does.
        var tempChoose by remember { mutableStateOf<CityModel?>(null) }
        var showConfirmDlg by remember { mutableStateOf(false) }
        var cityList: List<CityModel> by remember { mutableStateOf<List<CityModel>>(Collections.emptyList()) }
        var hotCityList: List<CityModel> by remember { mutableStateOf<List<CityModel>>(Collections.emptyList()) }

        val scope = rememberCoroutineScope()
        val context = LocalContext.current

        // The Unit key runs this load once when the screen enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            scope.launch {
                val json = context.assets.open("china_city_data.json").bufferedReader().use { it.readText() }

                val list = GsonUtils.fromJson<List<CitySourceModel>>(
                    json,
                    object : TypeToken<List<CitySourceModel>>() {}.type
                )

                if (list != null) {
                    // 转这ids至city列表
                    val listCities: MutableList<CityModel> = ArrayList()

                    // Only the second level becomes selectable cities; top-level records
                    // themselves and any deeper cityList levels are skipped.
                    list.forEach {
                        val cityNestList = it.cityList


                        // A record without a nested list contributes nothing; a nested city
                        // without an id gets an empty areaCode.
                        if (cityNestList != null) {
                            cityNestList.forEach { city ->
                                listCities.add(
                                    CityModel(
                                        areaCode = city.id ?: "",
                                        city = city.name,
                                    )
                                )
                            }
                        }
                    }

                    // sortCity is applied to listCities before the list is published to state, and
                    // its return value is not used.
                    sortCity(listCities)

                    cityList = listCities


                    // Filtering the already sorted list keeps the sorted order, and matching is by
                    // exact name against eight fixed names, so a name found under two records
                    // appears twice.
                    hotCityList = listCities.filter { city ->
                        val hotCity = arrayListOf(
                            "上海市",
                            "北京市",
                            "广州市",
                            "成都市",
                            "杭州市",
                            "深圳市",
                            "西安市",
                            "重庆市"
                        )
                        hotCity.contains(city.city)
                    }


                }
            }
        }


        SelectCity(
            modifier = Modifier
                .padding(bottom = 50.dp)
                .fillMaxSize(),
            itemHeight = 50.dp,
            cityList = cityList,
            hotCityList = hotCityList
        ) {
            // Debug logging of every followed area on each pick.
            for (areaItem in WeatherHolder.careAreaList.value) {
                WLogUtil.d("关注的地点:${areaItem}")
            }

            // 是否已经包含了当前城市
            val inList =
                WeatherHolder.careAreaList.value.find { careAreaItem -> careAreaItem.areaCode == it.areaCode } != null
            if (inList) {
                showToast("已经添加了 ${it.city}")
            } else {
                tempChoose = it
                showConfirmDlg = true
            }
        }


        // Dismissing only clears the flag; tempChoose keeps the last pick until the next one
        // replaces it.
        WDialog(
            show = showConfirmDlg && tempChoose != null,
            contentAlignment = Alignment.Center,
            onDismissRequest = {
                showConfirmDlg = false
            }
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White)
                    .padding(
                        horizontal = 10.dp,
                        vertical = 20.dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = "确定选择 ${tempChoose!!.city} ？")

                V(20)

                SolidBtn(text = "确定") {
                    // launchWhenStarted suspends until the fragment is at least started, then
                    // updates the care list and only afterwards navigates back, so the insert is
                    // not skipped by leaving the screen.
                    lifecycleScope.launchWhenStarted {
                        WeatherHolder.updateOrInsertCare(
                            WeatherHolder.CareArea(
                                area = tempChoose!!.city,
                                areaCode = tempChoose!!.areaCode,
                            )
                        )
                        atySupportBack()
                    }
                }

                V(10)

                // Cancel just hides the dialog; nothing is written to WeatherHolder.
                StrokeBtn(text = "取消") {
                    showConfirmDlg = false
                }

            }
        }


    }


    /**
     * Mirrors one record of the asset JSON; the same type is reused for the nested cityList
     * entries, with a missing name defaulting to an empty string and missing id or list to null.
     */
    class CitySourceModel(
        val name: String = "",
        val id: String? = null,
        val cityList: List<CitySourceModel>? = null,
    )

}
