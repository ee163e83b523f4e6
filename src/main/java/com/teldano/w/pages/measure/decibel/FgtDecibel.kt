/*
 * A sound-level meter screen: once recording permission is granted, a DbHelperByAudioRecord
 * reports readings into one Compose state value, and the screen turns that value into a swinging
 * needle, a numeric readout, a text verdict and a highlighted row in a list of decibel bands.
 * Control passes from Render through SimplePermissionHandler into AfterPermission, whose
 * DisposableEffect starts recording only while permission is held and stops it whenever the effect
 * is disposed. Every visual element reads the same currentDb state, so each new reading triggers a
 * redraw of the needle and a recomposition of the texts and rows that depend on it.
 */
package com.teldano.w.pages.measure.decibel

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.coroutineScope

import com.teldano.w.R
import com.teldano.w.ThisLightColor
import com.teldano.w.pages.V
import com.teldano.w.pages.showAd
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.com.SimplePermissionHandler
import com.teldano.w.pages.com.lightAppColor

import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.permission.core.rememberPermissionState

/**
 * Fragment with a top bar whose title and body are supplied by overriding members of
 * ThisComposeTopBarFgt.
 */
class FgtDecibel : ThisComposeTopBarFgt() {
    override val title: String
        get() = "分贝仪"

    /**
     * The only lazy-init work here is calling showAd.
     */
    override fun lazyInit() {
        showAd()
    }

    @Composable
    override fun Render() {
        // Remembered, so the same permission state survives recompositions; its hasPermission flag
        // decides whether recording may start.
        val state = rememberPermissionState(Manifest.permission.RECORD_AUDIO)

        // The content lambda passes the current permission flag into AfterPermission, where it
        // keys the recording effect.
        SimplePermissionHandler(
            state,
            "去授予【录音】权限",
            "需要【录音】权限检测声音大小"
        ) { AfterPermission(state.hasPermission) }
    }

    @Composable
    fun AfterPermission(hasPermission: Boolean) {
        // Latest reading in decibels, starting at 0.0; it is shared by the needle, the numeric
        // text, the verdict and the band rows.
        val currentDb = remember { mutableStateOf(0.0) }
        // Remembered so that one helper lives for the composition; the first callback stores each
        // reported value and the second resets the display to 0.0.
        val record = remember {
            DbHelperByAudioRecord(
                lifecycle.coroutineScope,
                {
                    currentDb.value = it
                },
                {
                    currentDb.value = 0.0
                }
            )
        }

        // Keyed on hasPermission: when the flag changes, onDispose stops the old run before the
        // block runs again. Stop is called on dispose even if start was skipped because permission
        // was missing.
        DisposableEffect(hasPermission) {
            if (hasPermission) {
                record.start()
            }
            onDispose {
                record.stop()
            }
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Gauge card of fixed 240dp height holding the dial image, needle and texts, with
            // clipped 12dp corners.
            Column(
                modifier = Modifier
                    .padding(15.dp)
                    .padding(top = 26.dp)
                    .fillMaxWidth()
                    .height(240.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    Modifier
                        .padding(top = 30.dp)
                        .height(129.dp)
                        .padding(horizontal = 45.dp)
                        .fillMaxWidth()
                ) {
                    // The dial image is stretched to fill the box so that the needle canvas, which
                    // matches the same bounds, lines up with it.
                    Image(
                        modifier = Modifier
                            .fillMaxSize(),
                        painter = painterResource(id = R.drawable.tool_icon_chassis),
                        contentScale = ContentScale.FillBounds,
                        contentDescription = null
                    )

                    // Needle pivoting around the bottom centre; 0..110 dB maps to 0..180 degrees
                    Canvas(modifier = Modifier.matchParentSize(), onDraw = {
                        val canvasBottomCx = this.size.width / 2
                        val canvasBottomCy = this.size.height
                        val canvasRadius = this.size.width * 0.2f

                        val ratio = currentDb.value / 110f

                        val angle = (ratio * 180f).toFloat()

                        val center = Offset.Zero

                        val ctx = this.drawContext
                        val saveSize = ctx.size

                        ctx.transform.translate(canvasBottomCx, canvasBottomCy)
                        ctx.canvas.save()

                        ctx.transform.rotate(angle, center)
                        val pointerSt =
                            Offset(-this.size.width / 2 + 0.4f * canvasRadius, 0f)
                        val pointerEd = Offset(-canvasRadius * 1.24f, 0f)
                        drawPath(Path().apply {
                            // The drawing origin has been moved to the bottom centre and rotated,
                            // so unrotated the triangle points left (negative x): its tip is at
                            // -0.42 of the width and its 20px-wide base is at -0.248 of the width.
                            // Positive Compose angles turn clockwise, so 55 dB gives ratio 0.5, 90
                            // degrees, and the needle points straight up. The canvas is restored
                            // and the translation is undone afterwards so that later drawing in
                            // this scope is not offset.
                            moveTo(pointerSt.x, pointerSt.y)
                            // The base is split 10px above and below the axis, which gives the
                            // needle its taper towards the tip.
                            lineTo(pointerEd.x, pointerEd.y - 10f)
                            lineTo(pointerEd.x, pointerEd.y + 10f)
                            this.close()
                        }, color = Color(0xFFFF6F60))

                        ctx.canvas.restore()

                        ctx.size = saveSize
                        ctx.transform.translate(-canvasBottomCx, -canvasBottomCy)
                    })

                    // One decimal place using the default locale, so a reading of 63.27 shows as
                    // 63.3.
                    Text(
                        text = String.format("%.1f", currentDb.value.toFloat()),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 10.dp),
                        style = MaterialTheme.textStyle.sp20.appColor()
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))

                // The ranges are closed and share their end points, and the when picks the first
                // match, so exactly 20.0 reads 很安静 and exactly 40.0 reads 安静. Anything above 90 or
                // below -110 falls to the else branch.
                Text(
                    text = "当前环境" + (when (currentDb.value) {
                        in -110.0..20.0 -> "很安静"
                        in 20.0..40.0 -> "安静"
                        in 40.0..60.0 -> "一般"
                        in 60.0..80.0 -> "吵闹"
                        in 80.0..90.0 -> "很吵"
                        else -> {
                            "非常吵"
                        }
                    }),
                    style = MaterialTheme.textStyle.sp14.appColor()
                )
            }

            V(20)

            // The band list takes whatever height is left below the gauge through weight(1f), and
            // scrolls when the rows do not fit.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row's highlight tests its own closed range on its own, so a boundary value
                // such as 20.0 highlights two rows, and readings below 0 or above 110 highlight
                // none.
                Item(
                    currentDb.value in 0.0..20.0,
                    Color(0xFF32C5FF),
                    "0-20dB",
                    "极静，几乎感觉不到声音"
                )

                Item(
                    currentDb.value in 20.0..40.0,
                    Color(0xFF01CC98),
                    "20-40dB",
                    "安静，就像轻声细语的声音"
                )
                Item(
                    currentDb.value in 40.0..60.0,
                    Color(0xFF6DEB77),
                    "40-60dB",
                    "一般，普通室内通话的声音"
                )
                Item(
                    currentDb.value in 60.0..80.0,
                    Color(0xFFFFA26B),
                    "60-80dB",
                    "吵闹，大声说话的声音"
                )
                Item(
                    currentDb.value in 80.0..90.0,
                    Color(0xFFFC8174),
                    "80-90dB",
                    "很吵，可使神经细胞遭到破坏"
                )

                Item(
                    currentDb.value in 90.0..110.0,
                    Color(0xFFE02020),
                    "90-110dB",
                    "吵闹严重，可使听力受损"
                )
            }
        }
    }

    /**
     * One band row drawn as a 30dp pill. When checked it gets a 70% white background and
     * lightAppColor text; otherwise it has a transparent background and gray text.
     */
    @Composable
    fun ColumnScope.Item(
        checked: Boolean,
        dotColor: Color,
        title: String,
        des: String
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 18.dp)
                .fillMaxWidth()
                .height(30.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(
                    if (checked) Color.White.copy(alpha = 0.7f)
                    else Color.Transparent
                )
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // RoundedCornerShape(50) means 50 percent corners, so the 13dp box is clipped into a
            // circle in the band's colour.
            Box(
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(13.dp)
                    .clip(RoundedCornerShape(50))
                    .background(dotColor)
            )
            Text(
                text = title, style = MaterialTheme.textStyle.sp14.color(
                    if (checked) lightAppColor else ThisLightColor.txtGray
                )
            )

            // The description takes the remaining row width through weight and is aligned to the
            // end, which pushes it against the right edge opposite the title.
            Text(
                text = des,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.textStyle.sp14.color(
                    if (checked) lightAppColor else ThisLightColor.txtGray
                )
                    .copy(
                        textAlign = TextAlign.End
                    ))
        }
    }
}
