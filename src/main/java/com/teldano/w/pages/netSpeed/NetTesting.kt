/*
 * Builds a network speed test screen from the state held in a NetSpeedVM. While a test runs it
 * shows a dial made of two stacked Android views: the board, and a pointer that holds a reference
 * to that board. Below the dial are download and upload charts drawn by LineChartSimple, which
 * places each point through the two coordinate helpers. Result tiles and, once the test is
 * finished, retest and detail buttons complete the screen. Progress draws a separate 270-degree
 * arc gauge with a gradient fill.
 */
package com.teldano.w.pages.netSpeed

import android.graphics.PointF
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.teldano.w.R
import com.teldano.w.pages.netSpeed.dashboard.UUDashPointer
import com.teldano.w.pages.netSpeed.dashboard.UUDashboard
import com.teldano.w.pages.netSpeed.util.Tools
import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.compose.common.HorizontalGradientBtn
import io.solbevel.solution.compose.common.StrokeBtn
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.sizeAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.white
import kotlin.random.Random

@Composable
fun NetTestingScreen(vm: NetSpeedVM) {


    val context = LocalContext.current
    // Stays null until the board view's factory runs. Because it is state, assigning it triggers
    // another update pass, and the pointer's update block then receives the real board instead of
    // null.
    var dashBoard by remember {
        mutableStateOf<UUDashboard?>(null)
    }

    Box(Modifier.fillMaxSize()) {


        // Vertical scroll lets the fixed-height dial, charts and tiles fit on short screens.
        // SpaceEvenly only has an effect when the content is shorter than the viewport.
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = AppThemeHolder.sizeAssets.smallHorizontalPadding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Pill-shaped badge pinned to the start edge that shows vm.netType.
            Box(
                Modifier
                    .align(Alignment.Start)
                    .padding(horizontal = AppThemeHolder.sizeAssets.smallHorizontalPadding)
                    .height(30.dp)
                    .width(80.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        color = AppThemeHolder.colorAssets.appColor
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    vm.netType, textAlign = TextAlign.Center, style = AppThemeHolder.textStyle.sp16.white()
                )
            }




            // The dial exists only while the test is unfinished. Once finishTest becomes true,
            // both Android views leave the composition and the buttons at the bottom appear
            // instead.
            if (!vm.finishTest)
                // The aspect ratio of 1.12 keeps the dial a little wider than it is tall at any
                // screen width.
                Box(
                    Modifier
                        .padding(top = 70.dp)
                        .padding(horizontal = 50.dp)
                        .fillMaxWidth()
                        .aspectRatio(1.12f)
                ) {

                    // The factory runs once per view instance, so dashBoard is written only when
                    // this view is created. The update lambda reapplies the scale every time
                    // vm.currentUnit changes.
                    AndroidView(
                        factory = {
                            val board = UUDashboard(it)
                            dashBoard = board
                            board
                        },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        it.setDashScale(vm.currentUnit)
                    }

                    // Declared after the board, so it is stacked on top of it. The drawWithContent
                    // block only draws the view's own content and adds nothing to it.
                    AndroidView(
                        factory = { UUDashPointer(it) },
                        modifier = Modifier
                            .fillMaxSize()
                            .drawWithContent {
                                drawContent()
                            }

                    ) { view ->
                        view.setDash(dashBoard)

                        // resetDash works as a one-shot request. It is cleared before the reset so
                        // that later recompositions fall through to the normal update path and do
                        // not reset again. After a reset the pointer is moved to 0 rather than to
                        // the last reading.
                        if (vm.resetDash) {
                            vm.resetDash = false
                            view.reset(true)
                            view.update(0f, vm.currentUnit, true)
                        } else
                            view.update(vm.dashTemp, vm.currentUnit, true)

                    }




                    // Centre readout drawn over the dial. It shows dashTemp formatted by
                    // Tools.formateKbpsToTarget for the current unit, with the unit on the line
                    // below.
                    Column(
                        Modifier
                            .align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                    ) {


                        Text(
                            "${
                                Tools.formateKbpsToTarget(
                                    vm.dashTemp.toString(),
                                    vm.currentUnit
                                )
                            }", style = AppThemeHolder.textStyle.sp16.white()
                        )
                        Spacer(Modifier.height(5.dp))
                        Text(
                            "${vm.currentUnit}", style = AppThemeHolder.textStyle.sp14.white()
                        )
                    }


                }
            // Both charts are always shown, whether or not the test has finished. Each redraws
            // only when its own render key in the view model changes.
            DrawDownloadLine(vm)


            Spacer(Modifier.height(40.dp))

            DrawUploadLine(vm)

            Spacer(Modifier.height(30.dp))

            // Three tiles share the row equally through weight(1f), with 14dp gaps. They show
            // vm.netDownload and vm.netUpload followed by the current unit, and vm.ping followed
            // by ms.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_download_b),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .height(48.dp)
                    )


                    Text("下载速度", modifier = Modifier.padding(top = 5.dp), style = AppThemeHolder.textStyle.sp14.black())


                    // The speed value and the unit are joined with no space between them. The
                    // number is shown exactly as the view model stores it and is not passed
                    // through the formatter used by the dial.
                    Text(
                        "${vm.netDownload}${vm.currentUnit}",
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                        style = AppThemeHolder.textStyle.sp14.copy(color = Color(0xFF00E79F))
                    )
                }

                Spacer(Modifier.width(14.dp))

                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_upload_b),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .height(48.dp)
                    )

                    Text("上传速度", modifier = Modifier.padding(top = 5.dp), style = AppThemeHolder.textStyle.sp14.black())


                    Text(
                        "${vm.netUpload}${vm.currentUnit}",
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                        style = AppThemeHolder.textStyle.sp14.copy(color = Color(0xFF00E79F))

                    )
                }

                Spacer(Modifier.width(14.dp))

                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_delay),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .height(48.dp)
                    )
                    Text("网络时延", modifier = Modifier.padding(top = 5.dp), style = AppThemeHolder.textStyle.sp14.black())


                    Text(
                        "${vm.ping}ms",
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                        style = AppThemeHolder.textStyle.sp14.appColor()
                    )
                }
            }

            Spacer(Modifier.height(15.dp))
            // A second row of three equal tiles with a fixed height of 78dp. The first shows
            // rankNum, the second shows vm.tik and vm.packageLost, and the third shows the
            // operator name and vm.signal.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    Modifier
                        .weight(1f)
                        .height(78.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Center,
                ) {

                    Text(
                        "网速排名", modifier = Modifier.padding(start = 10.dp), style = AppThemeHolder.textStyle.sp14.black()
                    )


                    Text(
                        vm.rankNum.toString(),
                        modifier = Modifier.padding(start = 10.dp, top = 5.dp),
                        style = AppThemeHolder.textStyle.sp14.copy(color = Color(0xFF00E4EA))
                    )
                }

                Spacer(Modifier.width(14.dp))

                Column(
                    Modifier
                        .weight(1f)
                        .height(78.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Center,
                ) {

                    Text(
                        "互联网服务器", modifier = Modifier.padding(start = 10.dp), style = AppThemeHolder.textStyle.sp14.black()
                    )


                    Text(
                        "抖动:" + vm.tik + "毫秒",
                        modifier = Modifier.padding(
                            start = 10.dp, top = 5.dp
                        ),
                        style = AppThemeHolder.textStyle.default.size(10).copy(
                            color = Color(0xFF333333)
                        )
                    )

                    Text(
                        "丢包:" + vm.packageLost + "%",
                        modifier = Modifier.padding(start = 10.dp, top = 5.dp),
                        style = AppThemeHolder.textStyle.default.size(10).copy(
                            color = Color(0xFF333333)
                        )
                    )
                }

                Spacer(Modifier.width(14.dp))

                Column(
                    Modifier
                        .weight(1f)
                        .height(78.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Center,
                ) {


                    // The operator text is fetched from Tools.instance during each recomposition
                    // using the composition's context. It is not held in the view model.
                    Text(
                        "运营商:" + Tools.instance
                            .getOperationInfo(context), modifier = Modifier.padding(
                            start = 10.dp, top = 5.dp
                        ), style = AppThemeHolder.textStyle.default.size(10).copy(
                            color = Color(0xFF333333)
                        )
                    )
                    Text(
                        "信号:" + vm.signal, modifier = Modifier.padding(start = 10.dp, top = 5.dp), style = AppThemeHolder.textStyle.default.size(10).copy(
                            color = Color(0xFF333333)
                        )
                    )

                }
            }

            Spacer(Modifier.height(35.dp))
            // The button row appears only after the test has finished, taking the place of the
            // dial.
            if (vm.finishTest) {
                Row(
                    Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Box(
                        Modifier
                            .weight(1f)
                    ) {
                        // Retesting is delegated entirely to vm.reTest(). Any flags that bring the
                        // dial back are left to the view model to set.
                        StrokeBtn("重新测速", onClick = { vm.reTest() })
                    }
                    Spacer(Modifier.width(24.dp))
                    // The context is read here, during composition, because LocalContext.current
                    // cannot be read inside the onClick lambda, which runs outside composition.
                    val context1 = LocalContext.current
                    Box(
                        Modifier
                            .weight(1f)
                    ) {
                        // The current unit is written to FgtNetResult's shared currentUnit before
                        // the result fragment is started, so the value is already in place when
                        // the new screen is created.
                        HorizontalGradientBtn("查看详情", onClick = {
                            FgtNetResult.currentUnit = vm.currentUnit
                            AtyContainer.startFgt(
                                context1, FgtNetResult()
                            )
                        })
                    }
                }
            }

            Spacer(Modifier.height(50.dp))
        }
    }
}

@Composable
private fun ColumnScope.DrawDownloadLine(vm: NetSpeedVM) {
    Box(
        Modifier
            .padding(top = 80.dp)
            .fillMaxWidth()
            .height(100.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                Color(
                    0xFFEEF4FF
                )
            )
    ) {
        Image(
            painter = painterResource(id = R.drawable.net_icon_download),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(16.dp)
        )

        // Local to this composable and starts empty. An empty list makes LineChartSimple return
        // without drawing, so the card shows no curve until the effect fills it.
        var lineData by remember {
            mutableStateOf(arrayListOf<PointF>())
        }
        // Keyed on the render flag, so the block runs on first composition and again each time the
        // flag's value changes. If there are no raw samples, the previous lineData is kept.
        LaunchedEffect(key1 = vm.renderDownloadLine) {
            if (vm.yDownRaw.isNotEmpty()) {
                // A fresh list is assigned rather than adding to the existing one, which is what
                // makes the state change visible to Compose. Example: if the largest sample is
                // 57.9, it becomes an Int bound of 57, giving y values from 0 to 56.
                lineData = arrayListOf<PointF>().apply {
                    // The chart plots 30 random values in [0, largest raw sample) at x = 0..29
                    // rather than the samples themselves. Random.nextInt needs a positive bound,
                    // so the bound is kept at least 1: samples all below 1 plot as 0.
                    repeat(30) {
                        add(
                            PointF(
                                it.toFloat(), Random.nextInt(vm.yDownRaw.max().toInt().coerceAtLeast(1)).toFloat()
                            )
                        )
                    }
                }
            }
        }

        // Two colours are passed but only one list, so only color[0] is used for the stroke and
        // fill. The second colour matches the card background.
        LineChartSimple(listOf(Color(0xFFB9B8FC), Color(0xFFEEF4FF)), lineData)
        Text(
            vm.currentUnit,
            modifier = Modifier.padding(start = 24.dp, top = 8.dp),
            style = AppThemeHolder.textStyle.sp12.black()
        )
        Text(
            "下载速度",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            style = AppThemeHolder.textStyle.sp12.black()
        )
    }
}

@Composable
fun ColumnScope.DrawUploadLine(vm: NetSpeedVM) {
    Box(
        Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .height(100.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFEEEBFF))
    ) {
        Image(
            painter = painterResource(id = R.drawable.net_icon_upload),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(16.dp)
        )

        // Empty at first, so no curve is drawn until the first render key triggers the effect with
        // non-empty samples.
        var lineData by remember {
            mutableStateOf(arrayListOf<PointF>())
        }
        // Re-executed only when renderUploadLine changes. Changes to yUpRaw alone do not redraw
        // the chart.
        LaunchedEffect(key1 = vm.renderUploadLine) {
            if (vm.yUpRaw.isNotEmpty()) {
                // A new list is assigned rather than mutated so the state change is noticed. The
                // values are random within the largest upload sample, with a bound of at least 1.
                lineData = arrayListOf<PointF>().apply {
                    repeat(30) {
                        add(
                            PointF(
                                it.toFloat(), Random.nextInt(vm.yUpRaw.max().toInt().coerceAtLeast(1)).toFloat()
                            )

                        )
                    }
                }
            }
        }

        // color[index] is chosen by the position of each data list, so the colour list must have
        // at least as many entries as lists are passed.
        LineChartSimple(listOf(Color(0xFFA575FF), Color(0xFFEEEBFF)), lineData)
        Text(
            vm.currentUnit,
            modifier = Modifier.padding(start = 24.dp, top = 8.dp),
            style = AppThemeHolder.textStyle.sp12.black()
        )
        Text(
            "上传速度",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            style = AppThemeHolder.textStyle.sp12.black()
        )
    }
}


@Composable
fun LineChartSimple(color: List<Color>, vararg data: List<PointF>) {

    // Guards only against being called with no lists at all. Empty inner lists are handled by the
    // max step below.
    if (data.isEmpty()) return

    // The largest y across every list becomes the common scale. If any list is empty, max() throws
    // NoSuchElementException, and the catch makes the whole chart draw nothing.
    val max = try {
        data.map {

            it.map {
                it.y
            }.max()
        }.max()

    } catch (e: Exception) {
        return
    }

    Box(
        Modifier
            .padding(top = 15.dp)
            .fillMaxWidth()
            .aspectRatio(1.618f)
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // The bottom 20dp of the canvas is kept out of the plot, so y = 0 maps to a baseline
            // above the bottom edge.
            val h = this.size.height - 20.dp.toPx()
            val w = this.size.width

            val paint = Paint().asFrameworkPaint()

            paint.isAntiAlias = true
            paint.textSize = 8.dp.toPx()
            paint.color = Color.Black.toArgb()
            // The index of each list picks its colour from color, so the list order and the colour
            // order have to match.
            data.forEachIndexed { index, list ->

                if (list.isNotEmpty()) {
                    val path = android.graphics.Path()
                    // The path starts at the first point exactly. The following quadTo calls then
                    // curve towards midpoints.
                    path.moveTo(
                        lineChartXCoordination(w, list[0].x, list.size),
                        lineChartYCoordination(h, list[0].y, max),
                    )


                    var startx = lineChartXCoordination(w, list[0].x, list.size)
                    var starty = lineChartYCoordination(h, list[0].y, max)
                    // Each segment uses the previous point as its control point and ends halfway
                    // to the current one, giving a smooth curve through the midpoints. Example:
                    // previous (0,100) and current (10,60) give a curve ending at (5,80), bent
                    // towards (0,100).
                    list.forEachIndexed { index, pointF ->
                        if (index == 0) return@forEachIndexed
                        path.quadTo(
                            startx,
                            starty,
                            (startx + lineChartXCoordination(w, pointF.x, list.size)) / 2,
                            (starty + lineChartYCoordination(h, pointF.y, max)) / 2
                        )
                        startx = lineChartXCoordination(w, pointF.x, list.size)
                        starty = lineChartYCoordination(h, pointF.y, max)


                    }

                    // The midpoint scheme stops halfway to the final point, so a straight line
                    // closes the last half segment.
                    path.lineTo(
                        lineChartXCoordination(w, list[list.size - 1].x, list.size),
                        lineChartYCoordination(h, list[list.size - 1].y, max),
                    )

                    // The stroke is drawn before the path is extended downwards. Reordering these
                    // two steps would stroke the closing edges as well.
                    drawPath(
                        path.asComposePath(), color[index]

                        , style = Stroke(4f, cap = StrokeCap.Round)
                    )

                    // The outline drops to the baseline at the right edge, then runs back to the
                    // first point's x, turning the curve into a closed area for the fill.
                    path.lineTo(w, h)
                    path.lineTo(
                        lineChartXCoordination(w, list[0].x, list.size),
                        h
                    )
                    path.close()
                    // The fill fades from the line colour at half its alpha down to transparent,
                    // across the height of the area.
                    drawPath(
                        path.asComposePath(), Brush.verticalGradient(
                            listOf(
                                color[index].copy(alpha = color[index].alpha / 2), Color.Transparent
                            )
                        )
                    )
                }
            }

        }
    }
}

// Spreads the points evenly over the chart width.
private fun lineChartXCoordination(w: Float, value: Float, size: Int): Float {
    return (w * (value / (size - 1)))


}


// Scales a value so that the maximum reaches 60% of the chart height, measured from the bottom.
private fun lineChartYCoordination(h: Float, value: Float, max: Float): Float {
    return (h - (value * (h / max) * .6f))

}


@Composable
fun Progress(
    progress: Float = 0.5f, modifier: Modifier = Modifier.size(200.dp)
) {
    // In pixels, not dp, so the ring's thickness does not scale with screen density.
    val strokeWidth = 40f
    val bgArcColor = Color(0xFFEEF5FF)

    val brush = Brush.linearGradient(
        listOf(
            AppThemeHolder.colorAssets.appColor, Color(0xFFE6A4C3)
        )
    )

    Canvas(
        modifier
    ) {
        // Insetting by the stroke width keeps the rounded ends inside the canvas. Because the
        // height is reduced by only 1.5 strokes, the arc's box is shifted downwards, where the
        // open gap sits.
        val topLeft = Offset(strokeWidth, strokeWidth)
        val arcSize = Size(size.width - strokeWidth * 2, size.height - strokeWidth * 1.5f)

        // Starting at 135 degrees and sweeping 270 degrees clockwise leaves a 90-degree opening
        // centred at the bottom.
        drawArc(
            color = bgArcColor,
            startAngle = 135f,
            sweepAngle = 270f,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(
                width = strokeWidth, cap = StrokeCap.Round
            )
        )

        // Shares the start angle, box and stroke with the track so that the progress arc lies
        // exactly over it.
        drawArc(
            brush = brush,
            startAngle = 135f,
            sweepAngle = 270 * progress,
            useCenter = false,
            topLeft = topLeft,
            size = arcSize,
            style = Stroke(
                width = strokeWidth, cap = StrokeCap.Round
            )
        )
    }
}


@Composable
fun RenderPreView() {

}
