/*
 * Shows a live sound-level meter. Once the record-audio permission is granted, a recorder helper
 * pushes readings into one Compose state, and that state drives a 300-degree gauge, a one-decimal
 * readout and a table of noise bands. Render wraps everything in the permission handler.
 * AfterPermission owns the reading and ties the helper's start and stop to the permission flag
 * through a disposable effect. DrawDash draws the gauge for any given reading and is shared by the
 * fragment and by DrawDashDemo, which feeds it one random value.
 */
package com.teldano.w.pages.measure.decibel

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.coroutineScope
import com.google.accompanist.insets.statusBarsHeight
import com.teldano.w.ThisLightColor
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.com.SimplePermissionHandler
import com.teldano.w.pages.showAd
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.sizeAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.themeAdapter
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.permission.core.rememberPermissionState
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.teldano.w.R
import kotlin.random.Random

/**
 * 分贝仪 - 圆形仪表盘
 */
class FgtDecibelCircle : ThisComposeTopBarFgt() {
    override val title: String
        get() = "分贝仪"


    @Composable
    override fun Render() {
        val audioState = rememberPermissionState(android.Manifest.permission.RECORD_AUDIO)
        SimplePermissionHandler(
            audioState,
            "去授予【录音】权限",
            "需要【录音】权限检测声音大小"
        ) {
            // The content reads hasPermission from the live permission state, so the recording
            // effect below is keyed to the current grant value.
            AfterPermission(audioState.hasPermission)
        }
    }

    /**
     * Both of the helper's callbacks write this single reading and every widget below reads it, so
     * one update refreshes the gauge, the number and the band highlight together.
     */
    @Composable
    fun AfterPermission(hasPermission: Boolean) {
        val currentDb = remember {
            mutableStateOf(0.0)
        }

        // Remembered so that one helper lives as long as this composition. It is bound to the
        // fragment's lifecycle coroutine scope; its first callback stores each new reading and its
        // second resets the reading to 0.0.
        val dbHelperByAudioRecord = remember {
            DbHelperByAudioRecord(lifecycle.coroutineScope, {
                currentDb.value = it
            }, {
                currentDb.value = 0.0
            })
        }

        // Recording runs only while permission is granted; it is stopped when the effect leaves
        DisposableEffect(hasPermission) {
            if (hasPermission) {
                dbHelperByAudioRecord.start()
            }
            // onDispose also runs when hasPermission changes, before the effect runs again, so
            // stop is called even in runs where start was skipped.
            onDispose {
                dbHelperByAudioRecord.stop()
            }
        }

        Column(
            modifier = Modifier
                .padding(horizontal = AppThemeHolder.sizeAssets.smallHorizontalPadding)
                .fillMaxSize()
        ) {
            // Reserves the status bar height so the gauge starts below it.
            Spacer(modifier = Modifier.statusBarsHeight())
            Column(
                modifier = Modifier
                    .padding(vertical = 15.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The gauge takes the reading as a Float; at 55.0 dB its coloured arc covers half
                // of the 300-degree track.
                DrawDash(currentDb.value.toFloat())
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(22.dp))
                        .background(AppThemeHolder.colorAssets.appColor)
                ) {
                    // Rounds to one decimal, so 63.27 shows as 63.3; String.format follows the
                    // default locale, which decides the decimal separator.
                    Text(
                        text = "%.1f".format(currentDb.value.toFloat()),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 15.dp, vertical = 5.dp),
                        style = MaterialTheme.textStyle.sp18.white()
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // 参考
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFFFFFFF).themeAdapter(),
                                    Color(0xFFFCF5FF).themeAdapter()
                                )
                            )
                        )
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The enclosing list takes all remaining height through weight and scrolls on
                    // its own when the bands do not fit.
                    Text(
                        text = "噪音标准参考",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp)
                            .padding(vertical = 20.dp), style = MaterialTheme.textStyle.sp16.black()
                    )

                    // Band ranges are closed at both ends, so a reading exactly on a border such
                    // as 20.0 highlights two rows, and readings below 0 or above 110 highlight
                    // none.
                    Item(
                        active = currentDb.value in 0.0..20.0,
                        color = Color(0xFF32C5FF),
                        label = "0-20dB",
                        description = "极静，几乎感觉不到声音"
                    )

                    Item(
                        active = currentDb.value in 20.0..40.0,
                        color = Color(0xFF01CC98),
                        label = "20-40dB",
                        description = "安静，就像轻声细语的声音"
                    )

                    Item(
                        active = currentDb.value in 40.0..60.0,
                        color = Color(0xFF6DEB77),
                        label = "40-60dB",
                        description = "一般，普通室内通话的声音"
                    )

                    Item(
                        active = currentDb.value in 60.0..80.0,
                        color = Color(0xFFFFA26B),
                        label = "60-80dB",
                        description = "吵闹，大声说话的声音"
                    )

                    Item(
                        active = currentDb.value in 80.0..90.0,
                        color = Color(0xFFFC8174),
                        label = "80-90dB",
                        description = "很吵，可使神经细胞遭到破坏"
                    )

                    Item(
                        active = currentDb.value in 90.0..110.0,
                        color = Color(0xFFE02020),
                        label = "90-110dB",
                        description = "吵闹严重，可使听力受损"
                    )
                }
            }
        }
    }


    /**
     * Draws one band row. The row gets the light app colour when active and stays transparent
     * otherwise; a 15dp corner on a 30dp height makes its ends fully round.
     */
    @Composable
    private fun Item(active: Boolean, color: Color, label: String, description: String) {
        Row(
            modifier = Modifier
                .padding(bottom = 18.dp)
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(30.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(if (active) ThisLightColor.appColorLight else Color.Transparent)
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val textColor = Color(0xFF333333).themeAdapter()
            val style = MaterialTheme.textStyle.sp14.color(textColor)
            Text(text = label, style = style)
            // Weight 1f gives the description all the width left after the label, and End
            // alignment pushes its text to the right edge.
            Text(
                text = description,
                modifier = Modifier.weight(1f),
                style = style.copy(textAlign = TextAlign.End)
            )
        }

    }

    /**
     * Its only work is calling showAd.
     */
    override fun lazyInit() {
        showAd()
    }
}

/**
 * Hosts the gauge with one random reading in place of a recorder.
 */
@Composable
fun DrawDashDemo() {
    val state: MutableState<Float> = remember {
        mutableStateOf(0f)
    }
    // Runs once while DrawDashDemo stays in the composition, so the reading is set a single time,
    // after 200ms.
    LaunchedEffect(Unit) {
        // The state is written from an IO thread; Compose snapshot state allows writes from other
        // threads, and the new value triggers a redraw.
        withContext(Dispatchers.IO) {
            delay(200)
            // The upper bound of nextInt is exclusive, so the value ranges from 0 to 109.
            state.value = Random.nextInt(0, 110).toFloat()
        }
    }
    DrawDash(state.value)

}

/**
 * Draws the gauge for a reading in dB: a 300-degree track, a filled arc up to the reading, a
 * rotating needle, and 111 ticks with a label on every tenth.
 */
@Composable
private fun DrawDash(currentDb: Float) {
    val context = LocalContext.current

    val white = AppThemeHolder.colorAssets.white
    val appColor = AppThemeHolder.colorAssets.appColor


    // Paint and Rect are remembered so every frame reuses the same objects. The tick loop
    // therefore resets colour and width on each pass, because the minor ticks and labels leave
    // them changed.
    val paint = remember {
        Paint().apply {
            isAntiAlias = true
        }
    }
    val textRect = remember {
        Rect()
    }

    // The box is square at 220dp, and the tick radius is derived from its width alone, so both
    // sides need to match.
    Box(modifier = Modifier.size(220.dp)) {
        // Readings map linearly onto a track that starts at 120 degrees, measured clockwise from
        // three o'clock, and ends at 60 degrees, leaving a gap at the bottom; 110 dB fills the
        // whole track. Both arcs use a 14dp stroke on a rect inset by 14dp, so the stroke centre
        // lies 96dp from the middle and its inner edge lies at 89dp.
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
                rotate(currentArc - 170f, pivot = center) {
                    // With a 220dp width the tick radius is 220 - 14 * 9.5 - 2 = 85dp, just inside
                    // the arc. The needle is rotated by currentArc - 170 degrees, which puts its
                    // tip near 123 degrees at 0 dB and near 63 degrees at 110 dB, close to the
                    // arc's two ends.
                    val r = radius * 0.14f

                    val circleRadius = radius * 0.3f

                    // p1 is the needle tip. Its y is measured from the top of the canvas rather
                    // than from the centre, so for an 85dp radius it sits 25.5dp right of and 59dp
                    // above the centre.
                    val p1 = Offset(center.x + circleRadius, circleRadius * 2)

                    // p2 and p3 form the needle's base, a vertical span of 2r through the centre,
                    // and the white hub of radius r covers it.
                    val p2 = Offset(center.x, center.y - r)
                    val p3 = Offset(center.x, center.y + r)
                    val trianglePath = Path().apply {
                        moveTo(x = p1.x, y = p1.y)
                        lineTo(x = p2.x, y = p2.y)
                        lineTo(x = p3.x, y = p3.y)
                        close()
                    }
                    drawPath(trianglePath, appColor)

                    // 画圆
                    drawCircle(
                        color = Color.White,
                        radius = r,
                        center = Offset(size.width / 2f, size.height / 2f)
                    )
                    // The smaller app-coloured dot, 0.1 of the radius, sits on the white hub; both
                    // circles are centred on the rotation pivot, so the rotation does not move
                    // them.
                    drawCircle(
                        color = appColor,
                        radius = radius * 0.1f,
                        center = Offset(size.width / 2f, size.height / 2f)
                    )
                }

                drawIntoCanvas {
                    // The native canvas is moved to the centre, so every tick is drawn straight up
                    // from the origin and only the rotation differs. The rotations add up from one
                    // iteration to the next.
                    it.nativeCanvas.apply {
                        translate(size.width / 2f, size.height / 2f)
                        for (i in 0..110) {
                            paint.color = context.getColor(R.color.appColor)
                            paint.strokeWidth = 4f

                            if (i == 0) {
                                // The first rotation of 210 degrees turns the straight-up
                                // direction (270 degrees) to 120 degrees, the start of the arc.
                                rotate(120f + 90f)
                            } else {
                                // Each later tick adds 300/110, about 2.73 degrees, so tick 110
                                // lands at 420 degrees, which is 60 degrees, the end of the arc.
                                val sep = 300f / 110f
                                rotate(sep, 0f, 0f)
                            }
                            // Ticks 0, 10 and so on up to 110 are 10dp major ticks with labels;
                            // the others are 6dp minor ticks in the light colour.
                            if (i % 10 == 0) {
                                paint.strokeWidth = 4f
                                drawLine(0f, -radius, 0f, -radius + 10.dp.toPx(), paint)
                                // save and restore bracket the label's inward translation, so the
                                // next tick starts again from the rotated origin.
                                save()
                                paint.strokeWidth = 1f
                                paint.style = Paint.Style.FILL
                                paint.getTextBounds(
                                    "$i",
                                    0,
                                    "$i".length,
                                    textRect
                                )
                                // Puts the label centre 13dp plus half the text height inward from
                                // the tick start, leaving 3dp past the 10dp tick. drawText then
                                // centres the text bounds on that point, so each label turns with
                                // its tick.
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
