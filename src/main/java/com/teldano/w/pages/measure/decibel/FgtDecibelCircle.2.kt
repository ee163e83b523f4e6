package com.teldano.w.pages.measure.decibel

import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.colorAssets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.teldano.w.R
import kotlin.random.Random

@Composable
fun P() {
    val state: MutableState<Float> = remember {
        mutableStateOf(0f)
    }
    // Runs once while P stays in the composition, so the reading is set a single time, after
    // 200ms.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            delay(200)
            // The upper bound of nextInt is exclusive, so readings run from 0 to 109.
            state.value = Random.nextInt(0, 110).toFloat()
        }
    }
    DrawDash(state.value)

}

@Composable
private fun DrawDash(currentDb: Float) {
    val context = LocalContext.current

    val white = AppThemeHolder.colorAssets.white
    val appColor = AppThemeHolder.colorAssets.appColor


    // Remembered so every draw pass reuses one Paint and one Rect instead of allocating them.
    val paint = remember {
        Paint().apply {
            isAntiAlias = true
        }
    }
    val textRect = remember {
        Rect()
    }

    // The layout depends on this size. With 220dp and an offset of 14dp, the tick radius is 220 -
    // 9.5*14 - 2 = 85dp. The arc radius is 96dp, and its 14dp stroke ends at 89dp.
    Box(modifier = Modifier.size(220.dp)) {
        // currentDb maps onto the 300° sweep, so 55 gives 150°. Nothing clamps it: 0 draws no fill
        // and 110 fills the whole arc.
        Canvas(modifier = Modifier.matchParentSize(),
            onDraw = {
                val textSize = 8.sp
                paint.textSize = textSize.toPx()

                val bgArc = 300f

                val currentArc: Float = (currentDb / 110f) * bgArc

                val offset = 14.dp.toPx()
                // 画预设背景
                drawArc(
                    color = white,
                    startAngle = 120f,
                    sweepAngle = bgArc,
                    useCenter = false,
                    topLeft = Offset(offset, offset),
                    size = Size(size.width - 2 * offset, size.height - 2 * offset),
                    style = Stroke(width = offset, cap = StrokeCap.Round)
                )

                // 画已经到达的区域
                drawArc(
                    color = appColor,
                    startAngle = 120f,
                    sweepAngle = currentArc,
                    useCenter = false,
                    topLeft = Offset(offset, offset),
                    size = Size(size.width - 2 * offset, size.height - 2 * offset),
                    style = Stroke(width = offset, cap = StrokeCap.Round)
                )

                val radius = size.width - offset * 9.5f - 2.dp.toPx()
                val triColor = appColor
                rotate(currentArc - 170f, pivot = center) {
                    // With the 85dp radius, r is about 11.9dp and the inner dot's radius is 8.5dp.
                    val r = radius * 0.14f

                    val circleRadius = radius * 0.3f

                    val p1 = Offset(center.x + circleRadius, circleRadius * 2)

                    // The triangle's base spans the vertical diameter of the white circle, which
                    // covers it.
                    val p2 = Offset(center.x, center.y - r / 1)
                    val p3 = Offset(center.x, center.y + r / 1)
                    val trianglePath = Path().apply {
                        moveTo(x = p1.x, y = p1.y)
                        lineTo(x = p2.x, y = p2.y)
                        lineTo(x = p3.x, y = p3.y)
                        close()
                    }
                    drawPath(trianglePath, triColor)

                    // 画圆
                    drawCircle(
                        color = Color.White,
                        radius = r,
                        center = Offset(size.width / 2f, size.height / 2f)
                    )
                    drawCircle(
                        color = triColor,
                        radius = radius * 0.1f,
                        center = Offset(size.width / 2f, size.height / 2f)
                    )
                }

                drawIntoCanvas {
                    it.nativeCanvas.apply {
                        translate(size.width / 2f, size.height / 2f)
                        for (i in 0..110) {
                            // Minor ticks switch the color to appColorLight, so it is set again on
                            // every pass.
                            paint.color = context.getColor(R.color.appColor)
                            paint.strokeWidth = 4f

                            if (i == 0) {
                                // Ticks are drawn pointing up (270°), so turning by 120 + 90 =
                                // 210° puts the first one at 120°, where both arcs start.
                                rotate(120f + 90f)
                            } else {
                                val sep = 300f / 110f
                                // Rotations add up on the canvas. After 110 steps of about 2.73°,
                                // the last tick reaches 420°, the end of the background arc.
                                rotate(sep, 0f, 0f)
                            }
                            if (i % 10 == 0) {
                                paint.strokeWidth = 4f
                                drawLine(0f, -radius, 0f, -radius + 10.dp.toPx(), paint)
                                // Saving here lets restore() move the origin back to the center
                                // before the next rotation.
                                save()
                                paint.strokeWidth = 1f
                                // FILL stays on the paint for every later tick.
                                paint.style = Paint.Style.FILL
                                paint.getTextBounds(
                                    "$i",
                                    0,
                                    "$i".length,
                                    textRect
                                )
                                // This places the label centre 13dp in from the outer end of the
                                // tick, plus half the text height.
                                val translateY =
                                    -radius + 3.dp.toPx() + 10.dp.toPx() + textRect.height() / 2
                                translate(0f, translateY)
                                drawText(
                                    "$i",
                                    -textRect.width() / 2.0f,
                                    textRect.height() / 2.0f,
                                    paint
                                )
                                restore()
                            } else {
                                paint.color = context.getColor(R.color.appColorLight)
                                paint.strokeWidth = 2f
                                drawLine(
                                    0f,
                                    -radius,
                                    0f,
                                    -radius + 6.dp.toPx(),
                                    paint
                                )
                            }
                        }
                    }
                }
            })


    }


}
