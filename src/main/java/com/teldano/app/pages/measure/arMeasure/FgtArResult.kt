/*
 * Shows a read-only result screen for an AR height measurement: a toolbar, then five label/value
 * cards, a disclaimer and a re-measure button in one scrolling column. Every value is read from
 * FgtAr when the screen composes and is only formatted here, so the screen computes nothing
 * itself. Both the toolbar back action and the button call atySupportBack, so re-measuring means
 * leaving this screen. lazyInit asks CommonAdvertHelper to show an advert for the hosting
 * activity.
 */
package com.teldano.app.pages.measure.arMeasure

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.google.accompanist.insets.statusBarsPadding
import com.evlavo.basicdemo.helper.CommonAdvertHelper
import com.teldano.w.pages.ThisComposeFgt

import io.solbevel.solution.baseView.ComposeToolBar
import io.solbevel.solution.compose.common.HorizontalGradientBtn
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.appGray
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.textStyle

import java.util.Locale

class FgtArResult : ThisComposeFgt() {

    override fun lazyInit() {
        CommonAdvertHelper.showMainNewPageAdvert(requireActivity())
    }

    @Composable
    override fun Render() {
        // This is applied only to the toolbar, so the toolbar alone is pushed below the status bar
        // and the scrolling content follows it.
        val statusBarPadding = Modifier.statusBarsPadding()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 工具条
            ComposeToolBar(
                showDivider = false,
                onBack = { atySupportBack() },
                title = "测量结果",
                modifier = statusBarPadding
            )

            // The scroll state is remembered, so the list keeps its scroll offset across
            // recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(15.dp))

                Item(title = "你的身高", des = FgtAr.personHeightStr)
                // The angle always gets two decimals with Locale.CHINA, which uses a dot
                // separator. An angle of 32.456 therefore shows as 32.46° whatever the device
                // locale is.
                Item(title = "仰角度数", des = String.format(Locale.CHINA, "%.2f", FgtAr.angleUp) + "°")
                Item(title = "俯角度数", des = String.format(Locale.CHINA, "%.2f", FgtAr.angleDown) + "°")
                // Distance and height arrive as ready-made strings, unlike the angles, so their
                // units and rounding come from FgtAr.
                Item(title = "水平距离", des = FgtAr.targetDistanceStr)
                Item(title = "物体高度", des = FgtAr.targetHeightStr)
                Text(
                    text = "温馨提示：测量结果会受设置的摄像头距离地面高度、测量姿势、被测量物体距离影响，故测量结果会有一定误差，仅供参考",
                    modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
                    style = MaterialTheme.textStyle.sp12.appGray()
                )

                // This runs the same atySupportBack call as the toolbar, so re-measuring is
                // handled by leaving this screen.
                HorizontalGradientBtn(
                    text = "重新测量",
                    width = 200,
                    height = 48,
                    topMargin = 30,
                    bottomMargin = 80,
                    onClick = { atySupportBack() }
                )
            }
        }
    }

    /**
     * Draws one label/value card, with the title on the left and the value pushed to the right
     * edge by SpaceBetween.
     */
    @Composable
    private fun Item(title: String, des: String) {
        // The paddings come before height, clip and background, so the 12dp top gap and the 15dp
        // side margins stay transparent. Only the inner 64dp-tall area is rounded and white, which
        // means each row takes 76dp of height in total.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(horizontal = 15.dp)
                .fillMaxWidth()
                .height(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 20.dp),
                style = MaterialTheme.textStyle.sp14.black()
            )
            Text(
                text = des,
                modifier = Modifier.padding(horizontal = 20.dp),
                style = MaterialTheme.textStyle.sp14.appColor()
            )
        }
    }

    @Preview
    @Composable
    fun RenderPreView() {

    }
}
