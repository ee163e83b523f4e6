/*
 * Builds a Compose fragment page with a header, a banner and a two-column grid of tool tiles, each
 * of which opens its tool fragment through AtyContainer.startFgt when tapped. The tiles come from
 * itemList, which holds six fixed entries when the fragment is built. lazyInit appends a net-speed
 * tile unless the channel returned by getChannel is one of the two excluded ones. Render then
 * reads the list by index, so the append must happen before the grid is composed for that tile to
 * show.
 */
package com.teldano.w.pages.measure

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.insets.statusBarsHeight

import com.teldano.w.ChannelList
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.textStyle
import com.teldano.w.pages.ThisComposeFgt
import com.teldano.w.pages.V
import com.teldano.w.pages.measure.coordinate.FgtCoordinate
import com.teldano.w.pages.measure.decibel.FgtDecibelCircle
import com.teldano.w.pages.measure.level.FgtLevel
import com.teldano.w.pages.measure.magnifyingLens.FgtMagnifyingLens
import com.teldano.w.pages.measure.protractor.FgtProtractor
import com.teldano.w.pages.measure.ruler.FgtHomeRule
import com.teldano.w.pages.netSpeed.FgtNetSpeed

import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.compose.channel.getChannel
import io.solbevel.solution.compose.common.debouncedClickable
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.custom.GridLayout

class FgtMeasure : ThisComposeFgt() {

    /**
     * Grid data in display order. It is mutable only so that lazyInit can append the conditional
     * tile.
     */
    private val itemList = mutableListOf(
        Item(R.drawable.home_icon_straightedge, "直尺") {
            // requireContext() is called inside the lambda, so it runs only when the tile is
            // tapped, not while this field is built before the fragment is attached.
            AtyContainer.startFgt(requireContext(), FgtHomeRule())
        },
        Item(R.drawable.home_icon_protractor, "量角器") {
            AtyContainer.startFgt(requireContext(), FgtProtractor())
        },
        Item(R.drawable.home_icon_level, "水平仪") {
            AtyContainer.startFgt(requireContext(), FgtLevel())
        },
        Item(R.drawable.home_icon_compass, "分贝仪") {
            AtyContainer.startFgt(requireContext(), FgtDecibelCircle())
        },
        Item(R.drawable.home_icon_glass, "放大镜") {
            AtyContainer.startFgt(requireContext(), FgtMagnifyingLens())
        },
        Item(R.drawable.home_icon_coordinate, "坐标") {
            AtyContainer.startFgt(requireContext(), FgtCoordinate())
        },
    )

    /**
     * Runs after construction and adds at most one tile to the six fixed ones, so the grid shows
     * six or seven entries.
     */
    override fun lazyInit() {
        super.lazyInit()


        val exclude = arrayOf(ChannelList.vivo, ChannelList.xiaomi)
        // ChannelList.baidu is passed as the argument to getChannel, and the net-speed tile is
        // added for any returned channel not listed in exclude.
        if (exclude.contains(requireContext().getChannel(ChannelList.baidu)).not()) {
            // itemList is a plain list, not Compose state, so this add is seen only by
            // compositions that read itemList afterwards.
            itemList.add(Item(R.drawable.home_icon_net, "测网速") {
                AtyContainer.startFgt(requireContext(), FgtNetSpeed())
            })
        }
    }

    @Composable
    override fun Render() {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Spacer as tall as the status bar, so the title starts below the system bar.
            Box(
                modifier = Modifier.statusBarsHeight()
            )
            V(10)

            Text(
                text = "首页",
                style = ThisTheme.textStyle.sp18.black(),
            )

            V(20)
            // FillWidth scales the banner to the padded column width and takes its height from the
            // image's aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.home_banner),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(),

                contentScale = ContentScale.FillWidth
            )
            V(20)

            // 网格
            GridLayout(
                columnCount = 2,
                itemCount = itemList.size,
                gap = 12.dp
            ) { idx ->
                val cur = itemList[idx]
                // Modifier order matters. The rounded background is drawn first, clip keeps the
                // click ripple inside the rounded corners, and padding comes after
                // debouncedClickable, so the whole 72dp tile, including its edges, responds to
                // taps.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(72.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .clip(RoundedCornerShape(10.dp))
                        .debouncedClickable {
                            cur.click()
                        }
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With SpaceBetween, this icon sits at the start, the arrow at the end and the
                    // name centred between them.
                    Image(
                        painter = painterResource(id = cur.icon),
                        contentDescription = null,
                        modifier = Modifier.size(45.dp)
                    )

                    Text(
                        text = cur.name,
                        style = ThisTheme.textStyle.sp14.black(),
                    )

                    Image(
                        painter = painterResource(id = R.drawable.home_icon_arrow),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp)
                    )

                }

            }
        }
    }

    @Composable
    fun RenderPreView() {
    }

    /**
     * One grid tile: a drawable resource id, a label and the action run on tap.
     */
    private data class Item(
        val icon: Int,
        val name: String,
        val click: () -> Unit
    )
}
