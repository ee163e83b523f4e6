/*
 * Shows the result of one network speed test as a scrolling Compose screen inside a toolbar
 * fragment. Render reads every test value from the companion object's historyData and currentUnit,
 * which must be assigned before the screen is drawn. It lays out a row of three cards (download,
 * upload, carrier and signal), a card of score bars, a card of detail lines and a closing
 * sentence. Each score bar's value comes from the download speed scaled to 0-100, minus a random
 * offset that differs per row, and is drawn by ProgressItem through ProgressBar. InfoItem draws
 * each label and value pair.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.teldano.w.R
import com.teldano.w.pages.netSpeed.bean.ExtraWifiBean
import com.teldano.w.pages.netSpeed.bean.HistoryData
import com.teldano.w.pages.netSpeed.util.Tools
import com.teldano.w.pages.showAd
import io.solbevel.solution.baseView.BaseComposeToolBarFgt
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.bold
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.sizeAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.themeAdapter
import kotlin.random.Random

/**
 * Overrides the base class's title, lazyInit and Render hooks. It takes no fragment arguments and
 * reads all its data from the companion object.
 */
class FgtNetResult : BaseComposeToolBarFgt() {
    override val title: String
        get() = "测速详情"

    /**
     * The only work done in this hook is the showAd call.
     */
    override fun lazyInit() {
        showAd()
    }

    @Composable
    override fun Render() {
        // Vertical scrolling lets the fixed-height cards and the 80dp bottom spacer extend past a
        // short screen.
        Column(
            modifier = Modifier
                .padding(AppThemeHolder.sizeAssets.smallHorizontalPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The three cards have equal weight and share the 130dp height. The two 14dp spacers
            // are taken from the width first, and the weights split what is left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(130.dp)
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(AppThemeHolder.colorAssets.white),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_download_b),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .height(48.dp)
                    )
                    Text(
                        text = "下载速度",
                        modifier = Modifier.padding(top = 5.dp),
                        style = AppThemeHolder.textStyle.sp14.black()
                    )
                    // Passes historyData.down as a string, converted into currentUnit, and appends
                    // that same currentUnit as the suffix, so the number and its unit label come
                    // from one value.
                    Text(
                        text = "${
                            Tools.formateKbpsToTarget(
                                historyData.down.toString(),
                                currentUnit
                            )
                        }" + currentUnit,
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                        style = AppThemeHolder.textStyle.sp14.copy(color = Color(0xFF00E79F))
                    )
                }

                Spacer(modifier = Modifier.width(14.dp))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(AppThemeHolder.colorAssets.white),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_upload_b),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .height(48.dp)
                    )
                    Text(
                        text = "上传速度",
                        modifier = Modifier.padding(top = 5.dp),
                        style = AppThemeHolder.textStyle.sp14.black()
                    )
                    // Uses the same conversion and suffix as the download card, applied to
                    // historyData.up.
                    Text(
                        text = "${
                            Tools.formateKbpsToTarget(
                                historyData.up.toString(),
                                currentUnit
                            )
                        }" + currentUnit,
                        modifier = Modifier.padding(top = 5.dp, bottom = 12.dp),
                        style = AppThemeHolder.textStyle.sp14.copy(color = Color(0xFF00E79F))
                    )
                }

                Spacer(modifier = Modifier.width(14.dp))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(AppThemeHolder.colorAssets.white),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {

                    // requireActivity throws IllegalStateException if the fragment is not attached
                    // when this composes.
                    Text(
                        text = "运营商:" + Tools.instance.getOperationInfo(requireActivity()),
                        modifier = Modifier.padding(start = 10.dp, top = 5.dp),
                        style = AppThemeHolder.textStyle.default.size(10).copy(color = Color(0xFF333333))
                    )
                    Text(
                        text = "信号:${historyData.netSignal}",
                        modifier = Modifier.padding(start = 10.dp, top = 5.dp),
                        style = AppThemeHolder.textStyle.default.size(10).copy(color = Color(0xFF333333))
                    )
                }


            }

            Spacer(modifier = Modifier.height(15.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppThemeHolder.colorAssets.white),

                ) {

                val speedStr = Tools.formateKbpsToTarget(
                    historyData.down.toString(),
                    NetSpeedVM.menuItems[1]
                )
                val speed = speedStr.toDouble()

                var max: Int
                val min = 1
                // Maps speed to a 0-100 score. A speed of 10 or more in that unit caps at 100;
                // below that, each 0.1 adds one point, truncated toward zero, so a speed of 2.57
                // gives 25.
                max = if (speed >= 10) {
                    100
                } else {
                    (speed * 10).toInt()
                }
                // The upper bound of nextInt is exclusive, so r ranges from 1 to 9.
                var r = Random.nextInt(min, 10)
                // Each row subtracts a different multiple of r. With max 43 and r 4 the rows are
                // 39, 37 (43 - 6), 43 and 35 (43 - 7.6, truncated); no row goes below 0.
                ProgressItem(title = "高清电影", progressOf100 = (max - r).coerceAtLeast(0))

                ProgressItem(title = "视频通话", progressOf100 = (max - 1.5 * r).toInt().coerceAtLeast(0))

                // This row uses max unchanged, so its score is at least as high as the other three
                // whenever max is not negative.
                ProgressItem(title = "网购刷图", progressOf100 = max)

                ProgressItem(title = "3D游戏", progressOf100 = (max - 1.9 * r).toInt().coerceAtLeast(0))

                Spacer(modifier = Modifier.height(17.dp))
            }


            Spacer(modifier = Modifier.height(15.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppThemeHolder.colorAssets.white),

                ) {

                Spacer(modifier = Modifier.height(5.dp))
                // The network type and name are joined with a hyphen into a single value string.
                InfoItem(title = "网络", info = historyData.netType + "-" + historyData.netName)
                InfoItem(
                    title = "运营商",
                    info = Tools.instance.getOperationInfo(requireContext())
                )

                InfoItem(title = "服务器", info = "${historyData.inner_ip}")

                InfoItem(title = "设备", info = "${Tools.instance.deviceModel}")

                InfoItem(title = "时间", info = "${Tools.instance.formatYearTime(historyData.time)}")

                Spacer(modifier = Modifier.height(17.dp))
            }

            Spacer(modifier = Modifier.height(30.dp))


            // The percentage comes from Tools.instance.biLiRandom and is inserted as is, with no
            // scaling or rounding done here.
            val text = "本次测速击败了全国${Tools.instance.biLiRandom}%的用户"

            Text(
                text = text,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = AppThemeHolder.textStyle.sp14.color(Color(0xFF666666).themeAdapter())
            )

            //占位
            Spacer(modifier = Modifier.height(80.dp))
        }
    }

    /**
     * Lays out one score row: a label at least 60dp wide, a bar that fills the remaining width,
     * and a score at least 40dp wide. While labels and scores fit those minimums, the bars in all
     * four rows start and end at the same x.
     */
    @Composable
    private fun ProgressItem(title: String, progressOf100: Int) {

        Row(
            modifier = Modifier
                .padding(top = 17.dp)
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .height(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.defaultMinSize(minWidth = 60.dp),
                style = AppThemeHolder.textStyle.sp12.black()
            )

            // The 7dp corner radius is half the 14dp height, so both ends of the bar's track are
            // fully rounded.
            ProgressBar(
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .weight(1f)
                    .height(14.dp),
                progressOf100 = progressOf100,
                brush = AppThemeHolder.colorAssets.appColor2RedBrush,
                cornerRadius = 7.dp,
                backgroundColor = Color(0xFFFFF3F3)
            )

            Text(
                text = "${progressOf100}分",
                modifier = Modifier.defaultMinSize(minWidth = 40.dp),
                style = AppThemeHolder.textStyle.sp14.bold().black()
            )
        }
    }

    /**
     * Keeps the title at least 40dp wide so values line up across rows. defaultMinSize together
     * with wrapContentHeight keeps each row at least 20dp tall but lets a long value grow it
     * taller.
     */
    @Composable
    private fun InfoItem(title: String, info: String) {

        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .defaultMinSize(minHeight = 20.dp)
                .wrapContentHeight(),

            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.defaultMinSize(minWidth = 40.dp),
                style = AppThemeHolder.textStyle.sp12.color(Color(0xFF666666).themeAdapter())
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = info,
                style = AppThemeHolder.textStyle.sp14.black()
            )
        }
    }

    /**
     * Draws the filled portion over an empty Surface, which supplies only the rounded background,
     * instead of nesting a child composable.
     */
    @Composable
    private fun ProgressBar(
        modifier: Modifier,
        progressOf100: Int,
        brush: Brush,
        cornerRadius: Dp,
        backgroundColor: Color
    ) {
        Surface(
            shape = RoundedCornerShape(cornerRadius),
            color = backgroundColor,
            modifier = modifier
                .clip(RoundedCornerShape(cornerRadius))
                .drawWithContent {
                    // Drawing the content first places the Surface's background beneath the fill
                    // rectangle.
                    drawContent()
                    // The fill width is a fraction of the bar's width. A bar 200px wide at
                    // progress 45 gives 200 / 100 * 45 = 90px. The rounded clip above shapes the
                    // fill's left corners and cuts off any fill beyond the bar.
                    val width = size.width / 100 * progressOf100
                    drawRect(
                        brush = brush,
                        size = size.copy(width = width)
                    )
                }
        ) {}
    }

    @Composable
    fun RenderPreView() {

    }

    /**
     * State shared by every instance of the fragment. Because the fields are lateinit, reading
     * currentUnit or historyData before they are assigned throws
     * UninitializedPropertyAccessException, so they must be set before Render runs.
     */
    companion object {
        lateinit var currentUnit: String
        lateinit var extraWifiBean: ExtraWifiBean
        lateinit var historyData: HistoryData
    }
}
