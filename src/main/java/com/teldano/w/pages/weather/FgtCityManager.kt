/*
 * Shows a city-management screen that lists the areas in WeatherHolder.careAreaList with each
 * one's current temperature, and lets the user add a city through FgtCitySelect or enter an edit
 * mode to select cities and delete them. Two fragment-level Compose states, inEditMode and
 * selectedItems, are shared by the top bar, every CityItem row and the bottom delete bar, so
 * changing either one recomposes all three. Render reads WeatherHolder's lists directly. onResume
 * reloads weather data, and delete removes the selected codes and then rebuilds the weather list.
 */
package com.teldano.w.pages.weather

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope

import com.google.accompanist.insets.navigationBarsWithImePadding
import com.google.accompanist.insets.statusBarsPadding

import com.teldano.w.R
import com.teldano.w.ThisLightColor
import com.teldano.w.ThisTheme
import com.teldano.w.textStyle
import com.teldano.w.pages.H
import com.teldano.w.pages.V
import com.teldano.w.repository.WeatherHolder

import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.baseView.BaseComposeFragment
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.bold
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.core.modifier.throttleClick

class FgtCityManager : BaseComposeFragment() {
    /**
     * Turned on by the edit icon and turned off by the done text or after a delete. It decides
     * which top bar is shown, whether rows show check icons and accept selection taps, and whether
     * the delete bar appears.
     */
    private val inEditMode = mutableStateOf(false)
    /**
     * Holds CareArea.areaCode values. The tap toggle in CityItem and the select-all duplicate
     * check keep each code here at most once.
     */
    private val selectedItems = mutableStateListOf<String>()

    override fun lazyInit() {
        setDarkIcon(true)
    }

    private fun prepareInfo() {
        WeatherHolder.prepareAllInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, so weather info is reloaded after
        // returning from FgtCitySelect.
        prepareInfo()
    }


    private fun delete() {
        // The block is suspended until the fragment's lifecycle is at least STARTED.
        lifecycleScope.launchWhenStarted {
            // Only the case of one remaining city with exactly one selection is refused here. In
            // that case edit mode and the selection stay as they are, because the early return
            // skips the reset below.
            if (WeatherHolder.careAreaList.value.size == 1 && selectedItems.size == 1) {
                showToast("列表只有一个城市了，无法删除")
                return@launchWhenStarted
            }

            // 当前定位区域被删除，要重新定位
            WeatherHolder.gpsLocation.value?.run {
                // This check must run before removeByCodes and before the selection is cleared,
                // while selectedItems still holds the codes.
                if (selectedItems.contains(areaCode))
                    WeatherHolder.gpsLocation.value = null
            }

            // The selection is copied into an array before it is cleared two lines later. Clearing
            // it first would pass an empty array.
            WeatherHolder.removeByCodes(selectedItems.toTypedArray())
            inEditMode.value = false
            selectedItems.clear()

            // Until prepareAllInfo fills the list again, CityItem finds no match for any area and
            // shows the placeholder temperature.
            WeatherHolder.weatherInfoList.clear()
            WeatherHolder.addDefaultCity()

            WeatherHolder.prepareAllInfo()
        }
    }

    @Composable
    override fun Render() {

        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .fillMaxSize()
        ) {

            // This timestamp is only a remember key. Writing a new value discards the old
            // derivedStateOf and builds a fresh one, which forces isSelectedAll to be recomputed
            // after a select-all toggle.
            val updateCheckMs = remember {
                mutableStateOf(0L)
            }

            // Location entries are left out of the comparison. For example, with [located A, B, C]
            // and a selection of {B, C}, the result is true. An empty selection always gives
            // false, even when there are no non-location entries.
            val isSelectedAll by remember(updateCheckMs.value) {
                derivedStateOf {
                    if (selectedItems.isEmpty()) false
                    else {
                        val allCodes =
                            WeatherHolder.careAreaList.value.filter { !it.isLocation }
                                .map { it.areaCode }
                        selectedItems.containsAll(allCodes)
                    }
                }
            }
            Box(
                Modifier
                    .statusBarsPadding()
                    .height(52.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                if (inEditMode.value) {

                    Row(
                        Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(if (isSelectedAll) "取消全选" else "全选",
                            Modifier.noRippleClickable {

                                // Either clears the whole selection or adds every non-location
                                // code that is missing. Codes already selected, including a
                                // location code picked by tapping its row, are kept.
                                if (isSelectedAll) {
                                    selectedItems.clear()
                                } else {
                                    WeatherHolder.careAreaList.value.forEach {
                                        if (!it.isLocation) {
                                            if (!selectedItems.contains(it.areaCode)) {
                                                selectedItems.add(it.areaCode)
                                            }
                                        }
                                    }
                                }
                                // Bumps the key so that isSelectedAll is rebuilt from the new
                                // selection.
                                updateCheckMs.value = System.currentTimeMillis()

                            },
                            style = ThisTheme.textStyle.sp14.color(ThisLightColor.drinkBlue)
                        )
                        // The count also includes a location code that was selected by tapping its
                        // row.
                        Text("已选择${selectedItems.size}项",
                            style = ThisTheme.textStyle.sp18.black().bold()
                        )
                        Text("完成",
                            style = ThisTheme.textStyle.sp14.color(ThisLightColor.drinkBlue),
                            modifier = Modifier.noRippleClickable {
                                // Leaves edit mode without deleting anything and discards the
                                // selection.
                                inEditMode.value = false
                                selectedItems.clear()
                            }
                        )

                    }
                } else {
                    Row(
                        Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.reckoner_icon_return),
                            contentDescription = null,
                            Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .throttleClick {
                                    atySupportBack()
                                },
                            contentScale = ContentScale.Inside
                        )
                        Spacer(Modifier.weight(1f))
                        Text("城市管理", style = ThisTheme.textStyle.sp18.black())
                        Spacer(Modifier.weight(1f))


                        Image(
                            painter = painterResource(id = R.drawable.weather_icon_add),
                            contentDescription = null,
                            Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .throttleClick {
                                    // Opens the city picker. When the user comes back, onResume
                                    // reloads the weather data.
                                    AtyContainer.startFgt(
                                        requireContext(),
                                        FgtCitySelect()
                                    )
                                },
                            contentScale = ContentScale.Inside
                        )
                        H(10)

                        Image(
                            painter = painterResource(id = R.drawable.weather_icon_edit),
                            contentDescription = null,
                            Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .throttleClick {
                                    inEditMode.value = true
                                },
                            contentScale = ContentScale.Inside
                        )


                    }
                }

            }

            V(20)
            // weight(1f) lets the list take whatever height is left between the top bar and the
            // optional delete bar.
            LazyColumn(Modifier.fillMaxWidth()
                .weight(1f)
            ) {

                // Each area becomes one item, read from careAreaList.value during composition. No
                // keys are given, so items are identified by their position.
                WeatherHolder.careAreaList.value.forEach {
                    item {
                        CityItem(it)
                    }
                }

                item {

                }

            }

            if (inEditMode.value) {
                // The delete bar is composed only in edit mode, below the list.
                Box(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFFBFBFB))
                ) {
                    // The click handler sits on the inner column rather than on the whole rounded
                    // box, so only the icon-and-label area triggers delete.
                    Column(
                        Modifier
                            .navigationBarsWithImePadding()
                            .align(Alignment.Center)
                            .noRippleClickable {
                                delete()
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Image(
                            painter = painterResource(id = R.drawable.weather_icon_delete),
                            contentDescription = null,
                            Modifier
                                .size(24.dp),
                            contentScale = ContentScale.Inside
                        )
                        V(2)
                        Text("删除", style = ThisTheme.textStyle.sp10.black())
                    }
                }
            }


        }
    }

    @Composable
    fun CityItem(data: WeatherHolder.CareArea) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .fillMaxWidth()
                .height(80.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFF2F5F9))
                .padding(horizontal = 16.dp)
                .noRippleClickable {
                    // Taps do nothing outside edit mode, so rows have no action in normal viewing.
                    if (!inEditMode.value) return@noRippleClickable
                    // A tap toggles membership. Unlike select-all, this also lets a location row
                    // be selected.
                    if (selectedItems.contains(data.areaCode)) {
                        selectedItems.remove(data.areaCode)
                    } else {
                        selectedItems.add(data.areaCode)
                    }
                },
            verticalAlignment = Alignment.CenterVertically

        ) {

            if (inEditMode.value) {
                // Switches between the selected and unchecked icon depending on whether this row's
                // code is in selectedItems.
                Image(
                    painter = painterResource(
                        id = if (selectedItems.contains(data.areaCode))
                            R.drawable.weather_icon_select else R.drawable.weather_icon_unchecked
                    ),
                    contentDescription = null,
                    Modifier.size(24.dp),
                    contentScale = ContentScale.Inside
                )
            }

            Text(data.area, style = ThisTheme.textStyle.sp20.black())

            H(5)
            // Marks the entry that represents the located area.
            if (data.isLocation) {
                Image(
                    painter = painterResource(id = R.drawable.weather_icon_positioning_b),
                    contentDescription = null,
                    Modifier.size(24.dp),
                    contentScale = ContentScale.Inside
                )
            }

            Spacer(modifier = Modifier.weight(1f))
            // Searches linearly by area code. The result is null while no weather entry exists
            // yet, for example right after delete clears weatherInfoList.
            val area = WeatherHolder.weatherInfoList.find { it.areaCode == data.areaCode }
            // When data is missing, the placeholder makes the label read "...℃" until the data
            // arrives.
            val temperature = area?.gpsWeather?.now?.temperature ?: "..."

            Text("$temperature℃", style = ThisTheme.textStyle.normal.size(24).appColor())
        }
    }


    @Composable
    fun RenderPreView() {

    }
}
