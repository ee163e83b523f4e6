/*
 * Shows a spirit-level screen that turns two tilt angles into on-screen readouts and a moving
 * bubble. AMSensorCompose hands over a pair of radian values, which are converted to degrees and
 * stored in two remembered Compose states, x and y. Those states feed both the one-decimal text
 * readouts and the Canvas. On the Canvas, drawBubble asks bubblePosition for a centre, and
 * bubblePosition maps the angles linearly onto the dial with convertCoordinate. When outLimit
 * reports the point is too far out, onCirclePoint pulls it back onto the allowed rim.
 */
package com.teldano.w.pages.measure.level

import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.teldano.w.R
import com.teldano.w.ThisLightColor
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.showAd
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.helper.AMSensorCompose
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Supplies the title, the ad call made from lazyInit and the composable body to its base fragment.
 */
class FgtLevel :
    ThisComposeTopBarFgt() {

    override val title: String
        get() = "水平仪"

    override fun lazyInit() {
        showAd()
    }

    @Composable
    override fun Render() {
        // Both states hold degrees and start at 0.0, so the bubble is centred until the first
        // reading arrives; remember keeps them across recompositions.
        val x = remember { mutableStateOf(0.0) }
        val y = remember { mutableStateOf(0.0) }
        // The pair's first value drives x, the horizontal readout and bubble roll, and the second
        // drives y, the vertical readout and pitch. Each state write triggers recomposition, so
        // small jitter is dropped: with x at 1.00, a reading of 1.05 leaves it unchanged, while
        // 1.10 replaces it.
        AMSensorCompose(getLevelInfo = { levelRadian ->
            val horizontalDegrees = Math.toDegrees(levelRadian.first.toDouble())
            val verticalDegrees = Math.toDegrees(levelRadian.second.toDouble())

            // 只有当角度变化大于0.09度时才更新State
            if (abs(horizontalDegrees - x.value) > 0.09) {
                x.value = horizontalDegrees
            }

            if (abs(verticalDegrees - y.value) > 0.09) {
                y.value = verticalDegrees
            }
        })


        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 80.dp)
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 120.dp)
                    .clip(RoundedCornerShape(12f))
                    .background(Color.White),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Formats with one decimal in the default locale, so 1.26 is shown as 1.3°.
                    Text(
                        text = "${"%.1f".format(x.value)}°",
                        modifier = Modifier.padding(vertical = 5.dp),
                        style = MaterialTheme.textStyle.default
                            .size(30)
                            .black()
                    )
                    Text(
                        text = "水平角度",
                        modifier = Modifier.padding(top = 5.dp),
                        style = MaterialTheme.textStyle.default
                            .size(14)
                            .black()
                    )
                }
                Spacer(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .height(32.dp)
                        .width(1.dp)
                        .background(ThisLightColor.appBg)
                )
                Column(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "${"%.1f".format(y.value)}°",
                        modifier = Modifier.padding(vertical = 5.dp),
                        style = MaterialTheme.textStyle.default
                            .size(30)
                            .black()
                    )
                    Text(
                        text = "垂直角度",
                        modifier = Modifier.padding(top = 5.dp),
                        style = MaterialTheme.textStyle.default
                            .size(14)
                            .black()
                    )
                }
            }


            // The weights 1 and 2 split the leftover height around the 240dp dial, placing it a
            // third of the way down the free space.
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(240.dp)) {
                Image(
                    painter = painterResource(id = R.drawable.home_level_base),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize()
                )

                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The bubble radius is one eighth of the canvas width, so a 240dp canvas gives
                    // a 30dp bubble.
                    val bubbleRadius = this.size.width / 8
                    drawBubble(x.value, y.value, bubbleRadius)
                }
            }
            Spacer(Modifier.weight(2f))
        }

    }

    /**
     * 按角度绘制气泡
     */
    private fun DrawScope.drawBubble(
        rollDegrees: Double,
        pitchDegrees: Double,
        innerCircleRadius: Float
    ) {
        // Half the canvas width is passed as the dial radius and the DrawScope centre as the
        // origin, so the angles are converted back to radians here only to be scaled in
        // convertCoordinate.
        val bubbleCenter = bubblePosition(
            Math.toRadians(rollDegrees),
            Math.toRadians(pitchDegrees),
            size.width / 2,
            innerCircleRadius,
            center
        )

        // Fills the bubble with a horizontal gradient from appColor to appBg at the clamped
        // centre.
        drawCircle(
            brush = Brush.horizontalGradient(
                listOf(
                    ThisLightColor.appColor,
                    ThisLightColor.appBg
                )
            ), radius = innerCircleRadius, center = Offset(bubbleCenter.x, bubbleCenter.y)
        )
    }

    /**
     * x、y 弧度
     */
    private fun bubblePosition(
        x: Double,
        y: Double,
        circleRadius: Float,
        innerCircleRadius: Float,
        center: Offset
    ): PointF {
        // r is the farthest the bubble centre may move while the whole bubble stays inside the
        // dial; for a 240px canvas, 120 minus 30 gives 90px.
        var r = circleRadius - innerCircleRadius
        val point = convertCoordinate(x, y, circleRadius, center)

        return if (outLimit(center, point, r)) {
            this.onCirclePoint(center, point, r)
        } else {
            point
        }
    }

    /**
     * 数据点换成屏幕的数据
     */
    private fun convertCoordinate(x: Double, y: Double, r: Float, center: Offset): PointF {
        // Maps 90 degrees (π/2 radians) to the full dial radius rather than to r. With a radius of
        // 120px each degree moves the bubble 4/3px, so 45° gives 60px, and any tilt above 67.5°
        // passes the 90px limit and is clamped.
        val scalingFactor = r / Math.toRadians(90.0)
        // Positive roll moves the bubble right, and positive pitch moves it down because screen y
        // grows downward.
        val screenX: Double = center.x + x * scalingFactor
        val screenY: Double = center.y + y * scalingFactor
        return PointF(screenX.toFloat(), screenY.toFloat())
    }

    /**
     * 判断是否超出 中心圆
     */
    private fun outLimit(center: Offset, point: PointF, r: Float): Boolean {
        // Compares squared distance with r squared, which avoids a square root; the sign of each
        // difference does not matter after squaring, and a point exactly on the rim counts as
        // inside.
        return (point.x - center.x) * (point.x - center.x) +
                (center.y - point.y) * (center.y - point.y) -
                r * r > 0.0f
    }

    /**
     * 将不在中心圆圆内的数据点放入中心圆内
     */
    private fun onCirclePoint(center: Offset, point: PointF, r: Float): PointF {
        // atan2 returns an angle in (-π, π], which the next line moves into [0, 2π).
        var angle = atan2((point.y - center.y).toDouble(), (point.x - center.x).toDouble())
        if (angle < 0) angle += (2 * PI)
        // This writes the clamped position into point in place and returns the same instance,
        // keeping the direction from the centre and setting the distance to r.
        point.set((center.x + r * cos(angle)).toFloat(), (center.y + r * sin(angle)).toFloat())
        // Example: with r at 90, a point 120px right of centre has angle 0 and becomes centre.x +
        // 90, centre.y.
        return point
    }


    /**
     * Runs the same Render body with no extra setup.
     */
    @Composable
    fun RenderPreView() {
        Render()
    }

}
