/*
 * Builds a Compose network speed test screen inside a fragment that extends ThisComposeTopBarFgt.
 * The screen's state (the chosen unit and whether a test is running) is read from a NetSpeedVM
 * that viewModels() scopes to this fragment. Render shows either the running-test screen or a
 * start screen with a rocket image and a start button. TopPart holds the title and a unit picker.
 * Picking a unit stores it on the view model and then asks it to reformat the result.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels

import com.google.accompanist.insets.statusBarsPadding
import com.teldano.w.R
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.showAd

import io.solbevel.solution.compose.common.HorizontalGradientBtn
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.sizeAssets
import io.solbevel.solution.compose.composeTheme.textStyle

class FgtNetSpeed : ThisComposeTopBarFgt() {
    /**
     * The viewModels() delegate ties this instance to the fragment, so the same view model is
     * returned across configuration changes.
     */
    internal val vm: NetSpeedVM by viewModels()

    @Composable
    fun RenderPreView() {
        // Delegates straight to Render, so a preview shows exactly what the fragment renders.
        Render()
    }

    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column's
     * content.
     */
    @Composable
    fun ColumnScope.TopPart() {
        Row(
            modifier = Modifier
                .padding(
                    horizontal = AppThemeHolder.sizeAssets.smallHorizontalPadding,
                    vertical = 10.dp
                )
                .statusBarsPadding()
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Whether the menu is open lives here as remembered local state rather than on the
            // view model. Tapping the unit row sets it to true; dismissing or choosing an item
            // sets it back to false.
            var expanded by remember { mutableStateOf(false) }

            Text(
                text = "测网速",
                style = AppThemeHolder.textStyle.default.size(22).black()
            )

            // The weighted spacer takes all leftover width, which pushes the unit selector to the
            // row's right edge.
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier.noRippleClickable { expanded = true },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = vm.currentUnit,
                    style = AppThemeHolder.textStyle.default.size(16).black()
                )

                Image(
                    painter = painterResource(id = R.drawable.net_icon_down),
                    contentDescription = null,
                    modifier = Modifier.size(13.dp)
                )
            }

            // The offset moves the menu 40dp left and 3dp down from where it would otherwise open.
            DropdownMenu(expanded = expanded,
                onDismissRequest = {
                    expanded = false
                },
                modifier = Modifier
                    .background(Color(0xFFEEF4FF), RoundedCornerShape(3.dp)),
                offset = DpOffset(-40.dp, 3.dp)
            ) {
                // Each entry in menuItems becomes one item. On click, currentUnit is assigned
                // before formatResultByUnit runs, so the reformatting uses the newly chosen unit.
                NetSpeedVM.menuItems.forEach { txt ->
                    DropdownMenuItem(onClick = {
                        vm.currentUnit = txt
                        expanded = false

                        vm.formatResultByUnit()
                    }) {
                        Text(
                            txt,
                            style = AppThemeHolder.textStyle.default.size(16).black()
                        )
                    }
                }
            }
        }
    }

    @Composable
    override fun Render() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The testing flag picks the content. While it is true, NetTestingScreen replaces the
            // start screen in the same column.
            if (vm.testing) {
                NetTestingScreen(vm = vm)
            } else {
                // Vertical scrolling keeps the fixed 349dp image and the button reachable on
                // screens shorter than their combined height.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.SpaceEvenly
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.net_icon_rocket),
                        contentDescription = null,
                        modifier = Modifier.height(349.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    // The button is 200 by 40 with a corner radius of 40, which equals its height.
                    HorizontalGradientBtn(text = "开始测量", width = 200, height = 40, radius = 40) {
                        // showAd is called before startTest, so the ad request starts first, and
                        // then the testing flag switches the screen.
                        showAd()
                        vm.startTest()
                    }
                }
            }
        }
    }

    /**
     * Returns the same text that TopPart shows as its heading.
     */
    override val title: String get() {
        return "测网速"
    }
}
