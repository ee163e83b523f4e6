/*
 * Draws a multi-series line chart inside a Compose card and builds sample data for it when the
 * values are first loaded. LineChart takes time labels, colors, one point list per series and
 * legends. Each series is mapped into pixels through xCoordination and yCoordination, stroked as a
 * smoothed curve and filled with a fading gradient. The chart then adds time labels, dashed grid
 * lines with value labels and, after a press, a tooltip for the nearest time index that hides
 * after five seconds. Titles containing "效率" use a fixed 0.2 scale, with values stored 0.8 lower
 * and labelled back.
 */
package com.teldano.w.pages.netSpeed

import android.annotation.SuppressLint
import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.composeTheme.AppTheme
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Formats dates as year-month-day in the Asia/Shanghai zone, whatever the device zone is.
 */
val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply {
    timeZone = TimeZone.getTimeZone("Asia/Shanghai")
}

/**
 * Builds 100 HH:mm:ss labels one minute apart. The calendar is advanced before each format, so the
 * first label is one minute after the moment this value is initialized.
 */
@SuppressLint("SimpleDateFormat")
val times: ArrayList<String> = GregorianCalendar.getInstance().run {
    val times = arrayListOf<String>()
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.CHINA).apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }
    for (i in 0..99) {
        this.add(Calendar.MINUTE, 1)
        times.add(sdf.format(this.time))
    }
    times
}
/**
 * LineChart picks a series color by the series' position, so this list covers at most three
 * series.
 */
internal val colorGroup = listOf(
    Color(0xff00FFCC),
    Color.Red,
    Color.Yellow,
)

//x:时间，y:网速
internal val lineChartData = ArrayList<PointF>().apply {
    // x is the index 0 to 99, which xCoordination treats as a position among 100 points. y is a
    // random integer from 0 up to but not including 400.
    for (i in 0..99) {
        Random(System.currentTimeMillis())
        add(PointF(i.toFloat(), kotlin.random.Random.nextInt(400).toFloat()))
    }
}

/**
 * The drawing code indexes these lists by position. It expects one color per series and exactly
 * one legend per series. Each series must also have at least as many points as times, because the
 * tooltip reads every series at a time index.
 */
@Composable
fun LineChart(
    times: List<String>,
    color: List<Color>,
    vararg data: List<PointF>,
    legends: List<String>,
    chartTitle: String = ""
) {
    // With no times there are no axis labels or tooltip indices, so nothing is composed, not even
    // the card.
    if (times.isEmpty()) {
        return
    }
    // Shifted during the first composition, so the first frame already draws the shifted values.
    remember {
        // In efficiency mode each series is rewritten in place, with every y lowered by 0.8, so
        // values from 0.8 to 1.0 fall on the fixed 0 to 0.2 scale. The cast requires each list
        // passed in to be an ArrayList.
        if (chartTitle.contains("效率")) {
            data.forEach {
                it.map { p -> PointF(p.x, p.y - .8f) }.run {
                    it as ArrayList<PointF>
                    it.clear()
                    it.addAll(this)
                }
            }

        }
    }
    // The card is 1.618 times as wide as it is tall, with 15dp of padding inside that box.
    Card(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1.618f)
            .padding(15.dp),
        shape = RoundedCornerShape(10),
        elevation = 10.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(chartTitle)
        }
        // Canvas-local press point, read by the tooltip branch at the end of the draw block.
        var position by remember { mutableStateOf(Offset(0f, 0f)) }
        var showDetail by remember { mutableStateOf(false) }
        var key = 1
        Canvas(modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTapGestures(onPress = {
                    val k = ++key
                    showDetail = true
                    position = it

                    /**
                     * 因为定时关闭弹窗的协程会一直运行，如果用户在短时间频繁点击的话，就会开启多个协程，到了时间就会同时去修改弹窗的可见性
                     * 也会造成频繁绘制UI，为了防止这种情况发生，引入key，设置的时间内如果key发生变化说明
                     * 用户进行了多次点击，应取消这个任务。
                     */
                    delay(5000)
                    if (key == k) {
                        showDetail = false
                    }
                })
            }) {
            // 16dp at the bottom stays free for the time labels, whose baseline is at height minus
            // 6dp.
            val canvasH = size.height - 16.dp.toPx()
            val canvasW = size.width
            val maxValue = data.map { list -> list.maxOf { it.y } }.max()
            // All-zero data keeps a scale of 1, so the mapping never divides by zero.
            val actualMaxValue = if (!chartTitle.contains("效率")) {
                if (maxValue > 0f) maxValue else 1f
            } else {
                .2f
            }

            // The axis labels and, after restyling, the tooltip share this paint. It is rebuilt on
            // every draw, so the tooltip's blue 12dp style never reaches the next frame's axis
            // labels.
            val pt = Paint().asFrameworkPaint().apply {
                isAntiAlias = true
                textSize = 8.dp.toPx()
                this.color = Color.Black.toArgb()
            }
            data.forEachIndexed { index, list ->
                if (list.isEmpty()) return@forEachIndexed
                // Smooths the series. Each segment is a quadratic curve whose control point is the
                // previous data point and whose end is the midpoint to the current one. A final
                // straight line reaches the last point. For pixel points (0,0), (10,10), (20,0)
                // this gives quadTo(0,0,5,5), then quadTo(10,10,15,5), then lineTo(20,0).
                val path = android.graphics.Path().apply {
                    moveTo(
                        xCoordination(canvasW, list[0].x, list.size),
                        yCoordination(canvasH, list[0].y, actualMaxValue)
                    )
                    var start = PointF(
                        xCoordination(canvasW, list[0].x, list.size),
                        yCoordination(canvasH, list[0].y, actualMaxValue)
                    )
                    list.forEachIndexed { i, e ->
                        if (i != 0) {
                            val end = PointF(xCoordination(canvasW, e.x, list.size), yCoordination(
                                canvasH,
                                e.y,
                                actualMaxValue))
                            quadTo(
                                start.x,
                                start.y,
                                (end.x + start.x) / 2,
                                (end.y + start.y) / 2
                            )
                            start = end
                        }
                    }
                    lineTo(
                        xCoordination(canvasW, list.last().x, list.size),
                        yCoordination(canvasH, list.last().y, actualMaxValue)
                    )
                }
                drawPath(
                    path.asComposePath(),
                    color[index],
                    style = Stroke(width = 4f, cap = StrokeCap.Round)
                )
                // Closes the same path down to the bottom edge, first at the right edge and then
                // under the first point, so the gradient fills the area below the curve. The right
                // corner meets the curve's end only when the last x equals list.size - 1.
                path.run {
                    lineTo(canvasW, canvasH)
                    lineTo(xCoordination(canvasW, list[0].x, list.size), canvasH)
                    close()
                }
                drawPath(path.asComposePath(), Brush.verticalGradient(listOf(
                    color[index].copy(alpha = color[index].alpha / 2),
                    Color.Transparent)))
            }
            val c = drawContext.canvas
            // At most 8 columns. Labels go at columns 1 to number - 1, so no label touches either
            // edge. For example, 100 times gives indices 12, 24, … 84, each drawn at its point's x.
            val number = if (times.size > 8) {
                8
            } else {
                times.size
            }
            val cols = (1..number - 1).map { times.size / number * it }
            // take(5) keeps the hour and minute of an HH:mm:ss label. Filtering by index keeps the
            // order of cols, so t and ps pair up by position.
            val t = times.filterIndexed { index, _ -> cols.contains(index) }
                .map { it.take(5) }
            // Positions use times.size rather than a series length, so the labels line up with the
            // curves only when each series has as many points as times.
            val ps = cols.map { PointF(xCoordination(canvasW, it.toFloat(), times.size), size.height - 6.dp.toPx()) }
            ps.forEachIndexed { index, point ->
                c.nativeCanvas.drawText(
                    t[index],
                    point.x - pt.measureText(t[index]) / 2,
                    point.y,
                    pt
                )
            }

            // Grid steps come from the scale's magnitude: e is its power of ten and d its leading
            // value in [1, 10). For a max of 250, e = 2 and d = 2.5. The first branch then gives
            // steps 3, 6, 9, 13, 16, 19, 22 with exp 1, which are lines at 30 through 220.
            val e = floor(log(actualMaxValue, 10f)).toInt()
            val d = actualMaxValue / 10.0.pow(e.toDouble())
            val y_col: List<Int>
            var exp = e
            // On the efficiency scale of 0.2, e = -1 and d = 2. This gives steps 3, 5, 8, 10, 13,
            // 15, 18 with exp -2, which are grid lines at 0.03 through 0.18.
            if (d < 4.0) {
                y_col = (1..7).map { v -> (d * 10 / 8 * v).roundToInt() }
                --exp
            } else {
                // One digit finer, as above, so rounded steps stay distinct: max 500 gives 80, 170,
                // 250, 330, 420.
                y_col = (1..d.toInt()).map { v -> (d * 10 / (d.toInt() + 1) * v).roundToInt() }
                --exp
            }
            val ys = y_col.map { i ->
                yCoordination(canvasH, i * 10.0.pow(exp).toFloat(), actualMaxValue)
            }
            y_col.forEachIndexed { index, i ->
                drawLine(
                    brush = Brush.horizontalGradient(listOf(Color.LightGray, Color.LightGray)),
                    start = Offset(0f, ys[index]),
                    end = Offset(canvasW, ys[index]),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f))
                )
                // Labels are whole numbers when exp is zero or more, otherwise they show abs(exp)
                // decimals. In efficiency mode 80 steps are added back to undo the 0.8 shift, so
                // the steps above read 0.83, 0.85, 0.88 and so on up to 0.98. Each label's
                // baseline sits on its grid line at the left edge.
                drawContext.canvas.nativeCanvas.drawText(
                    if (exp >= 0) (i * 10.0.pow(exp).toInt()).toString()
                    else "%.${abs(exp)}f".format((if (chartTitle.contains("效率")) {
                        i + 80
                    } else {
                        i
                    }) * 10.0.pow(exp)),
                    0f,
                    ys[index],
                    pt
                )
            }

            if (showDetail) {
                // Maps the press x to the nearest time index. On a 990px canvas with 100 times, x
                // 500 gives 500 / 990 * 99 = 50.
                val index = (position.x / canvasW * (times.size - 1)).roundToInt()
                if (index > times.size - 1) {
                    throw IllegalArgumentException("点击的位置超过了图表的宽度")
                }
                val time = times[index]
                // Each series' value at that index, in series order. These values drive the
                // cross-hair lines, the tooltip anchor and the tooltip rows.
                val yT = data.map {
                    it[index]
                }
                drawLine(
                    color = Color.Blue,
                    start = Offset(position.x, 0f),
                    end = Offset(position.x, canvasH),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f))
                )
                yT.forEachIndexed { i, pointF ->
                    drawLine(
                        color = color[i],
                        start = Offset(0f, yCoordination(canvasH, pointF.y, actualMaxValue)),
                        end = Offset(canvasW, yCoordination(canvasH, pointF.y, actualMaxValue)),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f))
                    )
                }
                // Pixel row of the mean value: with values 100 and 300 the anchor sits at the
                // pixel for 200.
                val avg = run {
                    var sum = 0.0
                    yT.forEach {
                        sum += it.y
                    }
                    yCoordination(canvasH, sum.toFloat() / yT.size, actualMaxValue)
                }
                // The tooltip opens right of the press and at the mean row when that point is in
                // the upper-left quarter. It shifts 200px left in the right half and 130px up in
                // the lower half. The else branch is reached only when avg is NaN, as with a mean
                // over no series.
                val tipPosition = when {
                    //点击区域在左上
                    position.x <= canvasW * .5f && avg <= canvasH * .5f -> {
                        Offset(position.x, avg)
                    }
                    //点击区域在右上
                    position.x > canvasW * .5f && avg <= canvasH * .5f -> {
                        Offset(position.x - 200, avg)
                    }

                    //点击区域在左下
                    position.x <= canvasW * .5f && avg > canvasH * .5f -> {
                        Offset(position.x, avg - 130)
                    }
                    //点击区域在右下
                    position.x > canvasW * .5f && avg > canvasH * .5f -> {
                        Offset(position.x - 200, avg - 130)
                    }
                    else -> {
                        Offset(0f, 0f)
                    }
                }
                pt.apply {
                    this.color = Color.Blue.toArgb()
                    textSize = 12.dp.toPx()
                }
                // Rows follow legends but read yT by the same index, and the loop below reads tips
                // by series index, so legends and data must have the same length.
                val tips = legends.mapIndexed { index, s -> s + "：${yT[index].y}" }
                val maxIndex = tips.maxOf { pt.measureText(it) }
                // Width is the widest row measured in the 12dp paint plus 30px. Height allows 15dp
                // for the time and 15dp per series, so two series need 45dp.
                val tipWidth = maxIndex + 30
                val tipHeight = (15 + 15 * data.size).dp.toPx()
                //画提示框
                drawRoundRect(
                    color = Color.White,
                    topLeft = tipPosition,
                    size = Size(tipWidth, tipHeight),
                    cornerRadius = CornerRadius(25f)
                )
                //画提示框边框
                drawRoundRect(
                    color = Color.Blue,
                    topLeft = tipPosition,
                    size = Size(tipWidth, tipHeight),
                    cornerRadius = CornerRadius(25f),
                    style = Stroke(1f)
                )
                //提示框时间标题
                c.nativeCanvas.drawText(
                    time,
                    tipPosition.x + 10,
                    tipPosition.y + 10.dp.toPx(),
                    pt
                )
                yT.forEachIndexed { i: Int, _ ->
                    pt.color = color[i].toArgb()
                    // Series rows sit 14dp apart below the time row, which is at 10dp; two series
                    // land at 24dp and 38dp.
                    c.nativeCanvas.drawText(
                        tips[i],
                        tipPosition.x + 10,
                        tipPosition.y + (10 + (i + 1) * 14).dp.toPx(),
                        pt
                    )
                }
            }
        }
    }
}

/**
 * Spreads x across the width as a fraction of size - 1, so x is expected to run from 0 to size -
 * 1. With width 990 and 100 points, x 33 lands at 330.
 */
private fun xCoordination(canvasW: Float, x: Float, size: Int) =
    canvasW * (x / (size - 1))

/**
 * Flips y so that 0 sits on the bottom edge canvasH and max sits 5% of the height below the top.
 * For height 200, max 400 and y 400: 200 - 400 * 0.5 * 0.95 = 10.
 */
private fun yCoordination(canvasH: Float, y: Float, max: Float): Float {
    return canvasH - y * (canvasH / max) * .95f
}

/**
 * Preview with three times, two translucent series and two legends. The title has no "效率", so the
 * scale comes from the data maximum, 105.
 */
@Preview
@Composable
fun DefaultPreview() {
    AppTheme {
        LineChart(listOf("1", "2", "3"),
            listOf(Color.Blue.copy(alpha = 0.4f), Color.Green.copy(alpha = 0.4f)),
            *arrayOf(
                listOf(PointF(1f, 25f), PointF(2f, 35f), PointF(3f, 15f)),
                listOf(PointF(1.1f, 5f), PointF(2.1f, 105f), PointF(3.1f, 55f))
            ),
            legends = listOf("aaaa", "b"),
            chartTitle = "测试")
    }
}
