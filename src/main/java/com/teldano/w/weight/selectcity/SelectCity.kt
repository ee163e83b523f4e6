/*
 * A city picker built with Jetpack Compose: a search bar above either an indexed city list or a
 * list of search results. SelectCity holds the search text. While the text is blank it shows
 * CityList; otherwise it shows SearchList, filtered to cities whose name contains the text.
 * CityList links a LazyColumn to an index bar in both directions: scrolling updates the bar's
 * selected tag, and touching the bar scrolls the list to the first city with that tag, while a
 * centred overlay shows the tag. The hot-city header is always item 0, so list positions and city
 * indexes differ by one.
 */
package com.teldano.w.weight.selectcity

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.teldano.w.weight.searchbar.SearchBar

import io.solbevel.solution.compose.custom.GridLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SelectCity(
    modifier: Modifier = Modifier,
    itemHeight: Dp,
    cityList: List<CityModel>,
    hotCityList: List<CityModel> = emptyList(),
    onSelect: ((CityModel) -> Unit)? = null
) {

    val scope = rememberCoroutineScope()

    val searchValue = remember { mutableStateOf("")}

    // The remember key is the search text, so the filter is rebuilt on each edit. String.contains
    // is case-sensitive by default, so "ab" does not match a city named "Abc".
    val searchList = remember(searchValue.value) { derivedStateOf{ cityList.filter { it.city.contains(searchValue.value) } } }

    Column(
        modifier = modifier.background(MaterialTheme.colors.surface)
    ) {

        Box(modifier = Modifier.padding(10.dp)) {

            SearchBar(
                value = searchValue.value,
                onValueChange = { searchValue.value = it },
                onClear = { searchValue.value = it }
            )

        }


        // isBlank means text of only spaces shows the full list instead of running a search.
        if (searchValue.value.isBlank()) {

            CityList(cityList, hotCityList, scope, itemHeight, onSelect)

        } else {

            SearchList(searchList.value, itemHeight, onSelect)

        }

    }

}

@Composable
fun SearchList(
    searchList: List<CityModel>,
    itemHeight: Dp,
    onSelect: ((CityModel) -> Unit)? = null
) {

    LazyColumn {

        // An empty result shows only the placeholder row, because items over an empty list adds
        // nothing.
        if (searchList.isEmpty()) {

            item {
                EmptySearchItem(itemHeight)
            }

        }

        items(searchList) { model ->

            SearchListItem(model, itemHeight, onSelect)

        }

    }

}

@Composable
fun CityList(
    cityList: List<CityModel>,
    hotCityList: List<CityModel>,
    scope: CoroutineScope,
    itemHeight: Dp,
    onSelect: ((CityModel) -> Unit)? = null
) {

    val state = rememberIndexBarState()

    val lazyColumnState = rememberLazyListState()

    val touchDown = remember { mutableStateOf(false) }

    val selectTag = remember { mutableStateOf("") }

    val tagHeight = 40.dp

    // remember keyed on the first visible index runs this block during composition each time that
    // index changes. The index is reduced by one for the header and clamped, so index 0 (header)
    // maps to city 0 and index 5 maps to cityList[4]. Writing state.selectIndex also re-keys the
    // block at the selectIndex remember below.
    remember(lazyColumnState.firstVisibleItemIndex) {

        if (cityList.isNotEmpty()) {

            val tagIndex = cityList[(lazyColumnState.firstVisibleItemIndex - 1).coerceIn(0, cityList.size - 1)].tagIndex

            selectTag.value = tagIndex

            state.selectIndex = tagIndex

        }

    }

    // The index bar's touch flag is copied into local state that drives the overlay's visibility.
    remember(state.isTouchDown) {

        touchDown.value = state.isTouchDown

    }

    // This also runs on first composition and each time selectIndex changes, whether the index bar
    // or the scroll block above set it.
    remember(state.selectIndex) {

        selectTag.value = state.selectIndex

        //获取该字母首字母的位置
        val position = cityList.getPositionByTag(state.selectIndex)

        // scrollToItem is a suspend function, so it runs in the scope that SelectCity passed down.
        scope.launch {

            if (hotCityList.isEmpty()) {

                // A negative position means no start position was returned for the tag, and the
                // list is not scrolled. The hot-city header is item 0 even when empty.
                if (position >= 0) {

                    // Adding one skips the header: a tag whose first city is at position 0 scrolls
                    // to item 1.
                    lazyColumnState.scrollToItem(position + 1)

                }

            } else {

                if (position >= 0) {

                    lazyColumnState.scrollToItem(position + 1)

                }

            }

        }

    }

    Box(modifier = Modifier.fillMaxSize()) {

        LazyColumn(
            state = lazyColumnState
        ) {

            // The header is added even when hotCityList is empty, and the one-item offsets above
            // depend on it.
            item {
                HotCity(hotCityList, onSelect)
            }

            items(cityList) { model ->

                CityListItem(cityList, model, tagHeight, itemHeight, onSelect)

            }
        }

        IndexBar(
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 5.dp),
            state = state
        )

        // The overlay shows the current tag only while a finger is on the index bar.
        AnimatedVisibility(
            visible = touchDown.value,
            modifier = Modifier
                .align(Alignment.Center),
            enter = fadeIn(),
            exit = fadeOut()
        ) {

            Box(
                modifier = Modifier
                    .size(80.dp)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)),
                contentAlignment = Alignment.Center
            ) {

                Text(
                    text = selectTag.value,
                    color = MaterialTheme.colors.surface.copy(alpha = ContentAlpha.high),
                    style = MaterialTheme.typography.h4,
                )
            }
        }

    }

}

@Composable
fun HotCity(hotCityList: List<CityModel>, onSelect: ((CityModel) -> Unit)? = null) {

    val configuration = LocalConfiguration.current

    // The screen width minus 40dp is split into three, so a 400dp-wide screen gives 120dp per
    // cell.
    val itemSize = (configuration.screenWidthDp.dp - 40.dp) / 3

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp)
    ) {

        Text("热门城市")

        GridLayout(
            modifier = Modifier
                .padding(top = 16.dp),
            columnCount = 4,
            itemCount = hotCityList.size,
            verticalSpace = 4.dp
        ) {

            // it is the grid cell index, from 0 until hotCityList.size.
            val model = hotCityList[it]

            Box(
                modifier = Modifier
                    .width(itemSize)
                    .clickable { onSelect?.invoke(model) }
                    .background(
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.05f),
                        shape = MaterialTheme.shapes.small
                    ), contentAlignment = Alignment.Center
            ) {

                Text(
                    text = model.city,
                    modifier = Modifier.padding(vertical = 8.dp, horizontal = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    style = MaterialTheme.typography.body2.copy(fontSize = 12.sp),
                )

            }

        }

    }

}
