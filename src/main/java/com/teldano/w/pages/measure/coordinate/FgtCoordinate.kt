/*
 * Collects a start and an end coordinate through four text fields, checks each parsed value
 * against the latitude or longitude range, and on a button press shows the distance between the
 * two points in meters. Each field keeps its typed text and its parsed double in separate
 * remembered states, so the field shows what was typed while the number drives the checks. A flag
 * derived from the four numbers enables the button and sets its colors. One boolean state makes a
 * press either compute the distance or reset everything, and it also chooses which help lines and
 * which result text are drawn.
 */
package com.teldano.w.pages.measure.coordinate

import android.location.Location
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.teldano.w.H
import com.teldano.w.ThisLightColor
import com.teldano.w.ThisTheme
import com.teldano.w.V
import com.teldano.w.textStyle
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.com.appColor
import io.solbevel.solution.compose.common.InputEditText
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.core.modifier.throttleClick

/**
 * Supplies a title and a composable body to ThisComposeTopBarFgt. The body keeps all of its state
 * in remember blocks, so the values last only as long as that composition.
 */
class FgtCoordinate : ThisComposeTopBarFgt() {
    override val title: String
        get() = "坐标"

    @Composable
    override fun Render() {
        // -199.0 lies outside both -90..90 and -180..180, so the button stays disabled until all
        // four fields hold valid numbers.
        val lat1 = remember {
            mutableStateOf(-199.0)
        }
        val lon1 = remember {
            mutableStateOf(-199.0)
        }
        val lat2 = remember {
            mutableStateOf(-199.0)
        }
        val lon2 = remember {
            mutableStateOf(-199.0)
        }
        // The text typed in each field (start lon, start lat, end lon, end lat).
        val texts = remember { mutableStateListOf("", "", "", "") }
        // Holds the distance in meters from the last computation. A reset sets it back to 0, and
        // it is drawn only while hasResult is true.
        val dis = remember {
            mutableStateOf(0f)
        }
        val hasResult = remember {
            mutableStateOf(false)
        }
        // Recomputed only when one of the four number states changes. For example, lat1=30,
        // lon1=120, lat2=31, lon2=121 makes it true, while lat1=95 or any untouched sentinel makes
        // it false.
        val canClick by remember {
            derivedStateOf {
                latRange.contains(lat1.value) && lonRange.contains(lon1.value) && latRange.contains(
                    lat2.value
                ) && lonRange.contains(lon2.value)
            }
        }

        val shape = RoundedCornerShape(15.dp)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, shape = shape)
                    .padding(horizontal = 15.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "起点坐标",
                    style = ThisTheme.textStyle.sp16.black()
                )
                V(20)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(ThisLightColor.subTxtWhiteColor, shape)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The field shows what was typed. A parsed value outside the range is
                        // still stored, and keeps the button disabled. Text that does not parse,
                        // such as "" or "-", stores the empty sentinel.
                        InputEditText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            value = texts[0],
                            onValueChange = {
                                texts[0] = it
                                lon1.value = it.toDoubleOrNull() ?: -199.0
                            },
                            hint = "起点经度",
                            singleLine = true
                        )
                    }
                    H(15)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(ThisLightColor.subTxtWhiteColor, shape)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Same pattern as the longitude field: the text goes to texts[1], and the
                        // parsed value, or the sentinel, goes to lat1.
                        InputEditText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            value = texts[1],
                            onValueChange = {
                                texts[1] = it
                                lat1.value = it.toDoubleOrNull() ?: -199.0
                            },
                            hint = "起点纬度",
                            singleLine = true
                        )
                    }
                }
            }
            V(10)
            // The range help lines show only while no result is displayed; after a press, the
            // distance row below appears instead.
            if (!hasResult.value) {
                Text(
                    text = "经度，-180°到+180°，负数-西经，正数-东经",
                    style = ThisTheme.textStyle.sp12.appColor()
                )
                V(4)
                Text(
                    text = "纬度，-90°到+90°，负数-南纬，正数-北纬",
                    style = ThisTheme.textStyle.sp12.appColor()
                )
                V(10)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, shape = shape)
                    .padding(horizontal = 15.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "终点坐标",
                    style = ThisTheme.textStyle.sp16.black()
                )
                V(20)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(ThisLightColor.subTxtWhiteColor, shape)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The end-point fields feed lon2 and lat2, which reach calculateDistance
                        // as its last two arguments.
                        InputEditText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            value = texts[2],
                            onValueChange = {
                                texts[2] = it
                                lon2.value = it.toDoubleOrNull() ?: -199.0
                            },
                            hint = "终点经度",
                            singleLine = true
                        )
                    }
                    H(15)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(ThisLightColor.subTxtWhiteColor, shape)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        InputEditText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            value = texts[3],
                            onValueChange = {
                                texts[3] = it
                                lat2.value = it.toDoubleOrNull() ?: -199.0
                            },
                            hint = "终点纬度",
                            singleLine = true
                        )
                    }
                }
            }
            V(50)
            // No rounding is applied, so dis is printed in the default Float string form.
            if (hasResult.value) {
                Text(
                    text = "距离：${dis.value} 米",
                    style = ThisTheme.textStyle.sp14.appColor()
                )
                V(50)
            }
            // Colors swap with canClick: an enabled button has an appColor fill with white text,
            // and a disabled one has a white fill with appColor text.
            Box(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth()
                    .height(45.dp)
                    .clip(shape)
                    .background(
                        if (canClick) appColor else Color.White,
                        shape = shape
                    )
                    .throttleClick {
                        // The reset press is gated as well, so after a result the user cannot
                        // reset while any field holds an out-of-range or unparsable value.
                        if (!canClick) return@throttleClick
                        // hasResult switches the button between two modes: the first press
                        // computes the distance, and the next press resets everything.
                        if (hasResult.value) {
                            // Out-of-range values clear the input fields
                            dis.value = 0f
                            // 199.0 is above both range maxima, so canClick turns false right
                            // after a reset, just as it does with the initial -199.0.
                            lat1.value = 199.0
                            lon1.value = 199.0
                            lat2.value = 199.0
                            lon2.value = 199.0
                            // Emptying each text resets what the four fields display. The numbers
                            // above are set separately because they are not derived from the
                            // texts.
                            for (i in texts.indices) texts[i] = ""
                            hasResult.value = false
                        } else {
                            // Each point is passed latitude first, then longitude, matching
                            // calculateDistance. The result stays fixed until the next press, even
                            // if the fields are edited in between.
                            dis.value = calculateDistance(lat1.value, lon1.value, lat2.value, lon2.value)
                            hasResult.value = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The label follows hasResult, so it names what the next press will do: query, or
                // reset and query again.
                Text(
                    text = if (hasResult.value) "重新查询" else "查询",
                    style = ThisTheme.textStyle.default.copy(
                        color = if (canClick) Color.White else appColor,
                        fontSize = 14.sp
                    )
                )
            }
            // The bottom hint shows only before a result, like the range help lines above.
            if (!hasResult.value) {
                V(20)
                Text(
                    text = "输入起始点经纬度计算距离(米)",
                    style = ThisTheme.textStyle.sp12.appColor()
                )
            }
        }
    }

    @Composable
    fun RenderPreView() {

    }

    /**
     * Returns the number as text when it lies in -180..180 and an empty string otherwise. For
     * example, 200.0 gives "" and 12.5 gives "12.5".
     */
    private fun lonText(value: Double, view: View): String {
        return if (lonRange.contains(value)) {
            value.toString()
        } else {
            ""
        }
    }

    /**
     * This is a getter, so a new -90..90 range is built on each read. Both ends are included, so
     * exactly 90 passes.
     */
    private val latRange: ClosedFloatingPointRange<Float>
        get() = -90f..90f

    /**
     * Same as lonText but checked against -90..90, so 95.0 gives "".
     */
    private fun latText(value: Double, view: View): String {
        return if (latRange.contains(value)) {
            value.toString()
        } else {
            ""
        }
    }

    /**
     * Closed at both ends, so -180 and 180 both count as valid longitudes.
     */
    private val lonRange: ClosedFloatingPointRange<Float>
        get() = -180f..180f

    /**
     * Builds two Location objects from degree values and returns the distance between them in
     * meters, as given by Location.distanceTo. For example, (0, 0) to (0, 1) is roughly 111 km
     * along the equator.
     */
    fun calculateDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Float {
        // The provider strings only label the objects. Only latitude and longitude are set before
        // measuring.
        val point1 = Location("point A").apply {
            latitude = lat1
            longitude = lon1
        }

        val point2 = Location("point B").apply {
            latitude = lat2
            longitude = lon2
        }
        return point1.distanceTo(point2)
    }
}
