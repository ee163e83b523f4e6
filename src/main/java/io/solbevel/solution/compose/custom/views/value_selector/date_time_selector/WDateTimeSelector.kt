/*
 * Draws a scrolling date and time picker as a row of wheel columns: year, month and day, then
 * optionally hour, minute and second. Each column is a WValueSelector bound to one
 * WValueSelectState inside the shared WDateTimeSelectorState, and its first selection is looked up
 * from that state's default values. A background effect rebuilds state.days whenever
 * dayCount(state) changes, so the day column follows the selected year and month. Item adds the
 * column separators, either attached to each selector or as separate Text, and CenterLines is
 * drawn over the whole row.
 */
package io.solbevel.solution.compose.custom.views.value_selector.date_time_selector

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.custom.views.value_selector.CenterLines
import io.solbevel.solution.compose.custom.views.value_selector.WValueSelectState
import io.solbevel.solution.compose.custom.views.value_selector.WValueSelector
import io.solbevel.solution.compose.custom.views.value_selector.defLineColor
import io.solbevel.solution.compose.custom.views.value_selector.valueSelector_defaultSelectedTextColor
import io.solbevel.solution.compose.custom.views.value_selector.valueSelector_defaultSelectedTextSize
import io.solbevel.solution.compose.custom.views.value_selector.valueSelector_defaultTextColor
import io.solbevel.solution.compose.custom.views.value_selector.valueSelector_defaultTextSize1
import io.solbevel.solution.compose.custom.views.value_selector.valueSelector_defaultTextSize2
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The three date dividers go, in order, after the year, month and day columns, and the three time
 * dividers after the hour, minute and second columns. The second column appears only when
 * isShowTime and isShowSecond are both true. The time divider style and padding default to the
 * date ones.
 */
@Composable
fun WDateTimeSelector(
    state: WDateTimeSelectorState,
    modifier: Modifier = Modifier,
    dateDividerString: Triple<String, String, String> = Triple("", "", ""),
    dateDividerTextStyle: TextStyle = TextStyle.Default,
    dateDividerPadding: Dp = 2.dp,// 日期分隔符左右间距
    isShowDate: Boolean = true,
    isShowTime: Boolean = false,
    isShowSecond: Boolean = false,
    timeDividerString: Triple<String, String, String> = Triple("", "", ""),
    timeDividerTextStyle: TextStyle = dateDividerTextStyle,
    timeDividerPadding: Dp = dateDividerPadding,// 时间分隔符左右间距

    // whether dateDividerStrings are closed to the corresponding column
    dividerClosest: Boolean = true,

    // values configs
    isLoop: Boolean = false,
    cacheSize: Int = 2,
    textSizes: ArrayList<TextUnit> = remember {
        // Wrapping the default lists in remember keeps the same list instance across
        // recompositions, so the selectors do not get a new list on every redraw.
        arrayListOf(valueSelector_defaultTextSize2, valueSelector_defaultTextSize1)
    },
    selectedTextSize: TextUnit = valueSelector_defaultSelectedTextSize,
    textColors: ArrayList<Color> = remember {
        arrayListOf(valueSelector_defaultTextColor, valueSelector_defaultTextColor)
    },
    selectedTextColor: Color = valueSelector_defaultSelectedTextColor,
    lineColor: Color = defLineColor,
) {

    // Rebuild the day list whenever the number of days in the selected month changes
    LaunchedEffect(state) {
        // Reading dayCount(state) inside snapshotFlow re-runs it whenever snapshot state it reads
        // changes. distinctUntilChanged then passes on only new counts, so scrolling within the
        // same count does not rebuild the array. Because the effect is keyed on state, passing a
        // new state object cancels this collector and starts a fresh one.
        snapshotFlow {
            dayCount(state)
        }.distinctUntilChanged().collect {
            // For example, a count of 30 gives the strings "1" to "30". A count of 0 or less gives
            // an empty range and so an empty array.
            state.days = (1..it).map { day -> day.toString() }.toTypedArray()
        }
    }

    // A Box is used so that CenterLines can be laid over the Row. Children placed later in a Box
    // are drawn on top.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            if (isShowDate) {
                Item(
                    values = state.years,
                    state = state.yearState,
                    defaultSelectIndex = remember(state) {
                        // This index is computed once per state object, so later changes to
                        // defaultYear do not move the wheel unless a new state is passed. indexOf
                        // returns -1 when the default's string is not in the list.
                        state.years.indexOf(state.defaultYear.toString())
                    },
                    isLoop = isLoop,
                    cacheSize = cacheSize,
                    textSizes = textSizes,
                    selectedTextSize = selectedTextSize,
                    textColors = textColors,
                    selectedTextColor = selectedTextColor,
                    dividerClosest = dividerClosest,
                    divider = dateDividerString.first,
                    dividerStyle = dateDividerTextStyle,
                    dividerPadding = dateDividerPadding
                )

                Item(
                    values = state.months,
                    state = state.monthState,
                    defaultSelectIndex = remember(state) {
                        // Matching is done on plain toString output, so a month list whose entries
                        // are zero-padded would not match a default such as 3.
                        state.months.indexOf(state.defaultMonth.toString())
                    },
                    isLoop = isLoop,
                    cacheSize = cacheSize,
                    textSizes = textSizes,
                    selectedTextSize = selectedTextSize,
                    textColors = textColors,
                    selectedTextColor = selectedTextColor,
                    dividerClosest = dividerClosest,
                    divider = dateDividerString.second,
                    dividerStyle = dateDividerTextStyle,
                    dividerPadding = dateDividerPadding
                )

                Item(
                    values = state.days,
                    state = state.dayState,
                    defaultSelectIndex = remember(state) {
                        // This lookup runs during the first composition, before the effect above
                        // has collected anything. It therefore searches the days array the state
                        // held at that moment, which the effect may replace right afterward.
                        state.days.indexOf(state.defaultDay.toString())
                    },
                    isLoop = isLoop,
                    cacheSize = cacheSize,
                    textSizes = textSizes,
                    selectedTextSize = selectedTextSize,
                    textColors = textColors,
                    selectedTextColor = selectedTextColor,
                    dividerClosest = dividerClosest,
                    divider = dateDividerString.third,
                    dividerStyle = dateDividerTextStyle,
                    dividerPadding = dateDividerPadding
                )
            }

            if (isShowTime) {
                Item(
                    values = state.hours,
                    state = state.hourState,
                    defaultSelectIndex = remember(state) {
                        // The hour, minute and second columns use the time divider settings rather
                        // than the date ones.
                        state.hours.indexOf(state.defaultHour.toString())
                    },
                    isLoop = isLoop,
                    cacheSize = cacheSize,
                    textSizes = textSizes,
                    selectedTextSize = selectedTextSize,
                    textColors = textColors,
                    selectedTextColor = selectedTextColor,
                    dividerClosest = dividerClosest,
                    divider = timeDividerString.first,
                    dividerStyle = timeDividerTextStyle,
                    dividerPadding = timeDividerPadding
                )


                Item(
                    values = state.minutes,
                    state = state.minuteState,
                    defaultSelectIndex = remember(state) {
                        state.minutes.indexOf(state.defaultMinute.toString())
                    },
                    isLoop = isLoop,
                    cacheSize = cacheSize,
                    textSizes = textSizes,
                    selectedTextSize = selectedTextSize,
                    textColors = textColors,
                    selectedTextColor = selectedTextColor,
                    dividerClosest = dividerClosest,
                    divider = timeDividerString.second,
                    dividerStyle = timeDividerTextStyle,
                    dividerPadding = timeDividerPadding
                )

                // Nested inside the time block, so seconds never show without hours and minutes.
                if (isShowSecond) {
                    Item(
                        values = state.seconds,
                        state = state.secondState,
                        defaultSelectIndex = remember(state) {
                            state.seconds.indexOf(state.defaultSecond.toString())
                        },
                        isLoop = isLoop,
                        cacheSize = cacheSize,
                        textSizes = textSizes,
                        selectedTextSize = selectedTextSize,
                        textColors = textColors,
                        selectedTextColor = selectedTextColor,
                        dividerClosest = dividerClosest,
                        divider = timeDividerString.third,
                        dividerStyle = timeDividerTextStyle,
                        dividerPadding = timeDividerPadding
                    )
                }
            }


        }

        // The Box scope is handed over so that CenterLines can place itself within this Box, above
        // the Row of columns.
        CenterLines(this, lineColor)

    }

}


/**
 * Every selector gets weight 1f, so the visible columns share the row width equally. When
 * dividerClosest is true, the divider text becomes the selector's own right-side string, and
 * dividerPadding is turned into leading spaces. Dp divided by Dp gives a Float, which toInt
 * truncates: the default 2.dp gives 0.67, so no spaces, while 6.dp gives 2 spaces. When
 * dividerClosest is false, the divider is a separate Text next to the selector.
 */
@Composable
private fun RowScope.Item(
    values: Array<String>,
    state: WValueSelectState,
    defaultSelectIndex: Int = 0,
    isLoop: Boolean,
    cacheSize: Int,
    textSizes: ArrayList<TextUnit>,
    selectedTextSize: TextUnit,
    textColors: ArrayList<Color>,
    selectedTextColor: Color,
    dividerClosest: Boolean,
    divider: String,
    dividerStyle: TextStyle,
    dividerPadding: Dp
) {
    if (dividerClosest) {
        WValueSelector(
            values = values,
            state = state,
            modifier = Modifier.weight(1f),
            defaultSelectIndex = defaultSelectIndex,
            // padding approximated with one space per 3dp
            leftDividerString = " ".repeat((dividerPadding / 3.dp).toInt()),
            rightDividerString = divider,
            isLoop = isLoop,
            cacheSize = cacheSize,
            textSizes = textSizes,
            selectedTextSize = selectedTextSize,
            textColors = textColors,
            selectedTextColor = selectedTextColor,
        )
    } else {
        // In this branch the selector gets no divider strings at all.
        WValueSelector(
            values = values,
            state = state,
            modifier = Modifier.weight(1f),
            defaultSelectIndex = defaultSelectIndex,
            isLoop = isLoop,
            cacheSize = cacheSize,
            textSizes = textSizes,
            selectedTextSize = selectedTextSize,
            textColors = textColors,
            selectedTextColor = selectedTextColor,
        )
        // The Text has no weight, so it takes its natural width and the weighted selectors share
        // what is left. It is centred vertically and padded by dividerPadding on both sides, so
        // even an empty divider still takes twice that padding in width.
        Text(
            text = divider,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(horizontal = dividerPadding),
            style = dividerStyle
        )
    }
}
