/*
 * Renders a BMI result page from one BmiResultInfo value. The fragment's Render reads the shared
 * companion resultInfo and hands it to BmiResultScreen, so resultInfo must be assigned before the
 * page renders. BmiResultScreen draws a ring whose arc covers data.progress of a full turn, with
 * the BMI string and body label centred inside. Below the ring come a row of two summary columns
 * and then a white card listing each range in bmiPairList with its label. The screen only reads
 * data and keeps no state beyond its scroll position.
 */
package com.teldano.w.pages.calc

import androidx.compose.runtime.Composable
import com.teldano.w.pages.ThisComposeTopBarFgt
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.teldano.w.HS
import com.teldano.w.pages.V
import com.teldano.w.pages.meause6.appColor
import com.teldano.w.pages.meause6.darkGaryTextColor
import com.teldano.w.pages.meause6.grayTextColor
import com.teldano.w.pages.meause6.lightGrayTextColor
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.textStyle

/**
 * Fragment page whose only content is BmiResultScreen, fed from the shared resultInfo.
 */
class FgtBmiResult : ThisComposeTopBarFgt() {
    companion object {
        /**
         * Shared by every instance through the companion; reading it before the first assignment
         * throws UninitializedPropertyAccessException, so callers assign it before the page
         * renders.
         */
        lateinit var resultInfo: BmiResultInfo
    }

    @Composable
    override fun Render() {
        BmiResultScreen(data = resultInfo)
    }

}

@Composable
fun BmiResultScreen(data: BmiResultInfo) {
    // Padded column that scrolls vertically, so the range card stays reachable when the content is
    // taller than the screen.
    Column(
        modifier = Modifier
            .padding(15.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box centres both the 200dp canvas and the 240dp text column on one point, so the
        // text sits in the middle of the ring even though the column is larger than the canvas.
        Box(contentAlignment = Alignment.Center, modifier = Modifier.align(alignment = Alignment.CenterHorizontally)) {

            // Progress ring: white track with the BMI progress arc drawn over it
            Canvas(modifier = Modifier.size(200.dp)) {
                // Stroke width is a sixteenth of the canvas width, which is 12.5dp for 200dp. With
                // the default radius of half the smaller side, the stroke is centred on the canvas
                // edge, so half of it lies outside the canvas.
                drawCircle(
                    color = Color.White,
                    style = Stroke(width = size.width / 16)
                )

                // Angles run clockwise in degrees from 3 o'clock, so 90f starts the arc at the
                // bottom. The sweep scales progress to a full turn: 0.33 sweeps 118.8 degrees and
                // 1 closes the ring. Round caps cover both ends of the arc.
                drawArc(
                    color = appColor,
                    startAngle = 90f,
                    sweepAngle = 360 * data.progress,
                    useCenter = false,
                    style = Stroke(width = size.width / 16, cap = StrokeCap.Round)
                )
            }
            Column(
                modifier = Modifier.size(240.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "BMI", style = MaterialTheme.textStyle.sp20.color(lightGrayTextColor)
                )
                V(3)
                Text(
                    text = data.bmiStr,
                    style = MaterialTheme.textStyle.default
                        .appColor()
                        .size(26)
                )
                V(3)
                Text(
                    text = "体型:${data.bodyStr}",
                    style = MaterialTheme.textStyle.sp16
                        .color(grayTextColor)
                )
            }
        }
        V(25)
        Row(verticalAlignment = Alignment.Top) {
            HS()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(data.bodyStr, style = MaterialTheme.textStyle.default.appColor().size(20))
                Text(
                    "身体状况",
                    style = MaterialTheme.textStyle.default.color(lightGrayTextColor).size(14)
                )
            }
            HS()
            HS()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(data.heightStanWeight, style = MaterialTheme.textStyle.default.appColor().size(20))
                Text(
                    "标准体重",
                    style = MaterialTheme.textStyle.default
                        .color(lightGrayTextColor)
                        .size(14)
                )
            }
            HS()
        }
        V(25)
        // White rounded card with a heading built from bmiTypeStr and one 50dp row per entry in
        // bmiPairList.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Fill of the 1dp separator lines between range rows.
            val divColor = Color(0xFFEFF4F6)
            V(5)
            Text(
                "BMI${data.bmiTypeStr}",
                style = MaterialTheme.textStyle.sp16.copy(color = grayTextColor)
            )
            V(10)
            // Each pair holds a range and its label. A separator goes before every row except the
            // first, so three ranges get two separators.
            data.bmiPairList.forEachIndexed { index, pair ->
                if (index > 0) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 5.dp, vertical = 5.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(divColor)
                    )
                }
                Row(
                    modifier = Modifier.height(50.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The first row shows only the upper bound and the last row only the lower
                    // bound; middle rows show both. The branches are tried in order, so a
                    // one-entry list uses the first form.
                    val txt = when (index) {
                        0 -> "BMI<${pair.first.endInclusive}"
                        data.bmiPairList.lastIndex -> "BMI>${pair.first.start}"
                        else -> "BMI=${pair.first.start},${pair.first.endInclusive}"
                    }
                    Text(
                        text = txt,
                        style = MaterialTheme.textStyle.sp16.copy(color = darkGaryTextColor)
                    )
                    HS()
                    Text(
                        pair.second,
                        style = MaterialTheme.textStyle.sp16.color(lightGrayTextColor)
                    )
                }
            }
        }
        V(50)
    }
}

/**
 * Renders the screen with fixed sample data built on chinaBmiPair, so the layout can be viewed
 * without a computed result.
 */
@Composable
private fun RenderPreView() {
    BmiResultScreen(
        BmiResultInfo(
            171f,
            52f,
            "中国标准",
            chinaBmiPair,
            "21.5",
            "标准",
            0.33f,
            "60"
        )
    )
}
